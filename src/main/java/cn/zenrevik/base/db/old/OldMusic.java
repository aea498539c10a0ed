/*
 * Public-field record of one song as read from the old database, with its resource node and
 * download status. A positive server id marks it as an internet song, and otherwise it counts as a
 * local file. Migration copies its fields into new Music objects.
 */
package cn.zenrevik.base.db.old;

import java.io.Serializable;

public class OldMusic implements Serializable {
    public static final int DEFAULT_SERVER_ID = -1; //默认的serverid;
    public static final int MT_NORMAL = 0;
    public static final int MT_MAX = 1;
    public static final int MT_RINGTONE = 1;

    /**
     * Download status codes held in mDownLoadStatus; a new song starts at DownNull.
     */
    public static int DownNull = 0;
    public static int DownPause = 1;
    public static int DownFail = 2;
    public static int Downing = 3;
    public static int DownWaiting = 4;
    public static int DownFinish = 5;

    public int mId = -1;
    public int mServerId = -1;
    public String mTitle = "";
    public String mArtist = "";
    public String mAlbum = "";
    public int mArtistId = 0;
    public int mDuration = 0;
    public boolean bPlayFail = false;
    public boolean mIsLocalPlay = true;
    public AudioResourceNode mResourceNode = null;
    public int mDownLoadStatus = DownNull;

    public boolean mhasLowMv;
    public boolean mHasHighMv;
    public int mErrorState;
    public int parentListId = 0;

    public String getFormat() {
        // Without a resource node there is no format, so null is returned.
        if (mResourceNode == null) return null;
        return mResourceNode.getAudioFormat();
    }

    /**
     * Both zero and the default -1 count as not internet, so such songs are local files.
     */
    public boolean isInternet() {
        if (mServerId > 0) return true;
        return false;
    }

    public boolean isLocalFile() {
        return !isInternet();
    }
}
