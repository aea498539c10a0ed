/*
 * Data for one grid cell: a list name, its detail text, an optional sub tag, and an image given
 * either as a resource id or as a path string. isFromNet starts false in all three constructors.
 */
package cn.zenrevik.base.bean;

public class GridResult {
    public String mImagePath;
    public int mImageResourceId;
    public String mImageUrl;
    public boolean isFromNet;
    public String mListDetai;
    public String mListName;
    public String mSubTag;

    public GridResult() {
        this.isFromNet = false;
        this.mSubTag = null;
    }

    public GridResult(String listName, String listDetail, int imageResourceId, String album) {
        this.isFromNet = false;
        this.mSubTag = null;
        this.mListName = listName;
        this.mListDetai = listDetail;
        this.mImageResourceId = imageResourceId;
        // mSubTag was reset to null just above and is overwritten here, so it ends equal to album.
        this.mSubTag = album;
    }

    public GridResult(String listName, String listDetail, String imageUrl, String album) {
        this.isFromNet = false;
        this.mSubTag = null;
        this.mListName = listName;
        this.mListDetai = listDetail;
        // The image string argument goes into mImagePath, and mImageUrl is left null.
        this.mImagePath = imageUrl;
        this.mSubTag = album;
    }
}
