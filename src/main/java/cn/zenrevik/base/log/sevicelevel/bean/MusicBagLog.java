/*
 * Logs the steps of a music bag purchase flow: opening the page, reaching payment, and a
 * successful payment. Only the PageFrom step carries extra data: the entry path that led to the
 * page and, when known, the song involved. Other steps emit just the shared fields. PathFrom lists
 * the entry points, and each one maps to a fixed name string.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class MusicBagLog extends OnlineLog {
    public enum LogType {
        PageFrom {
            @Override
            public String getTypeName() {
                return "MUSIC_BAG_PAGE_FROM";
            }
        },
        PagePay {
            @Override
            public String getTypeName() {
                return "MUSIC_BAG_PAGE_PAY";
            }
        },
        PagePaySuccess {
            @Override
            public String getTypeName() {
                return "MUSIC_BAG_PAY_SUCCESS";
            }
        };
        public abstract String getTypeName();
    }

    public enum PathFrom {
        PAGE_MINE {
            @Override
            public String getPathName() {
                return "PAGE_MINE";
            }
        },
        MUSICPAYLIB_LISTEN {
            @Override
            public String getPathName() {
                return "MUSICPAYLIB_LISTEN";
            }
        },
        MUSICPAYLIB_DOWNLOAD {
            @Override
            public String getPathName() {
                return "MUSICPAYLIB_DOWNLOAD";
            }
        },
        MUSICLIB_FOR_CAR {
            @Override
            public String getPathName() {
                return "MUSICLIB_FOR_CAR";
            }
        },
        MUSICLIB_LISTEN {
            @Override
            public String getPathName() {
                return "MUSICLIB_LISTEN";
            }
        },
        MUSICLIB_DOWNLOAD {
            @Override
            public String getPathName() {
                return "MUSICLIB_DOWNLOAD";
            }
        },
        CAR_SOUND_EFFECT {
            @Override
            public String getPathName() {
                return "CAR_SOUND_EFFECT";
            }
        },
        SKIN_PAY {
            @Override
            public String getPathName() {
                return "SKIN_PAY";
            }
        },
        ;
        public abstract String getPathName();
    }

    private LogType type;
    /**
     * Read only for PageFrom. If it is null, a PageFrom log writes neither PAGEFROM nor MUSICFROM.
     */
    private PathFrom pathFrom;
    /**
     * Optional. When it is absent, a PageFrom log writes MUSICFROM as "0".
     */
    private Music musicFrom;
    @Override
    public String getLogType() {
        // Reads type directly, so it must be set before logging.
        return type.getTypeName();
    }

    public Music getMusicFrom() {
        return musicFrom;
    }

    public PathFrom getPathFrom() {
        return pathFrom;
    }

    public LogType getType() {
        return type;
    }

    public void setMusicFrom(Music musicFrom) {
        this.musicFrom = musicFrom;
    }

    public void setPathFrom(PathFrom pathFrom) {
        this.pathFrom = pathFrom;
    }


    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder str;
        // There are three outcomes. PageFrom with a path and a song gives, for example,
        // "|PAGEFROM:PAGE_MINE|MUSICFROM:" followed by the song's rid. PageFrom with a path but no
        // song ends in "|MUSICFROM:0". Any other case, including PageFrom with no path, gives only
        // the shared fields.
        if (getType() == LogType.PageFrom && pathFrom != null) {
            if (musicFrom != null) {
                str = new StringBuilder(super.toLogString());
                str.append("|PAGEFROM:").append(pathFrom.getPathName());
                str.append("|MUSICFROM:").append(musicFrom.rid);
            } else {
                str = new StringBuilder(super.toLogString());
                str.append("|PAGEFROM:").append(pathFrom.getPathName());
                str.append("|MUSICFROM:").append("0");
            }
        } else {
            str = new StringBuilder(super.toLogString());
        }

        return str.toString();
    }
}
