package cn.zenrevik.mod.localmgr;

import android.net.Uri;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

/**
 * 管理本地音乐
 */
public interface ILocalMgr extends IModuleBase {

    void autoScan();

    void stop();

    /**
     * 开始扫描
     * @param dirs 扫描目录，传null则为默认目录。
     * @param checkDuration 是否过滤设定值以下的文件
     */
    void scan(List<String> dirs, boolean checkDuration);

    /**
     * 开始扫描
     * @param dirs 扫描目录，传null则为默认目录。
     * @param checkDuration 是否过滤设定值以下的文件
     * @param ignoreFileList 被删的文件列表
     */
    void scan(List<String> dirs, boolean checkDuration, MusicList ignoreFileList);

    /**
     * position is an index into list.
     */
    void playMusic(MusicList list, int position);

    List<Music> searchLocal(String word);

    void addAndPlayUri(Uri uri);

    void addToLocal(Music music);

    /**
     * 删除本地音乐
     * @param list 歌曲所在列表
     * @param musicList 要删除的歌曲
     * @param isDeleteFile 是否删除文件
     * @return 是否成功删除
     */
    boolean deleteLocalMusic(MusicList list, List<Music> musicList,
                             boolean isDeleteFile);

    MusicList getAllMusics();

    boolean hasScaned();

    boolean isScaning();

    /**
     * These views return MusicListMem groups rather than a single MusicList.
     */
    List<MusicListMem> getArtistView();

    List<MusicListMem> getDiskView();

    List<MusicListMem> getPathView();
    
    /**
     * Looks a list up by both name and ListType.
     */
    MusicList getList(String name, ListType type);

    MusicList getAlphabetView();

    MusicList getArtistPlaylist(String artistName);

    MusicList getPathPlaylist(String path);

}
