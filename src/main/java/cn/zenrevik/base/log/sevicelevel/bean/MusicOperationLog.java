/*
 * Logs actions on songs: delete, add to or remove from a list, like, unlike, song download and MV
 * download. The operation supplies the ACT code. toLogString extends OperationLog's output with
 * the source list's display name, the quality, and the rid of each song involved.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public class MusicOperationLog extends OperationLog {
    public enum OperationType {
        Delete {
            @Override
            public String getTypeName() {
                return "MUSIC_DELETE";
            }
        },
        AddTo {
            @Override
            public String getTypeName() {
                return "MUSIC_ADD_TO_LIST";
            }
        },
        Remove_From {
            @Override
            public String getTypeName() {
                return "MUSIC_REMOVE_FROM_LIST";
            }
        },
        Like {
            @Override
            public String getTypeName() {
                return "MUSIC_ADD_TO_LIKE";
            }
        },
        UnLike {
            @Override
            public String getTypeName() {
                return "MUSIC_REMOVE_FORM_LIKE";
            }
        },
        Download {
            @Override
            public String getTypeName() {
                return "MUSIC_DOWNLOAD";
            }
        },
        MvDownload {
            @Override
            public String getTypeName() {
                return "MV_DOWNLOAD";
            }
        };
        public abstract String getTypeName();
    }



    /**
     * Must be set before logging, because getLogType reads it through getOperation.
     */
    private OperationType operation;
    private List<Music> musics;
    private MusicList musicList;
    /**
     * Written only when it is zero or greater. An int field starts at 0, so it appears unless the
     * caller sets a negative value.
     */
    private int quality;

    @Override
    public String getLogType() {
        return getOperation().getTypeName();
    }

    public MusicList getMusicList() {
        return musicList;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public OperationType getOperation() {
        return operation;
    }

    public int getQuality() {
        return quality;
    }

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder(super.toLogString());
        // LSRC is left out entirely when no list is attached.
        if (musicList != null) {
            str.append("|LSRC:");
            str.append(musicList.getShowName());
        }
        if (quality >= 0 ) {
            str.append("|QUALITY:");
            str.append(quality);
        }
        // The MUSIC key is always written, so a null or empty song list leaves the line ending
        // with an empty value.
        str.append("|MUSIC:");
        List<Music> musics = getMusics();
        if (musics != null) {
            // Rids are joined with semicolons, with none after the last; for example, rids 11, 22
            // and 33 give "|MUSIC:11;22;33".
            for (int i=0;i<musics.size();i++) {
                str.append(musics.get(i).rid);

                if (i != musics.size() - 1) {
                    str.append(";");
                }
            }
        }
        return str.toString();
    }
}
