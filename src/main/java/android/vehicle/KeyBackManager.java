/*
 * Wraps an `IBackKey` binder service so vehicle screens can forward key, mode, audio-focus,
 * lock-screen, disclaimer, reverse and voice state to it. Every public method checks the service
 * for null and catches `RemoteException` by printing its stack trace, so callers never see an
 * error. Key events come back on a binder thread through the inner `callback` stub, which posts
 * them as messages to a `Handler` so the `BackKeyListener` runs on the chosen looper.
 * `removeKeyInfo` resends the callback and name stored by the latest `registerKeyInfo`, so
 * registration has to come first.
 */
package android.vehicle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public class KeyBackManager {
    public static final int AUDIO_FOCUS_AM = 1;
    public static final int AUDIO_FOCUS_BT = 3;
    public static final int AUDIO_FOCUS_FM = 0;
    public static final int AUDIO_FOCUS_USB = 2;
    private static final String TAG = "Gaei_KeyEvent";
    public static final int VEHICLE_AVM = 1;
    public static final int VEHICLE_NORM = 0;
    public static final int VEHICLE_RVC = 2;
    /**
     * The one key-callback stub shared by `registerKeyInfo` and `removeKeyInfo`; it stays null
     * until a registration happens with a non-null service.
     */
    private callback mCallback;
    private Context mContext;
    /**
     * The name from the latest `registerKeyInfo`; `removeKeyInfo` sends it back with `mCallback`.
     */
    private String mName;
    private IBackKey mService;

    /**
     * A null service is only logged and construction still succeeds, so each later call does
     * nothing or returns false.
     */
    public KeyBackManager(Context context, IBackKey service) {
        this.mService = service;
        if (this.mService == null) {
            Log.d(TAG, "KeyBackManager service is null");
        }
        this.mContext = context;
    }

    public void ebcallFinish() {
        if (this.mService != null) {
            try {
                this.mService.ebcallFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void ebcallHangup() {
        if (this.mService != null) {
            try {
                this.mService.ebcallHangup();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void enterBtPhonebookAndHistory() {
        if (this.mService != null) {
            try {
                this.mService.enterBtPhonebookAndHistory();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void exitBtPhonebookAndHistory() {
        if (this.mService != null) {
            try {
                this.mService.exitBtPhonebookAndHistory();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False comes back both when the service is missing and when the remote call fails, so a
     * caller cannot tell those cases from a real false state.
     */
    public boolean getDisclaimerState() {
        if (this.mService != null) {
            try {
                return this.mService.getDisclaimerState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same false fallback as `getDisclaimerState`.
     */
    public boolean getLockScreenState() {
        if (this.mService != null) {
            try {
                return this.mService.getLockScreenState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same false fallback as `getDisclaimerState`.
     */
    public boolean isDisclaimerShowing() {
        if (this.mService != null) {
            try {
                return this.mService.isDisclaimerShowing();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true when the service is null and false only on a RemoteException. The callback is
     * rebuilt when the listener or looper changes; otherwise it is reused and only the name is replaced.
     */
    public boolean registerKeyInfo(BackKeyListener listener, Looper looper, String name) {
        if (this.mService != null) {
            try {
                // `target` is the looper the callback's handler would use: the given one, or else
                // the calling thread's. Comparing against it lets a null looper from a thread that
                // already owns the handler's looper reuse the existing callback.
                Looper target = looper != null ? looper : Looper.myLooper();
                if (this.mCallback == null || this.mCallback.mListener != listener
                        || this.mCallback.mHandler.getLooper() != target) {
                    // Passing the raw `looper` is consistent with `target`: when it is null, the
                    // callback's no-argument `Handler` binds to the current thread's looper.
                    this.mCallback = new callback(listener, looper);
                }
                // The name is replaced even when the callback is reused, so a later
                // `removeKeyInfo` sends the newest name.
                this.mName = name;
                this.mService.registerKeyInfo(this.mCallback, this.mName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void registerSwitchModeListener(OnModeSwitchListener listener, String name) {
        if (this.mService != null) {
            try {
                // A new stub is made on each call and no reference is kept here, so only `name`
                // identifies it when it is unregistered.
                this.mService.registerModeSwitchCallback(new ModeSwitchCallback(listener), name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeKeyInfo() {
        if (this.mService != null) {
            try {
                // Sends whatever the last registration stored; before any `registerKeyInfo` call
                // both values are null.
                this.mService.removeKeyInfo(this.mCallback, this.mName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int is forwarded without a range check; the `AUDIO_FOCUS_*` constants give FM 0, AM 1,
     * USB 2 and BT 3.
     */
    public void setCurrentAudioFocus(int currentAudioFocus) {
        if (this.mService != null) {
            try {
                this.mService.setCurrentAudioFocus(currentAudioFocus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setHavcShow(boolean showClimate) {
        if (this.mService != null) {
            try {
                this.mService.setHavcShow(showClimate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLockScreenState(boolean isLocked) {
        if (this.mService != null) {
            try {
                this.mService.setLockScreenState(isLocked);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setReverseState(boolean isReverse) {
        if (this.mService != null) {
            try {
                this.mService.setReverseState(isReverse);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setScreenSaverState(boolean state) {
        if (this.mService != null) {
            try {
                this.mService.setScreenSaverState(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVrState(boolean state) {
        if (this.mService != null) {
            try {
                this.mService.setVrState(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopVr() {
        if (this.mService != null) {
            try {
                this.mService.stopVr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void switchMode(int mode) {
        if (this.mService != null) {
            try {
                this.mService.switchMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterSwitchModeListener(String name) {
        if (this.mService != null) {
            try {
                this.mService.unregisterModeSwitchCallback(name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateDisclaimerState(int stateVal) {
        if (this.mService != null) {
            try {
                this.mService.updateDisclaimerState(stateVal);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateRvcAvmState(int mode) {
        if (this.mService != null) {
            try {
                this.mService.updateRvcAvmState(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives key events from the service on a binder thread and turns each into a `Message`:
     * `what` holds `KEY_DOWN` (1) or `KEY_UP` (0) and `arg1` holds the key code. The handler then
     * calls the listener on its looper's thread.
     */
    private final class callback extends IBackKeyCallback.Stub {
        private static final int KEY_DOWN = 1;
        private static final int KEY_UP = 0;
        /**
         * Set once in the constructor; `registerKeyInfo` reads its looper to decide whether this
         * callback can be reused.
         */
        private final Handler mHandler;
        private final BackKeyListener mListener;

        public callback(BackKeyListener listener, Looper looper) {
            if (looper == null) {
                // The no-argument `Handler` binds to the looper of the thread that builds the
                // callback.
                this.mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        callback.this._handleMessage(msg);
                    }
                };
            } else {
                this.mHandler = new Handler(looper) {
                    public void handleMessage(Message msg) {
                        callback.this._handleMessage(msg);
                    }
                };
            }
            this.mListener = listener;
        }

        /**
         * Runs on the handler's thread. With a null listener each message is only logged, and
         * `what` values other than 0 and 1 are ignored.
         */
        private void _handleMessage(Message msg) {
            Log.d(KeyBackManager.TAG, "callback:" + msg.toString());
            if (this.mListener != null) {
                switch (msg.what) {
                    case 0:
                        this.mListener.onKeyUp(msg.arg1);
                        return;
                    case 1:
                        this.mListener.onKeyDown(msg.arg1);
                        return;
                    default:
                        return;
                }
            }
        }

        public void onKeyDown(int keyEvent) throws RemoteException {
            Log.d(KeyBackManager.TAG, "onKeyDown:" + keyEvent);
            // `Message.obtain` takes a message from the shared pool rather than allocating a new
            // one each time.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = keyEvent;
            // A delay of 0 queues the message just as `sendMessage` does in `onKeyUp`, so down and
            // up events reach the listener in the order they arrived.
            this.mHandler.sendMessageDelayed(msg, 0);
        }

        public void onKeyUp(int keyEvent) throws RemoteException {
            Log.d(KeyBackManager.TAG, "onKeyUp:" + keyEvent);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = keyEvent;
            this.mHandler.sendMessage(msg);
        }
    }

    private final class ModeSwitchCallback extends IOnModeSwitchListener.Stub {
        private final OnModeSwitchListener mListener;

        public ModeSwitchCallback(OnModeSwitchListener mListener) {
            this.mListener = mListener;
        }

        /**
         * The call goes straight to the listener on the binder thread with no handler hop, unlike
         * key events, so the listener runs off its own looper.
         */
        public void finishBackActivity() throws RemoteException {
            this.mListener.finishBackActivity();
        }
    }
}
