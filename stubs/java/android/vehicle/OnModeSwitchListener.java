// Stand-in for the car platform's mode-switch listener of the "keyback" service, which is not on
// the class path.
package android.vehicle;

/**
 * Told by the key service to close the app's back (rear-view) activity when the mode switches.
 */
public interface OnModeSwitchListener {
    void finishBackActivity();
}
