/*
 * Callbacks to the main screen, including the local tracks the presenter removed.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 *  主页面
 */
public interface IMainView extends IView {

    void onProbation(long time);


    void onCheckLocalMusicExist(List<Music> deleteMusics);
}
