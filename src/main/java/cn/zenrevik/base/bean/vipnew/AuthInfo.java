/*
 * One auth entry for a track at a single bit rate and format, which QualityAuthInfo reads: policy,
 * status, cost, prices and product ids. Unset numbers use -1 as a marker, the string getters never
 * return null, and entries sort by descending br.
 */
package cn.zenrevik.base.bean.vipnew;

import android.text.TextUtils;

import java.io.Serializable;

public class AuthInfo implements Comparable<AuthInfo>, Serializable {

    private static final long serialVersionUID = -3341641896847956058L;

    private long albumId;
    private int br;
    private double cost;
    private String fmt;
    private String opid;
    private double oprice;
    private String pid;
    private String policy;
    private double price;
    private String quality;
    private int st;

    /**
     * br, st, price and oprice start at -1 so unset can be told apart from zero. QualityAuthInfo
     * treats a br of -1 on the chosen entry as no usable data.
     */
    public AuthInfo() {
        br = -1;
        st = -1;
        price = -1;
        oprice = -1;
    }

    @Override
    public int compareTo(AuthInfo another) {
        // Subtracting this br from the other's puts higher br first. With entries of br 320 and
        // 128, compareTo on the 128 entry gives 320 - 128 = 192, so it sorts after the 320 entry.
        return another.getBr() - getBr();
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getBr() {
        return br;
    }

    public double getCost() {
        return cost;
    }

    public String getFmt() {
        // A null or empty fmt is replaced by "" and stored, so callers such as QualityAuthInfo can
        // call equalsIgnoreCase on the result without a null check.
        if (TextUtils.isEmpty(fmt))
            fmt = "";
        return fmt;
    }

    public String getOpid() {
        return opid;
    }

    public double getOprice() {
        return oprice;
    }

    public String getPid() {
        // Same null-to-empty rule as getFmt; the empty string is written back into the field.
        if (TextUtils.isEmpty(pid))
            pid = "";
        return pid;
    }

    public String getPolicy() {
        // Policy comes back as "" rather than null, so the case-insensitive policy comparisons in
        // QualityAuthInfo match none of their branches for a missing policy.
        if (TextUtils.isEmpty(policy))
            policy = "";
        return policy;
    }

    public double getPrice() {
        return price;
    }

    public String getQuality() {
        // Same null-to-empty rule as the other string getters.
        if (TextUtils.isEmpty(quality))
            quality = "";
        return quality;
    }

    public int getSt() {
        return st;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setBr(int br) {
        this.br = br;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public void setOprice(double oprice) {
        this.oprice = oprice;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSt(int st) {
        this.st = st;
    }

    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so unset strings print as null instead of
        // "".
        return "{" + policy + ":" + br + ":" + fmt + "}";
    }

}
