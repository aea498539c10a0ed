/*
 * Converts between the two quality enums, MusicQuality and DownloadProxy.Quality, and the integer
 * index stored under the config key music_quality_when_play. In that index 0 means automatic and n
 * selects MusicQuality.values()[n-1]. The readers combine the stored index with the song's state.
 * A song whose local file exists and is not being switched reports the quality it was downloaded
 * at. Otherwise the stored or per-song index is mapped to the best available network resource.
 * initQualityData builds picker rows from the same index scheme, and savePlayQuality and
 * resetQuality write the index back.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QualityUtils {
    /**
     * The music argument only chooses the branch: any non-null song gets the global play quality
     * from settings, and null gets Q_AUTO.
     */
    public static DownloadProxy.Quality checkLocalFileNeedQuality(Music music) {
        return music != null ? getPlayQuality() : DownloadProxy.Quality.Q_AUTO;
    }

    /**
     * Returns 0 for null music or automatic. Otherwise it returns an index from the best resource
     * (ordinal + 1), or, for an existing unchanged local file, the ordinal of the quality it was
     * downloaded at.
     */
    public static int curPlayQuality(Music music) {
        int qt = 0;
        if (music != null) {
            int curQuality = music.mCurQuality;
            // Only a song with no local file or with a pending quality switch uses the stored
            // indices; otherwise the downloaded quality wins.
            if (!KwFileUtils.isExist(music.filePath) || music.isChangeQuality) {
                // A per-song value of 0 falls back to the global setting, whose default here is 0,
                // meaning automatic.
                if (curQuality == 0) {
                    curQuality = ConfMgr.getIntValue("", "music_quality_when_play", 0);
                }
                qt = curQuality;
                if (curQuality > 0 && music != null) {
                    // Index n maps to values()[n-1], so a stored 3 asks for the best resource at
                    // the third MusicQuality. The result is that resource's own ordinal + 1, which
                    // can differ when the song lacks the requested quality.
                    NetResource resource = music.getBestResource(MusicQuality.values()[curQuality - 1]);
                    if (resource != null) {
                        qt = resource.quality.ordinal() + 1;
                    } else {
                        // With no matching resource, the bitrate the player reports is converted
                        // instead; a zero bitrate or any exception leaves qt at the requested
                        // index.
                        try {
                            PlayProxy.PlayLogInfo info = MainService.getPlayProxy().getPlayLogInfo();
                            if (info != null && info.bitrate != 0) {
                                qt = DownloadProxy.Quality.bitrate2Quality(info.bitrate).ordinal();
                            }
                        } catch (Throwable th) {
                            // 取不到播放信息时保持原值
                        }
                    }
                }
            } else {
                qt = music.downQuality.ordinal();
            }
        }
        return qt;
    }

    /**
     * Null and any value without an explicit match, such as Q_AUTO, fall back to FLUENT.
     */
    public static MusicQuality downloadQualityToMusicQuality(DownloadProxy.Quality quality) {
        if (quality == null) {
            return MusicQuality.FLUENT;
        }
        if (quality == DownloadProxy.Quality.Q_LOSSLESS) {
            return MusicQuality.LOSSLESS;
        }
        if (quality == DownloadProxy.Quality.Q_PERFECT) {
            return MusicQuality.PERFECT;
        }
        if (quality == DownloadProxy.Quality.Q_HIGH) {
            return MusicQuality.HIGHQUALITY;
        }
        if (quality == DownloadProxy.Quality.Q_LOW) {
            return MusicQuality.FLUENT;
        }
        return MusicQuality.FLUENT;
    }

    /**
     * Unlike downloadQualityToMusicQuality, this returns null for null or unmatched input, so
     * callers must handle null.
     */
    public static MusicChargeConstant.MusicQualityType downloadQualityToMusicQualityType(DownloadProxy.Quality quality) {
        MusicChargeConstant.MusicQualityType musicQualityType = null;
        if (quality != null) {
            if (quality == DownloadProxy.Quality.Q_LOSSLESS) {
                musicQualityType = MusicChargeConstant.MusicQualityType.F;
            } else if (quality == DownloadProxy.Quality.Q_PERFECT) {
                musicQualityType = MusicChargeConstant.MusicQualityType.S;
            } else if (quality == DownloadProxy.Quality.Q_HIGH) {
                musicQualityType = MusicChargeConstant.MusicQualityType.H;
            } else if (quality == DownloadProxy.Quality.Q_LOW) {
                musicQualityType = MusicChargeConstant.MusicQualityType.L;
            }
        }
        return musicQualityType;
    }

    /**
     * The default for a missing key comes from the settings module, unlike the other readers here,
     * which default to 0.
     */
    public static int getConfigQuality() {
        return ConfMgr.getIntValue("", "music_quality_when_play", SettingsDefualtValueUtls.getListenQualityDefualtValue());
    }

    /**
     * Same selection as curPlayQuality, but it ignores the song's own mCurQuality and the player
     * bitrate; with null music it returns the raw stored index.
     */
    public static int getMusicNowPlayingQuality(Music music) {
        if (music == null || !KwFileUtils.isExist(music.filePath) || music.isChangeQuality) {
            int index = ConfMgr.getIntValue("", "music_quality_when_play", 0);
            if (index <= 0 || music == null) {
                return index;
            }
            NetResource resource = music.getBestResource(MusicQuality.values()[index - 1]);
            return resource != null ? resource.quality.ordinal() + 1 : index;
        }
        return music.downQuality.ordinal();
    }

    public static MusicQuality getPlayMusicQuality() {
        int quality = getConfigQuality();
        // Automatic (0) is resolved by network type: 1 on a 2G connection, else 2, which then
        // select values()[0] or values()[1].
        if (quality == 0) {
            quality = NetworkStateUtil.getNetworkTypeName().equals("2G") ? 1 : 2;
        }
        return MusicQuality.values()[quality - 1];
    }

    public static DownloadProxy.Quality getPlayQuality() {
        return musicQualityToDownloadQuality(getPlayMusicQuality());
    }

    /**
     * Songs from the pay library are raised to at least Q_PERFECT, compared by enum ordinal; other
     * songs keep the configured quality.
     */
    public static DownloadProxy.Quality getPlayQualityNew(Music music) {
        DownloadProxy.Quality quality = musicQualityToDownloadQuality(getPlayMusicQuality());
        if (music == null || !music.isFormPayMusicLib() || quality.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
            return quality;
        }
        return DownloadProxy.Quality.Q_PERFECT;
    }

    /**
     * Builds the quality picker rows for one song; music must be non-null because its methods are
     * called without a check.
     */
    public static List<QualityCheckItem> initQualityData(Music music) {
        List<QualityCheckItem> qList = new ArrayList<>();
        QualityCheckItem item = new QualityCheckItem();
        item.mName = "自动选择";
        item.ordinal = 0;
        // The automatic row is added only for songs outside the pay library, though its checked
        // flag is still computed.
        if (!music.isFormPayMusicLib()) {
            qList.add(0, item);
        }
        int i = curPlayQuality(music);
        if (i == 0) {
            item.isChecked = true;
        } else {
            item.isChecked = false;
        }
        MusicQuality[] values = MusicQuality.values();
        // Pay-library songs list only PERFECT and LOSSLESS.
        if (music.isFormPayMusicLib()) {
            values = new MusicQuality[]{MusicQuality.PERFECT, MusicQuality.LOSSLESS};
        }
        // values() returns a new array on each call, so sorting it in place is fine; reverse order
        // puts the highest ordinal first.
        Arrays.sort(values, Collections.reverseOrder());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (int i2 = 0; i2 < values.length; i2++) {
            MusicQuality musicQuality = values[i2];
            // A quality the song has no resource for produces no row.
            NetResource resource = music.getResource(musicQuality);
            if (resource != null) {
                StringBuilder size_name = new StringBuilder();
                QualityCheckItem item2 = new QualityCheckItem();
                // Bytes divided by 1048576 give megabytes with two decimals. For example, 5242880
                // bytes at 320 kbps shows as [5.00Mb/320kbps], while lossless rows show the format
                // name instead of a bitrate.
                String sizeString = decimalFormat.format(((float) resource.size) / 1048576.0f);
                if (musicQuality == MusicQuality.LOSSLESS) {
                    size_name.append("[").append(sizeString).append("Mb").append("/").append(resource.format.name()).append("]");
                } else {
                    size_name.append("[").append(sizeString).append("Mb").append("/").append(resource.bitrate).append("kbps]");
                }
                // When this app config flag is on, lossless and perfect rows carry a note
                // reserving them for logged-in users if nobody is logged in. The note is cleared
                // again if the song was downloaded at that same quality.
                if (ConfMgr.getBoolValue("appconfig", "key_open_login_quality", false)) {
                    if ((musicQuality == MusicQuality.LOSSLESS || musicQuality == MusicQuality.PERFECT)
                            && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                        item2.desc = "登录用户专享";
                    }
                    if ((music.downQuality == DownloadProxy.Quality.Q_LOSSLESS && musicQuality == MusicQuality.LOSSLESS)
                            || (music.downQuality == DownloadProxy.Quality.Q_PERFECT && musicQuality == MusicQuality.PERFECT)) {
                        item2.desc = "";
                    }
                }
                // Row ordinal uses the config index scheme (ordinal + 1), so it matches
                // curPlayQuality's result and can be passed to savePlayQuality.
                item2.ordinal = musicQuality.ordinal() + 1;
                item2.mSize = size_name.toString();
                item2.mName = musicQuality.getName();
                if (i == musicQuality.ordinal() + 1) {
                    item2.isChecked = true;
                } else {
                    item2.isChecked = false;
                }
                qList.add(item2);
            }
        }
        return qList;
    }

    /**
     * Inverse of downloadQualityToMusicQuality for the four concrete qualities; null or unmatched
     * input gives null.
     */
    public static DownloadProxy.Quality musicQualityToDownloadQuality(MusicQuality quality) {
        DownloadProxy.Quality downloadQuality = null;
        if (quality != null) {
            if (quality == MusicQuality.LOSSLESS) {
                downloadQuality = DownloadProxy.Quality.Q_LOSSLESS;
            } else if (quality == MusicQuality.PERFECT) {
                downloadQuality = DownloadProxy.Quality.Q_PERFECT;
            } else if (quality == MusicQuality.HIGHQUALITY) {
                downloadQuality = DownloadProxy.Quality.Q_HIGH;
            } else if (quality == MusicQuality.FLUENT) {
                downloadQuality = DownloadProxy.Quality.Q_LOW;
            }
        }
        return downloadQuality;
    }

    public static void resetQuality() {
        // A stored index above the ordinal of Q_HIGH is cleared to 0, making playback automatic
        // again.
        if (getConfigQuality() > DownloadProxy.Quality.Q_HIGH.ordinal()) {
            ConfMgr.setIntValue("", "music_quality_when_play", 0, false);
        }
    }

    /**
     * Stores the value without a range check; getPlayMusicQuality reads values()[qt-1], so only 0
     * or 1 to values().length are usable.
     */
    public static void savePlayQuality(int qt) {
        ConfMgr.setIntValue("", "music_quality_when_play", qt, false);
    }
}
