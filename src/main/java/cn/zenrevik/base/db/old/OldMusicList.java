/*
 * Mutable record of one list from the old database: its id, name, parent id, server id, picture
 * and radio flag, plus loaded-state flags and collections of child songs and child lists. The
 * child collections start empty and are returned as the fields themselves, so changes made through
 * them alter this list's own children. During migration only the name, parent id, radio flag,
 * server id and picture of radio lists are copied.
 */
package cn.zenrevik.base.db.old;

import java.util.ArrayList;

public class OldMusicList {
    private int mListId = 0;//当前列表的id
    private String strName = "";//当前列表的名字
    private int parentId = 0;//当前列表的父id
    private boolean bLoadData = false;//是否加载到了歌曲
    private boolean bLoadList = false;
    private boolean bRadio = false;//是否是电台
    private int mServerId = 0;//服务器给分配的id
    /**
     * Unlike the name, which starts empty, the picture starts null, so getPicture returns null
     * until it is set.
     */
    private String mPicture;
    private ArrayList<OldMusic> vecChildMusic = new ArrayList<OldMusic>();
    private ArrayList<OldMusicList> vecChildList = new ArrayList<OldMusicList>();

    public ArrayList<OldMusicList> getChildList() {
        return vecChildList;
    }

    public ArrayList<OldMusic> getChildMusic() {
        return vecChildMusic;
    }

    public int getListId() {
        return mListId;
    }

    public String getName() {
        return strName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPicture() {
        return mPicture;
    }

    public int getServerId() {
        return mServerId;
    }

    public boolean isLoadData() {
        return bLoadData;
    }

    public boolean isLoadList() {
        return bLoadList;
    }

    public boolean isRadio() {
        return bRadio;
    }

    public void setListId(int mListId) {
        this.mListId = mListId;
    }

    public void setLoadData(boolean bLoadData) {
        this.bLoadData = bLoadData;
    }

    public void setLoadList(boolean bLoadList) {
        this.bLoadList = bLoadList;
    }

    public void setName(String strName) {
        this.strName = strName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPicture(String mPicture) {
        this.mPicture = mPicture;
    }

    public void setRadio(boolean bRadio) {
        this.bRadio = bRadio;
    }

    public void setServerId(int serverid) {
        mServerId = serverid;
    }
}
