// Stand-in for the car platform's AIDL callback of the "keyback" service, which is not on the
// class path. Only in-process binding is supported: there is no Proxy and no transaction code.
package android.vehicle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Key events that the key service sends to a registered client.
 */
public interface IBackKeyCallback extends IInterface {
    void onKeyDown(int keyEvent) throws RemoteException;

    void onKeyUp(int keyEvent) throws RemoteException;

    public static abstract class Stub extends Binder implements IBackKeyCallback {
        private static final String DESCRIPTOR = "android.vehicle.IBackKeyCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the callback object living in this process, or null for null or a binder of
         * another process.
         */
        public static IBackKeyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBackKeyCallback ? (IBackKeyCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
