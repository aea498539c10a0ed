// Stand-in for the car platform's AIDL interface of the "keyback" system service, which is not
// on the class path. Only in-process binding is supported: a service object that extends Stub and
// is registered in this process is found again through asInterface; there is no Proxy.
package android.vehicle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls KeyBackManager makes on the key service. Callbacks are registered and removed by the
 * client's name.
 */
public interface IBackKey extends IInterface {
    void ebcallFinish() throws RemoteException;

    void ebcallHangup() throws RemoteException;

    void enterBtPhonebookAndHistory() throws RemoteException;

    void exitBtPhonebookAndHistory() throws RemoteException;

    boolean getDisclaimerState() throws RemoteException;

    boolean getLockScreenState() throws RemoteException;

    boolean isDisclaimerShowing() throws RemoteException;

    void registerKeyInfo(IBackKeyCallback callback, String name) throws RemoteException;

    void registerModeSwitchCallback(IOnModeSwitchListener listener, String name) throws RemoteException;

    void removeKeyInfo(IBackKeyCallback callback, String name) throws RemoteException;

    void setCurrentAudioFocus(int currentAudioFocus) throws RemoteException;

    void setHavcShow(boolean showClimate) throws RemoteException;

    void setLockScreenState(boolean isLocked) throws RemoteException;

    void setReverseState(boolean isReverse) throws RemoteException;

    void setScreenSaverState(boolean state) throws RemoteException;

    void setVrState(boolean state) throws RemoteException;

    void stopVr() throws RemoteException;

    void switchMode(int mode) throws RemoteException;

    void unregisterModeSwitchCallback(String name) throws RemoteException;

    void updateDisclaimerState(int stateVal) throws RemoteException;

    void updateRvcAvmState(int mode) throws RemoteException;

    public static abstract class Stub extends Binder implements IBackKey {
        private static final String DESCRIPTOR = "android.vehicle.IBackKey";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service object living in this process, or null for null or a binder of
         * another process.
         */
        public static IBackKey asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBackKey ? (IBackKey) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
