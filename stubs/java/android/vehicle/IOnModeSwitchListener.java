// Stand-in for the car platform's AIDL mode-switch callback of the "keyback" service, which is
// not on the class path. Only in-process binding is supported: there is no Proxy.
package android.vehicle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Mode-switch notice that the key service sends to a registered client.
 */
public interface IOnModeSwitchListener extends IInterface {
    void finishBackActivity() throws RemoteException;

    public static abstract class Stub extends Binder implements IOnModeSwitchListener {
        private static final String DESCRIPTOR = "android.vehicle.IOnModeSwitchListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the listener object living in this process, or null for null or a binder of
         * another process.
         */
        public static IOnModeSwitchListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IOnModeSwitchListener ? (IOnModeSwitchListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
