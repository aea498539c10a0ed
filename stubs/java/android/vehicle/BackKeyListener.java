// Stand-in for the car platform's key listener of the "keyback" service, which is not on the
// class path; it holds the two callbacks that KeyBackManager delivers.
package android.vehicle;

/**
 * Receives vehicle key events from KeyBackManager, on the looper given at registration.
 */
public interface BackKeyListener {
    void onKeyDown(int keyCode);

    void onKeyUp(int keyCode);
}
