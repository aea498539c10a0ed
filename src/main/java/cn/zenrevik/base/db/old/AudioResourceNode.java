/*
 * Holds the state of one audio resource for a song: where it is fetched from and stored, how much
 * of it is buffered, where it came from, and its format and stream parameters. Its getters and
 * setters only read and write fields, with no checks between them. During migration,
 * MusicLibDataBase copies its path, temp path, URL, total size and buffered size into new Music
 * objects.
 */
package cn.zenrevik.base.db.old;

public class AudioResourceNode {

    /**
     * Quality levels for the resource; a new node starts at adaptive until setQuality changes it.
     */
    public enum ResourceQuality {
        adaptive, fluent, standard, highquality, perfect, lossless
    }

    /**
     * Int codes stored in mDirFlag for where the resource came from; LOCAL is 0, the field's
     * default, so a node counts as local until setDirFlag is called.
     */
    public static class DirFlag {
        public static final int CACHE = 1;
        public static final int DOWNLOAD = 2;
        public static final int LOCAL = 0;
        public static final int PREFETCH = 3;
    }

    private int mId = -1;                 // 音频资源的id，
    private int mMusicId = -1;            // Music表中，音频id对应的音乐id
    private String mURL = null;           // 资源所在的url
    private String mPath = null;          // 资源在本地的路径
    private String mTempPath = null;      // 缓冲未下载完成，在本地缓冲的路径
    private int mCurrentSize = 0;        // 已缓冲的大小
    private int mDirFlag = DirFlag.LOCAL; // 资源来源，见DirFlag
    private boolean mIsComplete = false;  // 是否下载完成，true表示下载完成,false表示正在下载
    private String mWrapperUrl = null;    // 经过接口，包装的url
    private int mBitrate = 0;            // bitrate
    private int mSampleRate = 0;         // 采样率
    private int mChannelNum = 0;         // 声道数
    private String mTrackInfo = null;
    private boolean mIsValid = true;      // 标示下载是否有效,缺省有效，
    private int mTotalSize = 0;          // 该资源总大小
    private String mSig = null;           // 当前资源的sig

    /**
     * Left null by the no-argument constructor, so getAudioFormat returns null, and
     * OldMusic.getFormat passes that on, until a format is set.
     */
    private String mAudioFormat;
    private ResourceQuality mQuality = ResourceQuality.adaptive;

    public AudioResourceNode() {

    }

    public AudioResourceNode(String audioFormat) {
        this.mAudioFormat = audioFormat;
    }

    /**
     * Each fromX check compares mDirFlag with one DirFlag code, so for a flag from 0 to 3 exactly
     * one of the four is true, and for any other value none is.
     */
    public boolean fromCache() {
        return mDirFlag == DirFlag.CACHE;
    }

    public boolean fromDownload() {
        return mDirFlag == DirFlag.DOWNLOAD;
    }

    public boolean fromLocal() {
        return mDirFlag == DirFlag.LOCAL;
    }

    public boolean fromPrefetch() {
        return mDirFlag == DirFlag.PREFETCH;
    }

    public String getAudioFormat() {
        return mAudioFormat;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getChannelNum() {
        return mChannelNum;
    }

    public int getDirFlag() {
        return mDirFlag;
    }

    public int getId() {
        return mId;
    }

    public int getMusicId() {
        return mMusicId;
    }

    public String getPath() {
        return mPath;
    }

    public ResourceQuality getQuality() {
        return mQuality;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public String getSig() {
        return mSig;
    }

    /**
     * Returns the buffered amount mCurrentSize, not mTotalSize; the two are set separately and
     * nothing here keeps the first at or below the second.
     */
    public int getSize() {
        return mCurrentSize;
    }

    public String getTempPath() {
        return mTempPath;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public String getTrackInfo() {
        return mTrackInfo;
    }

    public String getURL() {
        return mURL;
    }

    public String getWrapperUrl() {
        return mWrapperUrl;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setAudioFormat(String mAudioFormat) {
        this.mAudioFormat = mAudioFormat;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setChannelNum(int channelNum) {
        mChannelNum = channelNum;
    }

    public void setComplete(boolean complete) {
        mIsComplete = complete;
    }

    /**
     * Accepts any int without checking it against the DirFlag codes.
     */
    public void setDirFlag(int dirFlag) {
        this.mDirFlag = dirFlag;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setMusicId(int mMusicId) {
        this.mMusicId = mMusicId;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setQuality(ResourceQuality quality) {
        this.mQuality = quality;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setSig(String sig) {
        this.mSig = sig;
    }

    public void setSize(int currentSize) {
        this.mCurrentSize = currentSize;
    }

    public void setTempPath(String mTempPath) {
        this.mTempPath = mTempPath;
    }

    public void setTotalSize(int totalSize) {
        this.mTotalSize = totalSize;
    }

    public void setTrackInfo(String trackInfo) {
        mTrackInfo = trackInfo;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }

    public void setValid(boolean valid) {
        mIsValid = valid;
    }

    public void setWrapperUrl(String mWrapperUrl) {
        this.mWrapperUrl = mWrapperUrl;
    }
}
