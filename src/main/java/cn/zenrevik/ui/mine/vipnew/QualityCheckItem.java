package cn.zenrevik.ui.mine.vipnew;

/**
 * One row of a quality choice list. ordinal is the 1-based MusicQuality index (0 for automatic
 * choice) of the listening lists; mId is the quality id of the download list.
 */
public class QualityCheckItem {
    public String mName;
    /** Size and bitrate or format as shown, e.g. "[5.00Mb/320kbps]". */
    public String mSize;
    /** Extra hint after the size, e.g. that the quality needs a login. */
    public String desc;
    public int mId;
    public int ordinal;
    public int sizeInBytes;
    public boolean isChecked;
}
