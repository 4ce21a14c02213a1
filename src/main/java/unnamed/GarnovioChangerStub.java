/*
 * Service-side base for the binder interface: subclasses supply the five methods, and onTransact
 * decodes incoming parcels into calls on them. asInterface hands callers the local object when the
 * binder lives in their own process, and a GarnovioChangerProxy otherwise, so in-process callers
 * skip parceling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GarnovioChangerStub extends Binder implements GarnovioChangerInterface
{
    /**
     * Written as the interface token by the proxy and checked by enforceInterface, so both sides
     * must use the same string.
     */
    static final String DESCRIPTOR = "com.garnovio.servicios.GarnovioChangerInt";
    
    public GarnovioChangerStub()
    {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it in
        // asInterface.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static GarnovioChangerInterface asInterface(IBinder iobj)
    {
        if ((iobj==null)) {
            return null;
        }
        IInterface iin = iobj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof GarnovioChangerInterface))) {
            return ((GarnovioChangerInterface)iin);
        }
        return new GarnovioChangerProxy(iobj);
    }

    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean result = true;
        switch (code)
        {
            // Answered with the descriptor so a client can ask which interface this binder
            // implements.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_register:
            {
                // enforceInterface rejects a parcel whose token differs from DESCRIPTOR before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.register(WallpaperCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // The result goes back as 1 or 0 after the no-exception header, matching the
                // proxy's readException then readInt.
                reply.writeInt(((_result)?(1):(0)));
                return result;
            }
            case TRANSACTION_unregister:
            {
                data.enforceInterface(DESCRIPTOR);
                this.unregister(WallpaperCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return result;
            }
            case TRANSACTION_notifyChanged:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.notifyChanged(data.readInt());
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                return result;
            }
            case TRANSACTION_resetChanger:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.resetChanger(data.readInt());
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                return result;
            }
           case TRANSACTION_disableChanger:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.disableChanger();
                reply.writeNoException();
                reply.writeInt(((_result)?(1):(0)));
                return result;
            }
        }
        // Codes not handled above fall through to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and run from register at 0 to disableChanger at 4, in
     * interface order.
     */
    static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregister = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_notifyChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_resetChanger = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_disableChanger = (IBinder.FIRST_CALL_TRANSACTION + 4);
   
}
