// Stand-in for the location SDK's listener, which is not on the class path. LocationClient (the
// stand-in over android.location) calls it on its own worker thread.
package com.baidu.location;

/**
 * Receives each fix, and diagnostics when no fix can be had.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    /**
     * diagnosticType: 1 GPS is off (a network fix may still come), 4 no location permission,
     * 5 every location provider is off. locType is 62, "no fix for lack of conditions".
     */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
