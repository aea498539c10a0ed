/*
 * A root screen implements this so it can be asked to refresh when shown again.
 */
package cn.zenrevik.ui.fragment;

/**
 * 需要显示的根目录界面接口
 */

public interface RootFragmentInterface {
    void reShow();
}
