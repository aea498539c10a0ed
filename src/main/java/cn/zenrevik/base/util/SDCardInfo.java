package cn.zenrevik.base.util;

/**
 * One storage volume as listed by {@link SDCardUtils#getSDCardInfo}: its label (last path
 * segment), mount point and whether it is mounted.
 */
public class SDCardInfo {
    private String label;
    private String mountPoint;
    private boolean mounted;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }
}
