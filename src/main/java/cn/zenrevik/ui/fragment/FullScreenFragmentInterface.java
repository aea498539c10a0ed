package cn.zenrevik.ui.fragment;

/**
 * Marker for fragments that KwFragmentController places in the full-screen container instead of
 * the normal content container.
 */
public interface FullScreenFragmentInterface {
}
