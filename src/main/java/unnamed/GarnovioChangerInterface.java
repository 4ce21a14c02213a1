package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Binder contract. Each method has a fixed TRANSACTION code in GarnovioChangerStub, and both
 * sides must agree on it.
 */
public interface GarnovioChangerInterface extends IInterface {
    public boolean register(unnamed.WallpaperCallback mCallback) throws RemoteException;
    public void unregister(unnamed.WallpaperCallback mCallback)  throws RemoteException;
    public boolean notifyChanged(int groupId) throws RemoteException;
    public boolean resetChanger(int groupId) throws RemoteException;
    public boolean disableChanger() throws RemoteException;
}
