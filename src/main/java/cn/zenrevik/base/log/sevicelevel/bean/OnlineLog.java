/*
 * Base for the online event logs. It carries device, app, user, network and location fields, and
 * toLogString joins them into one "KEY:value|" line led by the subclass's action code. Subclasses
 * supply getLogType and typically call super.toLogString first, then append their own "|KEY:value"
 * pairs. The fields are plain holders filled by the caller before logging. Unset strings print as
 * "null", while the personal fields start as empty strings, -1 or null.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OnlineLog extends KwBaseLog {
    public abstract String getLogType();

    /**
     * Shared by all instances. toLogString clones it before each format call, because
     * SimpleDateFormat keeps mutable internal state.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");

    /**日志打印时间，毫秒*/
    private long currentMillis;
    /**
     * Written under the FROM key.
     */
    private String install;
    private String source;
    private String version;
    private String packTime;
    private String deviceType;
    private String dev;
    private String os;
    private String cpu;
    private String memory;
    private String resolutionRatio;
    private String imei;
    private String userid;
    private String deviceId;

    private String netType;
    private String mac;
    private String ip;
    /**
     * The LOC field writes longitude, then a semicolon, then latitude; for example, 116.4 and 39.9
     * give "LOC:116.4;39.9".
     */
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String district;
    /**
     * When it is non-null, it is appended right after the LOC value with no separator added.
     */
    private String carCollectionParam;

    /**
     * With these defaults, an unset record prints USERNAME, IDBUNBER and PHONE as empty values,
     * SEX as -1 and BIRTHDAY as blank.
     */
    private String name = "";
    private int sex = -1;
    private String idNumber = "";
    private Date birthday = null;
    private String phoneNumber = "";

    public Date getBirthday() {
        return birthday;
    }

    public String getCarCollectionParam() {
        return carCollectionParam;
    }

    public String getCity() {
        return city;
    }

    public String getCpu() {
        return cpu;
    }

    public long getCurrentMillis() {
        return currentMillis;
    }

    public String getDev() {
        return dev;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDistrict() {
        return district;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getImei() {
        return imei;
    }

    public String getInstall() {
        return install;
    }

    public String getIp() {
        return ip;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getMemory() {
        return memory;
    }

    public String getName() {
        return name;
    }

    public String getNetType() {
        return netType;
    }

    public String getOs() {
        return os;
    }

    public String getPackTime() {
        return packTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getResolutionRatio() {
        return resolutionRatio;
    }

    public int getSex() {
        return sex;
    }

    public String getSource() {
        return source;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCarCollectionParam(String carCollectionParam) {
        this.carCollectionParam = carCollectionParam;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setCurrentMillis(long currentMillis) {
        this.currentMillis = currentMillis;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInstall(String install) {
        this.install = install;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setResolutionRatio(String resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder();
        // The action code comes first and is read from the subclass, so the subclass's type must
        // be set before this runs.
        str.append("ACT:").append(getLogType()).append("|");
        // CT is currentMillis formatted in the default time zone. A clone does the formatting, so
        // the shared formatter itself is left untouched.
        str.append("CT:").append(((SimpleDateFormat) simpleDateFormat.clone()).format(new Date(currentMillis))).append("|");
        str.append("FROM:").append(install).append("|");
        str.append("SRC:").append(source).append("|");
        str.append("VER:").append(version).append("|");
        str.append("PACKTIME:").append(packTime).append("|");
        // PLAT and PROD are fixed literals, the same in every record.
        str.append("PLAT:").append("ar").append("|");
        str.append("PROD:").append("kwplayercar").append("|");
        // The package name and signature come from DeviceUtils static fields, not from this
        // object.
        str.append("PACKAGENAME:").append(DeviceUtils.PACKAGE_NAME).append("|");
        str.append("PACKAGESIGN:").append(DeviceUtils.SIGN).append("|");
        str.append("DEVTYPE:").append(deviceType).append("|");
        str.append("DEV:").append(dev).append("|");
        str.append("OSV:").append(os).append("|");
        str.append("CPU:").append(cpu).append("|");
        str.append("MEM:").append(memory).append("|");
        str.append("RR:").append(resolutionRatio).append("|");
        str.append("IMEI:").append(imei).append("|");
        str.append("U:").append(userid).append("|");
        str.append("DEVID:").append(deviceId).append("|");
        str.append("USERNAME:").append(name).append("|");
        // A null birthday writes an empty value instead of being formatted.
        str.append("BIRTHDAY:").append(birthday == null ? "" : ((SimpleDateFormat) simpleDateFormat.clone()).format(birthday)).append("|");
        str.append("SEX:").append(sex).append("|");
        str.append("IDBUNBER:").append(idNumber).append("|");
        str.append("PHONE:").append(phoneNumber).append("|");
        str.append("NE_TYPE:").append(netType).append("|");
        str.append("MACADDR:").append(mac).append("|");
        str.append("CIP:").append(ip).append("|");
        str.append("PROVINCE:").append(province).append("|");
        str.append("CITY:").append(city).append("|");
        str.append("DISTRICT:").append(district).append("|");
        // The line ends here without a trailing "|", so subclasses can append "|KEY:value" pairs
        // directly.
        str.append("LOC:").append(longitude).append(";").append(latitude);
        if (carCollectionParam != null) {
            str.append(carCollectionParam);
        }
        return str.toString();
    }
}
