package cn.zenrevik.base.config.basic;

import java.io.OutputStream;

/**
 * A configuration of named groups of string items, with the application and vendor names that a
 * saved file carries in its header.
 */
public abstract class BaseConfig {
    private String mAppName;
    private String mVendorName;

    public BaseConfig(String appName, String vendorName) {
        this.mAppName = appName;
        this.mVendorName = vendorName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public void setVendorName(String vendorName) {
        this.mVendorName = vendorName;
    }

    public abstract boolean deleteAll();

    public abstract boolean deleteGroup(String groupName);

    public abstract boolean deleteItem(String groupName, String itemName, boolean deleteEmptyGroup);

    /** Writes the config to the file at configPath if it changed. */
    public abstract boolean flush(String configPath);

    public abstract boolean hasGroup(String groupName);

    public abstract boolean hasItem(String groupName, String itemName);

    public abstract String readString(String groupName, String itemName, String defaultValue);

    public abstract boolean renameGroup(String oldName, String newName);

    public abstract boolean renameItem(String groupName, String oldName, String newName);

    public abstract boolean save(OutputStream output);

    public abstract boolean writeString(String groupName, String itemName, String itemValue,
            String itemComment);
}
