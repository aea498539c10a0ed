package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * 歌曲列表管理模块
 * 
 */
public interface IListMgr extends IModuleBase {

	/**
	 * 判断名字是否可以创建列表，可以创建列表的std：true false：不可以创建列表
	 */
	boolean vaildName(String listname);

	/**
	 * Reports why a name is rejected; OK is the only accepting result.
	 */
	NameErrorType vaildListName(String listname);

	/**
	 * 创建歌曲列表
	 * 
	 * @param name
	 *            歌曲列表名字，需要先调用vaildNaem
	 * @return std: 创建后的列表 false：创建列表失败，已经存在，或者不合法
	 */
	MusicList insertList(final ListType type, final String name);

	/**
	 * 创建歌曲列表 输入的列表名存在时：自动将名字改为XX （2）
	 */
	MusicList insertListAutoRename(final ListType type, final String name);

	/**
	 * 返回所有的应该显示的列表，std:显示列表的队列，
	 * false：无列表显示,不会发生
	 */
	List<MusicList> getShowList();

	/**
	 * 改变列表名 std： true：改变成功 false：不合法，已存在，老名不存在或其他
	 */
	boolean changeListName(String oldname, String newname);

	/**
	 * 删除列表
	 * 
	 * @param listname
	 */
	boolean deleteList(final String listname);

	/**
	 * 删除列表
	 */
	boolean deleteList(final ListType listtype);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param m
	 */
	boolean deleteMusic(final String listname, final Music m);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param list
	 *            删除ＩＤ集合
	 */
	boolean deleteMusic(final String listname, final Collection<Integer> list);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param mi
	 */
	boolean deleteMusic(final String listname, final List<Music> mi);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param m
	 */
	int deleteMusicEx(final String listname, final Music m);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param mis
	 */
	int deleteMusicEx(final String listname, final List<Music> mis);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 */
	boolean deleteMusic(final String listname);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param pos
	 *            ：＝0 first ＝last last－ last－1当前
	 */
	boolean deleteMusic(final String listname, final int pos);

	/**
	 * 删除歌
	 * 
	 * @param listname
	 * @param start
	 *            ＞＝0
	 * @param end
	 *            ＜size
	 */
	boolean deleteMusic(final String listname, final int start, final int end);

	/**
	 * 向指定列表中插入一首歌
	 * 
	 * @param listname
	 *            列表名
	 * @param mi
	 *            歌曲信息
	 * @param pos
	 *            pos={0： first，1:pre first ,last ,last+1:last+1后面｝
	 */
	int insertMusic(final String listname, final Music mi, final int pos);

	/**
	 * 向指定列表中插入一首歌
	 * 
	 * @param listname
	 *            列表名
	 * @param mi
	 *            歌曲信息
	 */
	int insertMusic(final String listname, final Music mi);

	/**
	 * 向指定列表中插入一些歌
	 * 
	 * @param listname
	 *            列表名
	 */
	int insertMusic(final String listname, final List<Music> mi);

	/**
	 * 向指定列表中插入一些歌，插到指定歌的前或者后
	 * 
	 * @param listname
	 *            列表名
	 * @param pos
	 *            pos={0： first，1:pre first ,last ,last+1:last+1后面｝
	 */
	int insertMusic(final String listname, final List<Music> mi, int pos);

	/**
	 * 是否准备好
	 * 
	 * @return
	 */
	boolean isReady();

	/**
	 * 是否正在加载歌曲
	 * 
	 * @return
	 */
	boolean isLoading();

	/**
	 * 得到所有歌曲列表信息，std:所有歌曲列表信息
	 */
	Collection<MusicList> getAllList();

	/**
	 * 通过类型得到有多少tag列表 std:列表名称信息
	 */
	Collection<String> getListName(final ListType type);

	/**
	 * 通过类型得到歌曲列表信息
	 */
	Collection<MusicList> getList(final ListType type);

	/**
	 * 通过名字得到列表 std：指列表nulll：不存在
	 */
	MusicList getList(String name);

	/**
	 * 判断是否包含歌曲 std：-1：不存在 other: 真实位置
	 */
	int indexOf(String listname, Music m);

	List<Music> search(String listName, String keyword);

	List<Music> preciseSearch(String listName, String keyword);

	/**
	 * 返回本机名字
	 * 
	 * @return
	 */
	public String getLoadListUserName();

	/**
	 * 获取可显示的List 列表
	 */
	public Collection<String> getInsertableMusicListName();

	/**
	 * 获取默认列表，按类型, 只有MdefaultList可以仅通过类型获取 std：指列表nulll：不存在
	 */
	public MusicList getUniqueList(ListType type);

	/**
	 * 设置列表的显示名
	 */
	public boolean setShowName(String name, String showName);

	public String getSuggestName(String name);

	/**
	 * Sorts the named list's songs in the order given by comp.
	 */
	public boolean sortMusic(String listname, Comparator<Music> comp);

	/**
	 * Result values of vaildListName; every value except OK means the name cannot be used.
	 */
	public static enum NameErrorType {
		OK, EMPTY, TOO_LONG, ILLEGAL_CHAR, EXISTS_NAME, OTHER_ERROR_NAME
	}

}
