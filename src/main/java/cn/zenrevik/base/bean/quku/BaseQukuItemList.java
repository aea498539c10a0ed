/*
 * Base tree node for list-like quku items: it keeps an ordered child list plus id, name,
 * description, digest and classify fields. Children join through addChild or addChildren, which
 * link each child back to this list as its parent. getChindren hands out that same live list.
 * getMusicChindren turns the children whose item type is "music" into Music objects.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 所有列表结构的基类，具有两大特征：<br>
 * 1、包含子列表 <br>
 * 2、有ID及NAME<br>
 * 如所有歌单、歌手列表<br>
 * 
 * 
 */
public class BaseQukuItemList extends BaseQukuItem {

	/**
	 * 表示其包含的内容分类，类型必须一致（都是歌曲或歌单）
	 */
	public static String CATEGORY_TYPE_MUSIC = "music";
	public static String CATEGORY_TYPE_SONGLIST = "songlist";

	private String moreType;
	private String name = null;
	private String descript = null;
	private long id = -1;
	private String digest = null;
	private String classify = null;

	/**
	 * Both constructors create this list, so it is not null after construction. getChindren
	 * returns this same object, so changes a caller makes to it show up in the item.
	 */
	private List<BaseQukuItem> childList = null;

	public BaseQukuItemList() {
		super("list");
		childList = new ArrayList<BaseQukuItem>();
	}

	public BaseQukuItemList(String quku) {
		super(quku);
		childList = new ArrayList<BaseQukuItem>();
	}

	/**
	 * Null items are dropped without notice. The parent link is set before the item joins the
	 * list, so any child added here points back to this list.
	 */
	public void addChild(BaseQukuItem item) {
		if (item != null) {
			item.setParent(this);
			childList.add(item);
		}
	}

	public void addChildren(Collection<BaseQukuItem> data) {
		if (data != null && data.size() >= 1) {
			for (BaseQukuItem item : data) {
				this.addChild(item);
			}
		}
	}

	public void clearChindren() {
		childList.clear();
	}

	public int getChildCount() {
		return childList.size();
	}

	/**
	 * 分类应该在更细的层次上分
	 * 
	 * @return
	 */
	public String getClassify() {
		return classify;
	}

	public String getDescript() {
		return descript;
	}

	public String getDigest() {
		return digest;
	}

	public BaseQukuItem getFirstChild() {
		if (childList == null || childList.size() == 0) {
			return null;
		}
		return childList.get(0);
	}

	public List<BaseQukuItem> getChindren() {
		return childList;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getMoreType() {
		return moreType;
	}

	public List<Music> getMusicChindren() {
		// With no children the result is the shared immutable empty list, so callers must not add
		// to it in that case. Otherwise a new ArrayList collects, in child order, the Music of
		// each child whose type string equals "music".
		List<Music> tempList = Collections.emptyList();
		if (childList.size() > 0) {
			tempList = new ArrayList<Music>();
			for (BaseQukuItem item : childList) {
				if (item.getQukuItemType().equals("music")) {
					// Every child typed "music" must be a MusicInfo for this cast. getMusic builds
					// or refreshes that child's cached Music.
					tempList.add(((MusicInfo) item).getMusic());
				}
			}
		}

		return tempList;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	@Override
	public void setId(String id) {
		// Null or unparsable text leaves the id at -1; for example, "123" gives 123 and "abc"
		// gives -1.
		long longId = -1;
		try {
			longId = Long.parseLong(id);
		} catch (Exception e) {
		}
		this.id = longId;
	}

	public void setMoreType(String moreType) {
		this.moreType = moreType;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
