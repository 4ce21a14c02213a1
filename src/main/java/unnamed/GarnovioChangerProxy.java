/*
 * Client-side binder proxy used when asInterface finds no local implementation. Each method writes
 * the interface token and its arguments into a Parcel, sends it through the remote IBinder with
 * the matching transaction code, and unpacks the reply. The write order per method must match the
 * read order in GarnovioChangerStub.onTransact, and booleans travel as ints, nonzero meaning true.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class GarnovioChangerProxy implements GarnovioChangerInterface
{
    /**
     * The binder every transaction goes through; asBinder returns it unchanged.
     */
    private IBinder mRemote;

    GarnovioChangerProxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    public IBinder asBinder()
    {
        return mRemote;
    }

    public final boolean register(unnamed.WallpaperCallback callback) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try 
        {
            _data.writeInterfaceToken(GarnovioChangerStub.DESCRIPTOR);
            // A null callback is sent as a null binder; the stub turns it back into null, which
            // the service's register rejects with false.
            _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
            mRemote.transact(GarnovioChangerStub.TRANSACTION_register, _data, _reply, 0);
            // readException comes before the result: it rethrows any exception the service wrote,
            // and then no result is read.
            _reply.readException();
            _result = (0!=_reply.readInt());
        }
        finally
        {
            // Both parcels are recycled in finally, also when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public final void unregister(unnamed.WallpaperCallback callback)  throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(GarnovioChangerStub.DESCRIPTOR);
            _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
            // unregister writes no result back, so only the exception header is read.
            mRemote.transact(GarnovioChangerStub.TRANSACTION_unregister, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    public final boolean notifyChanged(int groupId) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try
        {
            _data.writeInterfaceToken(GarnovioChangerStub.DESCRIPTOR);
            _data.writeInt(groupId);
            mRemote.transact(GarnovioChangerStub.TRANSACTION_notifyChanged, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public final boolean resetChanger(int groupId) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try
        {
            _data.writeInterfaceToken(GarnovioChangerStub.DESCRIPTOR);
            _data.writeInt(groupId);
            mRemote.transact(GarnovioChangerStub.TRANSACTION_resetChanger, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
    @Override
    public final boolean disableChanger() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try
        {
            _data.writeInterfaceToken(GarnovioChangerStub.DESCRIPTOR);
            // disableChanger sends only the interface token, with no arguments.
            mRemote.transact(GarnovioChangerStub.TRANSACTION_disableChanger, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
    
}
