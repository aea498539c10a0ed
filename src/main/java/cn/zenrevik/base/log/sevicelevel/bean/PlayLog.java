/*
 * Logs one playback of music, an MV, radio or audio material. The record covers the source list,
 * the quality, how long it played and how it ended. toLogString appends these after the shared
 * fields. Song details appear only when a Music is set, and list details only for certain source
 * types. The Result enum maps each ending to a numeric id written as ENDTYPE. The finished line is
 * also printed through LogMgr.e under the "playLogDebug" tag before it is returned.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.SourceType;

public class PlayLog extends OnlineLog {
    public enum LogType {
        Music {
            @Override
            public String getTypeName() {
                return "PLAY_MUSIC";
            }
        }, Mv {
            @Override
            public String getTypeName() {
                return "PLAY_MV";
            }
        }, Radio {
            @Override
            public String getTypeName() {
                return "PLAY_RADIO";
            }
        }, AudioMaterial {
            @Override
            public String getTypeName() {
                return "PLAY_AUDIO_MATERIAL";
            }
        };
        public abstract String getTypeName();
    }

    /**
     * The ids are User 0, Fail 1 and End 2. toLogString writes only the id, never getResultName.
     */
    public enum Result {
        User {
            @Override
            public int getId() {
                return 0;
            }

            @Override
            public String getResultName() {
                return "user";
            }
        }, Fail {
            @Override
            public int getId() {
                return 1;
            }

            @Override
            public String getResultName() {
                return "fail";
            }
        }, End {
            @Override
            public int getId() {
                return 2;
            }

            @Override
            public String getResultName() {
                return "end";
            }
        };
        public abstract int getId();
        public abstract String getResultName();
    }

    private LogType type;
    /**列表名称*/
    private String listName;
    private int quality;
    private Music music;
    /**
     * Must be set before toLogString, which reads getResult().getId().
     */
    private Result result;
    /**播放时长*/
    private int length;


    public String getListName() {
        return listName;
    }

    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public Music getMusic() {
        return music;
    }

    public int getQuality() {
        return quality;
    }

    public Result getResult() {
        return result;
    }

    public LogType getType() {
        return type;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder();
        str.append(super.toLogString());
        str.append("|LSRC:").append(listName);
        str.append("|QUALITY:").append(quality);
        // With no music, the MUSIC key is left empty, and MUSICNAME, PLAYLENGTH, PSRC and the list
        // fields are skipped.
        str.append("|MUSIC:");
        if (music != null) {
            str.append(music.rid);
            str.append("|MUSICNAME:").append(music.name);
            str.append("|PLAYLENGTH:").append(length);
            String musicPsrc = music.psrc;
            str.append("|PSRC:").append(music.psrc);
            // List name, id and position are added only when psrc equals the type name of YUEKU,
            // VIPJINGPIN or RADIO. equals is called on the constant's side, so a null psrc simply
            // fails the test.
            if (SourceType.YUEKU.getTypeName().equals(musicPsrc) ||
                    SourceType.VIPJINGPIN.getTypeName().equals(musicPsrc) ||
                    SourceType.RADIO.getTypeName().equals(musicPsrc)) {
                str.append("|LISTNAME:").append(music.songListName);
                str.append("|LISTID:").append(music.songListId);
                str.append("|LISTPOSITION:").append(music.songListPosition);
            }
        }

        // For example, a track stopped by the user, Result.User, ends with "|ENDTYPE:0".
        str.append("|ENDTYPE:").append(getResult().getId());
        // Each call to toLogString prints the line, so formatting one record twice prints it
        // twice.
        LogMgr.e("playLogDebug", str.toString());
        return str.toString();
    }
}
