// Stand-in for the car's "keyback" system service (the steering-wheel and panel keys), which
// android.vehicle.KeyBackManager talks to. It keeps the clients' key callbacks and mode-switch
// listeners and the states they report; the device presses a key with press().
package stub.car;

import android.os.RemoteException;
import android.vehicle.IBackKey;
import android.vehicle.IBackKeyCallback;
import android.vehicle.IOnModeSwitchListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyBackService extends IBackKey.Stub {
    private final Map<String, IBackKeyCallback> keyClients = new LinkedHashMap<>();
    private final Map<String, IOnModeSwitchListener> modeClients = new LinkedHashMap<>();
    private boolean disclaimerShowing;
    private boolean lockScreen;

    /** A key pressed and released: down then up to every registered client. */
    public synchronized void press(int keyCode) throws RemoteException {
        for (IBackKeyCallback callback : keyClients.values()) {
            callback.onKeyDown(keyCode);
            callback.onKeyUp(keyCode);
        }
    }

    @Override
    public synchronized void registerKeyInfo(IBackKeyCallback callback, String name) {
        keyClients.put(name, callback);
    }

    @Override
    public synchronized void removeKeyInfo(IBackKeyCallback callback, String name) {
        keyClients.remove(name);
    }

    @Override
    public synchronized void registerModeSwitchCallback(IOnModeSwitchListener listener, String name) {
        modeClients.put(name, listener);
    }

    @Override
    public synchronized void unregisterModeSwitchCallback(String name) {
        modeClients.remove(name);
    }

    /** A mode switch closes the clients' back (rear-view) screens. */
    @Override
    public synchronized void switchMode(int mode) throws RemoteException {
        for (IOnModeSwitchListener listener : modeClients.values()) {
            listener.finishBackActivity();
        }
    }

    @Override
    public synchronized boolean getLockScreenState() {
        return lockScreen;
    }

    @Override
    public synchronized void setLockScreenState(boolean isLocked) {
        lockScreen = isLocked;
    }

    @Override
    public synchronized boolean isDisclaimerShowing() {
        return disclaimerShowing;
    }

    @Override
    public synchronized boolean getDisclaimerState() {
        return disclaimerShowing;
    }

    @Override
    public synchronized void updateDisclaimerState(int stateVal) {
        disclaimerShowing = stateVal != 0;
    }

    // The car's audio-source, camera, phone, climate, voice, screen-saver and reverse functions
    // have no stand-in.
    @Override
    public void setCurrentAudioFocus(int currentAudioFocus) {
    }

    @Override
    public void updateRvcAvmState(int mode) {
    }

    @Override
    public void ebcallFinish() {
    }

    @Override
    public void ebcallHangup() {
    }

    @Override
    public void enterBtPhonebookAndHistory() {
    }

    @Override
    public void exitBtPhonebookAndHistory() {
    }

    @Override
    public void setHavcShow(boolean showClimate) {
    }

    @Override
    public void setReverseState(boolean isReverse) {
    }

    @Override
    public void setScreenSaverState(boolean state) {
    }

    @Override
    public void setVrState(boolean state) {
    }

    @Override
    public void stopVr() {
    }
}
