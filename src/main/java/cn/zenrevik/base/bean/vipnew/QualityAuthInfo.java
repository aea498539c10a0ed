/*
 * Groups the AuthInfo entries for one quality level and resolves them into one MusicAuthResult
 * with a charge type. The first call to getMusicCharType or getQualityAuthResult builds that
 * result and caches it, so entries added later do not change it. Subclasses use isPriorityLowBr to
 * choose whether the last or the first entry sets the br and fmt to match. Instances sort by
 * quality type ordinal.
 */
package cn.zenrevik.base.bean.vipnew;

import android.text.TextUtils;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QualityAuthInfo implements Comparable<QualityAuthInfo>, Serializable {

    private static final long serialVersionUID = -7768202830998788646L;

    /**
     * Kept in add order; nothing here sorts it, so first and last mean first and last added.
     */
    private List<AuthInfo> mAuthInfos;
    private MusicChargeConstant.MusicQualityType mQualityType;
    /**
     * Null until first requested, then reused on every later call.
     */
    private MusicAuthResult mMusicAuthResult;

    public QualityAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        mQualityType = qualityType;
        mAuthInfos = new ArrayList<AuthInfo>();
    }

    /**
     * Returns -1 for an empty list. Otherwise it returns the br of the last entry when
     * isPriorityLowBr is true, else the first. Entries added with br 320 and then 128, with
     * isPriorityLowBr true, give 128.
     */
    private int getBr() {
        int br = -1, index = 0;
        if (mAuthInfos.size() <= 0) {
            br = -1;
        } else {

            if (isPriorityLowBr()) {
                index = mAuthInfos.size() - 1;
            } else {
                index = 0;
            }

            br = mAuthInfos.get(index).getBr();
        }
        return br;

    }

    /**
     * Picks the same entry as getBr, so br and fmt always come from one entry. An empty list gives
     * "".
     */
    private String getFmt() {
        String fmt = "";
        int index = 0;
        if (mAuthInfos.size() <= 0) {
            fmt = "";
        } else {

            if (isPriorityLowBr()) {
                index = mAuthInfos.size() - 1;
            } else {
                index = 0;
            }

            fmt = mAuthInfos.get(index).getFmt();
        }
        return fmt;

    }

    /**
     * Only entries whose br and fmt (fmt compared ignoring case) equal the chosen entry's are
     * examined. A paid entry ends the scan with a BUY type. Every other vip, album or song entry
     * is noted once by policy and has its details copied into the result, so later entries
     * overwrite earlier ones. Entries with any other policy are skipped.
     */
    private void initMusicAuthResult() {
        List<AuthInfo> authInfos = getAuthInfos();
        MusicChargeConstant.MusicChargeType musicCharType = MusicChargeConstant.MusicChargeType.FREE;
        MusicAuthResult musicAuthResult = new MusicAuthResult();

        int br = getBr();
        String fmt = getFmt();
        // If the chosen entry has br -1 or an empty fmt, the result stays FREE with default
        // fields.
        if (br != -1 && !TextUtils.isEmpty(fmt) && authInfos.size() > 0) {
            boolean isfind = false;
            List<MusicChargeConstant.MusicChargeType> listMusicCharType = new ArrayList<MusicChargeConstant.MusicChargeType>();
            for (AuthInfo info : authInfos) {
                if (br == info.getBr() && fmt.equalsIgnoreCase(info.getFmt())) {

                    int st = info.getSt();
                    String policy = info.getPolicy();
                    if ("vip".equalsIgnoreCase(policy)) {
                        double cost = info.getCost();
                        // A vip entry counts as bought only with st 0 and a cost of at most 0. Any
                        // other vip entry is recorded as VIP.
                        if (st == 0 && cost <= 0) {
                            musicCharType = MusicChargeConstant.MusicChargeType.VIP_BUY;
                            // Vip details, including songPid and songPrice from opid and oprice,
                            // are filled before the break. The album and song BUY branches break
                            // without copying their own details.
                            setVipResult(musicAuthResult, info);
                            isfind = true;
                            break;
                        } else {
                            if (!listMusicCharType.contains(MusicChargeConstant.MusicChargeType.VIP)) {
                                listMusicCharType.add(MusicChargeConstant.MusicChargeType.VIP);
                            }
                            setVipResult(musicAuthResult, info);
                        }
                    } else if ("album".equalsIgnoreCase(policy)) {
                        if (st == 0) {
                            musicCharType = MusicChargeConstant.MusicChargeType.ALBUM_BUY;
                            isfind = true;
                            break;
                        } else {
                            if (!listMusicCharType.contains(MusicChargeConstant.MusicChargeType.ALBUM)) {
                                listMusicCharType.add(MusicChargeConstant.MusicChargeType.ALBUM);
                            }
                            setAlbumResult(musicAuthResult, info);
                        }

                    } else if ("song".equalsIgnoreCase(policy)) {
                        if (st == 0) {
                            musicCharType = MusicChargeConstant.MusicChargeType.SONG_BUY;
                            isfind = true;
                            break;
                        } else {
                            if (!listMusicCharType.contains(MusicChargeConstant.MusicChargeType.SONG)) {
                                listMusicCharType.add(MusicChargeConstant.MusicChargeType.SONG);
                            }
                            setSongResult(musicAuthResult, info);
                        }
                    }
                }
            }

            // Combines the policies seen, sorted by the enum's declared order. No policy leaves
            // FREE, one gives its own type, and all three give ALBUM_VIP. Two with VIP use the
            // element at index 1 to choose ALBUM_VIP or SONG_VIP, and stay FREE if it is neither.
            // Two without VIP give the first in order.
            if (!isfind) {
                {
                    Collections.sort(listMusicCharType);
                    int size = listMusicCharType.size();
                    if (size == 1) {
                        musicCharType = listMusicCharType.get(0);
                    } else if (size == 2) {
                        if (listMusicCharType.contains(MusicChargeConstant.MusicChargeType.VIP)) {
                            MusicChargeConstant.MusicChargeType temp = listMusicCharType.get(1);
                            if (MusicChargeConstant.MusicChargeType.ALBUM == temp) {
                                musicCharType = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                            } else if (MusicChargeConstant.MusicChargeType.SONG == temp) {
                                musicCharType = MusicChargeConstant.MusicChargeType.SONG_VIP;
                            }

                        } else {
                            musicCharType = listMusicCharType.get(0);
                        }

                    } else if (size == 3) {
                        musicCharType = MusicChargeConstant.MusicChargeType.ALBUM_VIP;
                    }

                }
            }
        }
        mMusicAuthResult = musicAuthResult;
        mMusicAuthResult.mMusicChargeType = musicCharType;
    }

    private void setAlbumResult(MusicAuthResult musicAuthResult, AuthInfo info) {
        musicAuthResult.albumBr = info.getBr();
        musicAuthResult.albumId = info.getAlbumId();
        musicAuthResult.albumPid = info.getPid();
        musicAuthResult.albumPrice = info.getPrice();
        musicAuthResult.albumSt = info.getSt();
        musicAuthResult.albumFmt = info.getFmt();
    }

    private void setSongResult(MusicAuthResult musicAuthResult, AuthInfo info) {
        musicAuthResult.songBr = info.getBr();
        musicAuthResult.songSt = info.getSt();
        musicAuthResult.songPid = info.getPid();
        musicAuthResult.songPrice = info.getPrice();
        musicAuthResult.songFmt = info.getFmt();
    }

    /**
     * Besides the vip fields, this overwrites songPid and songPrice with opid and oprice. That
     * replaces values an earlier song entry wrote, and a later song entry replaces them in turn.
     */
    private void setVipResult(MusicAuthResult musicAuthResult, AuthInfo info) {
        musicAuthResult.vipBr = info.getBr();
        musicAuthResult.vipSt = info.getSt();
        musicAuthResult.vipPid = info.getPid();
        musicAuthResult.vipCost = info.getCost();
        musicAuthResult.vipPrice = info.getPrice();
        musicAuthResult.vipFmt = info.getFmt();
        musicAuthResult.songPid = info.getOpid();
        musicAuthResult.songPrice = info.getOprice();
    }

    /**
     * Once the result is cached, added entries no longer affect it.
     */
    public final void addAuthInfo(AuthInfo authInfo) {
        mAuthInfos.add(authInfo);
    }

    @Override
    public int compareTo(QualityAuthInfo another) {
        // Orders by the declared position of the quality type; ordinals are small, so the
        // subtraction cannot overflow.
        return this.getMusicQualityType().ordinal() - another.getMusicQualityType().ordinal();
    }

    /**
     * Live internal list; adding through it after the result is cached has no effect on that
     * result.
     */
    public final List<AuthInfo> getAuthInfos() {
        return mAuthInfos;
    }

    /**
     * Synchronized on this object, like getQualityAuthResult, so concurrent first calls build the
     * cached result only once.
     */
    public synchronized MusicChargeConstant.MusicChargeType getMusicCharType() {
        if (mMusicAuthResult == null) {
            initMusicAuthResult();
        }
        return mMusicAuthResult.mMusicChargeType;
    }

    public final MusicChargeConstant.MusicQualityType getMusicQualityType() {
        return mQualityType;
    }

    public synchronized MusicAuthResult getQualityAuthResult() {
        if (mMusicAuthResult == null) {
            initMusicAuthResult();
        }
        return mMusicAuthResult;
    }

    public abstract boolean isPriorityLowBr();

    @Override
    public String toString() {
        // Calls name() on the quality type, so a null type passed to the constructor throws here.
        return mQualityType.name() + ":" + getAuthInfos().toString();
    }
}
