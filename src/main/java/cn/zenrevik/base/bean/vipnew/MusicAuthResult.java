/*
 * Flat result of resolving one quality level's auth entries. It holds the charge type plus the
 * song, album and vip details that QualityAuthInfo copies from the matching AuthInfo entries.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

import java.io.Serializable;

public class MusicAuthResult implements Serializable {

    private static final long serialVersionUID = -3464739719756493884L;

    public int albumBr;
    public long albumId;
    public String albumFmt;
    public String albumPid;
    public double albumPrice;
    public int albumSt;
    public MusicChargeConstant.MusicChargeType mMusicChargeType;
    public int songBr;
    public String songFmt;
    public String songPid;
    public double songPrice;
    public int songSt;
    public int vipBr;
    public double vipCost;
    public String vipPid;
    public double vipPrice;
    public int vipSt;
    public String vipFmt;

    /**
     * Status and price fields start at -1 to mean not set. The br fields and vipCost keep 0, and
     * the strings stay null until filled.
     */
    public MusicAuthResult() {
        songSt = -1;
        songPrice = -1;
        albumSt = -1;
        albumPrice = -1;
        vipSt = -1;
        vipPrice = -1;
    }

}
