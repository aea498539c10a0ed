/*
 * Observer consulted by lyric code: two boolean queries report the implementer's state, and
 * LineNumSet passes a flag.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILyricActionObserver extends IObserverBase {
    // 歌词是否在拖拽中
    boolean ILyricActionObserver_isDragging();

    // 歌词界面对象是否有效
    boolean ILyricActionObserver_isInit();

    void ILyricActionObserver_LineNumSet(boolean isSet);
}
