/*
 * Connects a subclass to the "cluster" system service as a command listener and lets it send
 * commands through that service. The constructor looks the service up and registers this Binder
 * stub, retrying once a second on a Handler until the lookup succeeds. Incoming bundles arrive
 * through the final onReceiveCommand(Bundle), which drops commands this manager sent itself and
 * forwards the rest to the abstract two-argument overload. Outgoing commands carry the subclass's
 * simple class name as sender, and the echo filter compares against that same name.
 */
package android.cluster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public abstract class BaseStateManager extends IClusterStateListener.Stub {
    protected String mSelf = "";
    protected String mTag="ClusterBaseStateManager";
    private IClusterManager mClusterManager=null;
    protected Context mContext = null;
    private static final int MSG_CLUSTER_REGISTER_RETRY = 0;

    private static final int CLUSTER_REGISTER_RETRY_DELAY = 1000;
    private int mRegisterRetryTimes = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper and retries run on it. Field initializers run before the constructor
     * body, so the first registration attempt can already schedule a retry.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_CLUSTER_REGISTER_RETRY:
                    registerClusterService();
                    break;
                default:
                    break;
            }
        }
    };

    public BaseStateManager(Context context) {
        mContext = context;
        mSelf = this.getClass().getSimpleName();
        mTag = "Cluster" + mSelf;
        Log.d(mTag, "Sender name:" + mSelf);
        registerClusterService();
    }

    private void registerClusterService() {
        mClusterManager = IClusterManager.Stub.asInterface(android.os.ServiceManager.getService("cluster"));
        if(mClusterManager==null){
            // There is no upper bound: each failed lookup schedules exactly one more attempt 1000
            // ms later, and the counter is used only in the log.
            mHandler.sendEmptyMessageDelayed(MSG_CLUSTER_REGISTER_RETRY, CLUSTER_REGISTER_RETRY_DELAY);
            Log.d(mTag, "cluster service not ready, retry times:"+(++mRegisterRetryTimes));
        } else {
            try {
                mClusterManager.registerReceiveCommand(this);
            } catch (RemoteException e) {
                Log.e(mTag, "register error:" + e);
            }
        }
    }

    public abstract void onReceiveCommand(int commandId,Bundle data);

    @Override
    public final void onReceiveCommand(Bundle data) {
        String sender = data.getString(ClusterManager.Key.CLUSTER_SENDER);
        int commandId = data.getInt(ClusterManager.Key.CLUSTER_COMMADN_ID);
        // ignore commands this manager sent itself
        if (!mSelf.equals(sender)) {
            onReceiveCommand(commandId, data);
        }
    }

    public final void sendCommand(int commandId,int state) {
        Bundle data = new Bundle();
        data.putInt(ClusterManager.Key.CLUSTER_STATE, state);
        sendCommand(commandId,data);
    }

    public final void sendCommand(int commandId,Bundle data){
        if (mClusterManager==null){
        	mClusterManager = IClusterManager.Stub.asInterface(android.os.ServiceManager.getService("cluster"));
        }
        data.putString(ClusterManager.Key.CLUSTER_SENDER, mSelf);
        if (mClusterManager == null) {
            Log.e(mTag, "cluster service not ready, sendCommand dropped commandId:" + commandId);
            return;
        }
        try {
            Log.d(mTag, "sendCommand commandId:" + commandId + " data" + data);
            mClusterManager.sendCommand(commandId, data);
        } catch (RemoteException e) {
            Log.e(mTag, "sendCommand error commandId:" + commandId + " " + e);
        }
    }

}
