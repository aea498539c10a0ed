// Stand-in for the car's "cluster" system service (the instrument cluster), which
// android.cluster.ClusterManager and BaseStateManager talk to. It shows the last command of each
// id and hands every command on to the registered listeners, as the cluster's own parts would
// receive it.
package stub.car;

import android.cluster.ClusterManager;
import android.cluster.IClusterManager;
import android.cluster.IClusterStateListener;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterService extends IClusterManager.Stub {
    private final List<IClusterStateListener> listeners = new ArrayList<>();
    private final Map<Integer, Bundle> shown = new HashMap<>();

    /** What the cluster shows for a command id (ClusterManager.Cmd), or null before any. */
    public synchronized Bundle shown(int commandId) {
        return shown.get(commandId);
    }

    @Override
    public synchronized void registerReceiveCommand(IClusterStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void sendCommand(int commandId, Bundle data) throws RemoteException {
        Bundle command = new Bundle(data);
        command.putInt(ClusterManager.Key.CLUSTER_COMMADN_ID, commandId);
        shown.put(commandId, command);
        for (IClusterStateListener listener : listeners) {
            listener.onReceiveCommand(command);
        }
    }
}
