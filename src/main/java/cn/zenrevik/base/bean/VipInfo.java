package cn.zenrevik.base.bean;

/**
 * 会员信息：VIP等级、类型、到期及各类下载的剩余和本地已用次数
 */
public class VipInfo {

    /** -1 means not a VIP; it stays so until the server sends a type. */
    private int vipType = -1;
    private int vipLevel;
    private int vipExpire;
    private String nextAvailDate;
    private int mp3Balance;
    private int apeBalance;
    private int mkvBalance;
    /** Downloads done since the last sync. */
    private int mp3Count;
    private int apeCount;
    private int mkvCount;
    private int mvCount;
    /** 上次同步时间，单位秒 */
    private long lastSyncTime;

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    public String getNextAvailDate() {
        return nextAvailDate;
    }

    public void setNextAvailDate(String nextAvailDate) {
        this.nextAvailDate = nextAvailDate;
    }

    public int getMp3Balance() {
        return mp3Balance;
    }

    public void setMp3Balance(int mp3Balance) {
        this.mp3Balance = mp3Balance;
    }

    public int getApeBalance() {
        return apeBalance;
    }

    public void setApeBalance(int apeBalance) {
        this.apeBalance = apeBalance;
    }

    public int getMkvBalance() {
        return mkvBalance;
    }

    public void setMkvBalance(int mkvBalance) {
        this.mkvBalance = mkvBalance;
    }

    public int getMp3Count() {
        return mp3Count;
    }

    public void setMp3Count(int mp3Count) {
        this.mp3Count = mp3Count;
    }

    public int getApeCount() {
        return apeCount;
    }

    public void setApeCount(int apeCount) {
        this.apeCount = apeCount;
    }

    public int getMkvCount() {
        return mkvCount;
    }

    public void setMkvCount(int mkvCount) {
        this.mkvCount = mkvCount;
    }

    public int getMvCount() {
        return mvCount;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
