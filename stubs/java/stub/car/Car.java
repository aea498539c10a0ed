// Stand-in for the car platform around the app: its "keyback" and "cluster" services and the
// backed-up vehicle platform setting, registered with the device as the car's system does.
package stub.car;

import android.cluster.IClusterManager;
import android.content.Context;
import android.os.IInterface;
import android.os.SystemProperties;
import android.vehicle.KeyBackManager;

import gaei.thundersoft.backup.SettingBackup;

/**
 * One car per process. install is called by the device for each start of the application, with
 * the device's ways to publish a binder service and a context's system service.
 */
public final class Car {
    /** A model line with an instrument cluster (ClusterManager counts platforms 6, 7 and 8). */
    public static final int PLATFORM_WITH_CLUSTER = 6;
    public static final KeyBackService keyBack = new KeyBackService();
    public static final ClusterService cluster = new ClusterService();

    /** The device's service manager: publishes a binder service under a name. */
    public interface Services {
        void addService(String name, Class<? extends IInterface> type, IInterface service);
    }

    /** The application context's system services: getSystemService(name) returns the manager. */
    public interface SystemServices {
        void setSystemService(String name, Object manager);
    }

    private Car() {
    }

    public static void install(Context context, Services services, SystemServices systemServices) {
        SystemProperties.set(SettingBackup.key(SettingBackup.BackupIndex.VEHICLE_PLATFORM),
                String.valueOf(PLATFORM_WITH_CLUSTER));
        services.addService("cluster", IClusterManager.class, cluster);
        systemServices.setSystemService("keyback", new KeyBackManager(context, keyBack));
    }
}
