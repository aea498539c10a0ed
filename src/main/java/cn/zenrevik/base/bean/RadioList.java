/*
 * Describes one node of a radio catalog tree: its id, parent id, name, picture and server id, two
 * flags for whether its songs and child lists have been loaded, and the child songs and child
 * lists themselves. The flags only record what callers set; nothing here loads data.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;

/**
 * 电台列表
 * 
 */
public class RadioList {
    private int mListId;

    private String strName;

    private int parentId;

    // 是否已经load数据
    private boolean bLoadData;

    // 是否已经load list
    private boolean bLoadList;

    private boolean bRadio;            // 是否是电台
    
    private String mPicture;

    /**
     * Stays 0 until setServerId is called, because the constructor does not touch it.
     */
    private int mServerId=0;

    

	public int getServerId() {
		return mServerId;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	// 子歌曲
    private ArrayList<Music> vecChildMusic = new ArrayList<Music>();

    // 子电台
    private ArrayList<MusicList> vecChildList = new ArrayList<MusicList>();
    
    /**
     * Starts with id and parent id 0, an empty name, both load flags false and the radio flag
     * false; mPicture stays null.
     */
    public RadioList() {
        mListId = 0;
        strName = "";
        parentId = 0;
        bLoadData = false;
        bLoadList = false;
        bRadio = false;
    }

    /**
     * 获取子节点
     * 
     * @return 子节点
     */
    public ArrayList<MusicList> getChildList() {
        // Returns the live list rather than a copy, so callers fill children by adding to it;
        // getChildMusic works the same way.
        return vecChildList;
    }

    /**
     * 获取子节点
     * 
     * @return 子节点
     */
    public ArrayList<Music> getChildMusic() {
        return vecChildMusic;
    }

    /**
     * 获取id
     * 
     * @return id
     */
    public int getListId() {
        return mListId;
    }

    /**
     * 获取名字
     * 
     * @return 获取名字
     */
    public String getName() {
        return strName;
    }

    /**
     * 获取父节点
     * 
     * @return 父节点
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * 是否已经加载音乐
     * 
     * @return true 已经加载音乐
     */
    public boolean isLoadData() {
        return bLoadData;
    }

    /**
     * 是否已经加载列表
     * 
     * @return true 已经加载列表
     */
    public boolean isLoadList() {
        return bLoadList;
    }

    /**
     * 是否是电台
     * 
     * @return true 是电台
     */
    public boolean isRadio() {
        return bRadio;
    }

    
    public void setListId(int mListId) {
		this.mListId = mListId;
	}


   
	/**
     * 设置是否已经加载音乐
     */
    public void setLoadData(boolean bloaddata) {
        // Only records the flag; clearing it does not empty vecChildMusic, which the caller
        // manages separately.
        bLoadData = bloaddata;
    }

    /**
     * 设置是否加载列表
     */
    public void setLoadList(boolean bloadlist) {
        bLoadList = bloadlist;
    }

    /**
     * 设置名字
     */
    public void setName(String name) {
        strName = name;
    }

    /**
     * 设置父节点
     */
    public void setParentId(int parentid) {
        parentId = parentid;
    }

    /**
     * 设置是否为电台
     * 
     * @param bisradio
     */
    public void setRadio(boolean bisradio) {
        bRadio = bisradio;
    }
    public String getPicture() {
		return mPicture;
	}

	public void setPicture(String mPicture) {
		this.mPicture = mPicture;
	}
}
