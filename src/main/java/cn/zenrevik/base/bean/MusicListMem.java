/*
 * Keeps an ordered list of Music objects in memory on top of MusicList, adding index-checked
 * insert, remove, replace and sort operations over the inherited musicArray, plus setters for list
 * metadata. Each mutator validates its arguments first; on bad input it returns false or null (or
 * nothing, for add at an index) and leaves the list untouched. The bulk removals share one
 * pattern: mark slots with null, move the survivors to the front, then cut the tail with
 * removeRangeEx.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log.LogMgr;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 存储在内存中的音乐列表
 * 
 */
public class MusicListMem extends MusicList {
	
	private static String TAG = "MusicListMem";
	
	/**
	 * 创建公共列表
	 * @param listType
	 */
	public MusicListMem(ListType listType){
		super(listType);
	}
	
	/**
	 * 创建私有列表
	 * @param listType
	 * @param listOwner
	 */
	public MusicListMem(ListType listType, String listOwner){
		super(listType, listOwner);
	}

	/**
	 * 添加音乐
	 * @param index 索引
	 * @param music 要添加的音乐
	 */
	public void add(int index, Music music) {
		// index may equal size(), which appends; a null music or an out-of-range index is dropped
		// with no signal to the caller, since the method is void.
		if (music == null || index < 0 || index > super.size()) {
			LogMgr.e(TAG, "add:check error");
			return;
		}
		musicArray.add(index, music);
	}

	/**
	 * 添加音乐到尾部
	 * @param music 要添加的音乐
	 */
	public boolean add(Music music) {
		if (music == null) {
			LogMgr.e(TAG, "add:null");
			return false;
		}
		musicArray.add(music);
		return true;
	}

	/**
	 * 添加一组音乐
	 * @param index 索引
	 * @param musics 要添加的音乐组
	 */
	public boolean addAll(int index, Collection<Music> musics) {
		if (musics == null || musics.isEmpty() || index < 0
				|| index > super.size()) {
			return false;
		}
		// Every element is checked before anything is inserted, so one null rejects the whole
		// batch and leaves the list unchanged; an empty collection returns false without logging.
		for (Music music : musics) {
			if (music == null) {
				LogMgr.e(TAG, "addAll:null");
				return false;
			}
		}
		musicArray.addAll(index, musics);
		return true;
	}

	/**
	 * 添加一组兼容列表的音乐
	 * @param musics 要添加的音乐组
	 */
	public boolean addAll(List<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			LogMgr.e(TAG, "addAll:check error");
			return false;
		}
		for (Music music : musics) {
			if (music == null) {
				LogMgr.e(TAG, "addAll:null");
				return false;
			}
		}
		musicArray.addAll(musics);
		return true;
	}

	/**
	 * 清空
	 */
	public void clear() {
		musicArray.clear();
	}

	/**
	 * 克隆
	 */
	public MusicListMem clone() {
		return (MusicListMem) super.clone();
	}

	/**
	 * 移除在指定位置上的音乐
	 * @param index 索引
	 */
	public Music remove(int index) {
		// Returns the removed music, or null when index is outside 0..size()-1.
		if (index < 0 || index >= size()) {
			LogMgr.e(TAG, "remove:check error");
			return null;
		}
		return musicArray.remove(index);
	}

	/**
	 * 移除音乐
	 * @param offset 移除开始位置
	 * @param length 移除个数
	 * @return
	 */
	public boolean remove(int offset, int length) {
		// Example: removeRange(2, 5) arrives here as remove(2, 3); on a list of 5 items, 2 + 3 = 5
		// passes the check and removeRangeEx(2, 5) runs, while a list of 4 would be refused.
		if (offset < 0 || length <= 0
				|| (offset + length) > musicArray.size()) {
			LogMgr.e(TAG, "remove:check error");
			return false;
		}
		musicArray.removeRangeEx(offset, offset + length);
		return true;
	}
	
	/**
	 * 移除某首音乐
	 */
	public boolean remove(Music music) {
		if (music == null) {
			LogMgr.e(TAG, "remove:check error");
			return false;
		}
		return musicArray.remove(music);
	}

	/**
	 * 批量移除音乐
	 * @param musics 要移除的音乐组
	 */
	public boolean remove(Collection<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			LogMgr.e(TAG, "remove:check error");
			return false;
		}

		// 将待移除的音乐转存到set中，减少后面检查的工作量
		HashSet<Music> rmSet = new HashSet<Music>(musics);
		
		// 标记要移除的音乐
		for (int i = 0; i < musicArray.size(); i++) {
			// Null marks a slot for removal; because the lookup goes through a HashSet, matching
			// follows the equals and hashCode of Music.
			if (rmSet.contains(musicArray.get(i))) {
				musicArray.set(i, null);
			}
		}

		// 整合
		int index = 0;
		// Example: [A, B, C, D] with B and D marked becomes [A, null, C, null]; A is written to 0
		// and C to 1, index ends at 2, and the tail from 2 to 4 is cut. The method returns true
		// even when nothing matched.
		for (int i = 0; i < musicArray.size(); i++) {
			Music music = musicArray.get(i);
			if (music != null) {
				musicArray.set(index++, music);
			}
		}

		// 移除删除的数据
		musicArray.removeRangeEx(index, musicArray.size());
		
		return true;
	}
	
	/**
	 * 按照位置批量移除音乐
	 * @param positions 要移除的音乐的位置
	 */
	public boolean removeByPosition(Collection<Integer> positions) {
		if (positions == null || positions.isEmpty()) {
			LogMgr.e(TAG, "removeByPosition:check error");
			return false;
		}

		// 标记要移除的音乐
		for (int index : positions) {
			// Out-of-range positions are skipped while valid ones are still removed, and a
			// repeated position just marks the same slot twice; the result is true either way.
			if (index >= 0 && index < musicArray.size()) {
				musicArray.set(index, null);
			} else {
				LogMgr.e(TAG, "removeByPosition:越界");
			}
		}

		// 整合
		int index = 0;
		for (int i = 0; i < musicArray.size(); i++) {
			Music music = musicArray.get(i);
			if (music != null) {
				musicArray.set(index++, music);
			}
		}

		// 移除删除的数据
		musicArray.removeRangeEx(index, musicArray.size());
		
		return true;
	}

	/**
	 * 移除音乐
	 * @param fromIndex 移除开始位置
	 * @param toIndex 移除结束位置
	 * @return
	 */
	public boolean removeRange(int fromIndex, int toIndex) {
		return remove(fromIndex, toIndex - fromIndex);
	}

	/**
	 * 更新音乐
	 * @param index 待更新音乐所在的位置
	 * @param music 待更新的音乐
	 */
	public Music set(int index, Music music) {
		// Returns the music previously at index, or null for a null argument or a bad index.
		if (music == null || index < 0 || index >= musicArray.size()) {
			LogMgr.e(TAG, "set:error");
			return null;
		}
		if (music == null) {
			return null;
		}

		Music curMusic = musicArray.get(index);
		// When the same instance is already stored, no write happens and that instance is
		// returned.
		if (curMusic != music) {
			curMusic = musicArray.set(index, music);
		}
		return curMusic;
	}

	@Override
    public void MusicInfoBeModify(Music info) {

    }

    @Override
    public void setListPath(String songPath) {
        // A null argument is compared as an empty string, so it leaves an empty path unchanged and
        // otherwise replaces the path; a non-null argument always ends up stored.
        if (listPath == null) {
            listPath = songPath;
        } else if (!listPath.equals(songPath == null ? "" : songPath)) {
            listPath = songPath;
        }
    }

    public void setName(String newName) {
        // Unlike the other setters, this one refuses null, so name never becomes null through this
        // method.
        if (newName == null) {
            LogMgr.e(TAG, "setName:null");
            return;
        }
        if (name == null) {
            name = newName;
        } else if (!name.equals(newName)) {
            name = newName;
        }
    }

    @Override
    public void setPicturePath(String picPath) {
        if (picturePath == null) {
            picturePath = picPath;
        } else if (!picturePath.equals(picPath == null ? "" : picPath)) {
            picturePath = picPath;
        }
    }
    
    @Override
    public void setRadioId(int radioId) {
		this.radioId = radioId
				;
	}

    public void setShowName(String newShowName) {
        if (showName == null) {
            showName = newShowName;
        } else if (!showName.equals(newShowName == null ? "" : newShowName)) {
            showName = newShowName;
        }
    }

	public void sort(Comparator<Music> comparator){
		// Collections.sort is stable, so items the comparator treats as equal keep their current
		// relative order.
		Collections.sort(musicArray,comparator);
	}
}
