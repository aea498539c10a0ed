/*
 * Carries one song-list statistics record and renders it as a log line: the constructor fixes the
 * list type, name, id, position and track count, getLogType reports the type's fixed label, and
 * toLogString appends the list fields to the base OnlineLog string.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SongListLog extends OnlineLog {
    private LogType type;
    private int musicNum;
    private int position;
    private String name;
    private long listId;

    public SongListLog(LogType type, int musicNum, int position, String name, long listId) {
        this.type = type;
        this.musicNum = musicNum;
        this.position = position;
        this.name = name;
        this.listId = listId;
    }

    @Override
    public String getLogType() {
        // type must be non-null, or this throws NullPointerException.
        return this.type.getTypeName();
    }

    @Override
    public String toLogString() {
        // Fields follow the parent's output as pipe-separated KEY:value pairs; a null name prints
        // as "null".
        return super.toLogString() + "|LISTNAME:" + this.name + "|LISTID:" + this.listId
                + "|POSITION:" + this.position + "|Number:" + this.musicNum;
    }

    /**
     * Each constant overrides getTypeName to return its own fixed label.
     */
    public enum LogType {
        YUEKU {
            @Override
            public String getTypeName() {
                return "乐库歌单统计";
            }
        },
        AudioMaterial {
            @Override
            public String getTypeName() {
                return "有声歌单统计";
            }
        },
        RADIO {
            @Override
            public String getTypeName() {
                return "电台歌单统计";
            }
        };

        public abstract String getTypeName();
    }
}
