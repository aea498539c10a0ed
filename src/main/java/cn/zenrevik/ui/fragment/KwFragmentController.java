/*
 * A singleton that drives fragment navigation in one activity's support FragmentManager, using
 * tags as keys. Fragments implementing RootFragmentInterface are roots: each is added once, kept
 * in rootTags and switched by hide and show, with rootTopTag naming the visible one. Other
 * fragments sit on the backStacks stack above the current root and are removed when popped.
 * showFragment adds, rewinds or switches; back pops one level; the top-tag getters prefer the
 * stack top and fall back to the root. init must run before any method that uses fm, and release
 * clears fm again.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class KwFragmentController {
    private static final String TAG = KwFragmentController.class.getSimpleName();
    /**
     * Set only around the constructor call inside getInstance; any other construction sees false
     * and throws.
     */
    private static boolean _isInteralCall = false;
    private static KwFragmentController _INSTANCE = null;
    private FragmentManager fm = null;
    private int containerId = -1;
    private int fullscreenContainerId = -1;
    /**
     * Tags of non-root fragments in push order; when the stack is non-empty, its top is the
     * fragment on screen.
     */
    private Stack<String> backStacks = new Stack<>();
    /**
     * Every root tag added since the last clear; roots stay attached and hidden while another root
     * is shown.
     */
    private List<String> rootTags = new ArrayList<>();
    /**
     * Tag of the root visible under the stack; back shows it once the stack empties.
     */
    private String rootTopTag;

    private KwFragmentController() {

        rootTopTag = null;

        if (!_isInteralCall) {
            throw new IllegalAccessError("不允许直接调用这个方法,请调用getInstance获得实例对象");
        }
    }

    /**
     * Double-checked locking: the second null check stops two threads that both passed the first
     * check from each creating an instance.
     */
    public static KwFragmentController getInstance() {
        if (_INSTANCE == null) {
            synchronized (KwFragmentController.class) {
                if (_INSTANCE == null) {
                    _isInteralCall = true;
                    _INSTANCE = new KwFragmentController();
                    _isInteralCall = false;
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * Only logs the name of the top FragmentManager back stack entry, or that the stack is empty;
     * it changes no controller state.
     */
    private FragmentManager.OnBackStackChangedListener _onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            LogMgr.e(TAG, "backStackChanged");
            if (fm != null) {
                int size = fm.getBackStackEntryCount();
                if (size > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(size - 1);
                    if (backStackEntry != null) {
                        LogMgr.e(TAG, "lastOne:" + backStackEntry.getName());
                        return;
                    }
                }

                LogMgr.e(TAG, "empty stack");
            }
        }
    };

    /**
     * Pops the top stack tag, removes that fragment and shows the one beneath, or the current root
     * when the stack held one entry. Example: with [A, B], B is removed and A shown; with [A], A
     * is removed and rootTopTag shown. Returns false without a transaction when the stack is
     * empty.
     */
    public boolean back() {

        boolean backed = true;
        if (backStacks.empty()) {
            backed = false;
        } else {

            String tagToRemove = backStacks.pop();
            String nextTopTag = rootTopTag;
            if (backStacks.size() >= 1) {
                nextTopTag = backStacks.peek();
            }

            BaseKuwoFragment fragmentToRemove = (BaseKuwoFragment) fm
                    .findFragmentByTag(tagToRemove);
            BaseKuwoFragment nextFragment = (BaseKuwoFragment) fm
                    .findFragmentByTag(nextTopTag);

            FragmentTransaction ft = fm.beginTransaction();

            ft.remove(fragmentToRemove);
            ft.show(nextFragment);
            ft.commitAllowingStateLoss();
        }

        return backed;
    }

    /**
     * Resets tag bookkeeping first, so it is cleared even when fm is null or holds no fragments,
     * then removes every fragment fm reports in one transaction.
     */
    public void clearAllFragment() {

        rootTags.clear();
        backStacks.clear();

        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments == null || fragments.size() == 0) {
                return;
            }

            FragmentTransaction ft = fm.beginTransaction();

            for (Fragment fragment : fragments) {

                ft.remove(fragment);

            }
            ft.commitAllowingStateLoss();
        }
    }

    public BaseKuwoFragment getBackstackTopFragment() {
        String top = getBackstackTopTag();

        return top != null ? (BaseKuwoFragment) fm.findFragmentByTag(top) : null;
    }

    public String getBackstackTopTag() {
        if (backStacks.isEmpty()) {
            return null;
        } else {
            return backStacks.peek();
        }
    }

    public BaseKuwoFragment getRootTopFragment() {
        String top = getRootTopTag();

        return top != null ? (BaseKuwoFragment) fm.findFragmentByTag(top) : null;
    }

    public String getRootTopTag() {
        return rootTopTag;
    }

    /**
     * The top is the stack top when present, else the root; activity pause and resume are routed
     * to it.
     */
    public BaseKuwoFragment getTopFragment() {
        String top = getTopTag();

        return top != null ? (BaseKuwoFragment) fm.findFragmentByTag(top) : null;
    }

    public String getTopTag() {
        String top = getBackstackTopTag();

        if (TextUtils.isEmpty(top)) {
            top = getRootTopTag();
        }

        return top;
    }

    /**
     * Binds the controller to the activity's manager and container ids and wipes fragments and
     * tags left from an earlier binding. Must come before showFragment and back, which dereference
     * fm directly.
     */
    public void init(FragmentActivity fragmentActivity, int containerId, int fullscreenContainerId) {

        this.fullscreenContainerId = fullscreenContainerId;
        this.containerId = containerId;

        fm = fragmentActivity.getSupportFragmentManager();
        fm.addOnBackStackChangedListener(_onBackStackChangedListener);

        clearAllFragment();

    }

    /**
     * Forwards the activity pause only to the top fragment; hidden roots and stacked fragments
     * below it get no call.
     */
    public void onActivityPuase() {
        BaseKuwoFragment topFragment = getTopFragment();

        if (topFragment != null) {
            topFragment.onFragmentPause();
        }
    }

    public void onActivityResumse() {

        BaseKuwoFragment topFragment = getTopFragment();

        if (topFragment != null) {
            topFragment.onFragmentResume();
        }
    }

    /**
     * Drops the manager reference; init must run again before further navigation.
     */
    public void release() {

        if (fm != null)
            fm = null;
    }

    /**
     * Returns the fragment for tag after one of three paths, chosen by where tag already lives;
     * fragmentClass and data are used only when the tag is new.
     */
    public BaseKuwoFragment showFragment(String tag,
                                         Class<? extends BaseKuwoFragment> fragmentClass, Bundle data) {

        BaseKuwoFragment fragment = null;

        FragmentTransaction ft = fm.beginTransaction();

        String currentTag = null;

        if (!backStacks.isEmpty()) {
            currentTag = getBackstackTopTag();
        }

        // A tag found in both places takes the backstack path, since containsBackstack is tested
        // first.
        boolean contains = rootTags.contains(tag);
        boolean containsBackstack = backStacks.contains(tag);
        boolean isCurrentTag = tag.equals(currentTag);

        if (!contains && !containsBackstack) {
            // Needs a public no-argument constructor; if instantiation fails, the exceptions are
            // swallowed, nothing is committed and null is returned.
            try {
                fragment = fragmentClass.newInstance();
            } catch (IllegalAccessException ex) {
            } catch (InstantiationException ex) {
            }

            if (fragment != null) {

                fragment.setKuwoBundle(data);
                fragment.setFragmentTag(tag);

                // Fullscreen fragments go to the separate container given to init.
                if (fragment instanceof FullScreenFragmentInterface) {
                    ft.add(fullscreenContainerId, fragment, tag);
                } else {
                    ft.add(containerId, fragment, tag);
                }

                // Whatever is visible now, the stack top or else the current root, is hidden under
                // the new fragment.
                BaseKuwoFragment toHideFragment = getBackstackTopFragment();

                if (toHideFragment != null) {
                    ft.hide(toHideFragment);
                } else if (!TextUtils.isEmpty(rootTopTag)) {
                    toHideFragment = (BaseKuwoFragment) fm
                            .findFragmentByTag(rootTopTag);
                }

                if (toHideFragment != null) {
                    ft.hide(toHideFragment);
                }

                // A new root replaces the visible root and discards the whole stack in the same
                // transaction, so back then returns false until something is pushed.
                if (fragment instanceof RootFragmentInterface) {
                    rootTopTag = tag;
                    rootTags.add(tag);

                    if (!backStacks.isEmpty()) {// 有返回栈，需要先清空
                        while (!backStacks.isEmpty()) {
                            String tagToRemove = backStacks.pop();

                            Fragment fragmentToRemove = fm
                                    .findFragmentByTag(tagToRemove);

                            if (fragmentToRemove != null) {
                                ft.remove(fragmentToRemove);
                            }

                        }
                    }

                } else {
                    // Non-root fragments stack above the current root.
                    backStacks.push(tag);
                }

                ft.commitAllowingStateLoss();
            }
        } else {
            // Rewinds the stack to tag. Example: with [A, B, C] and tag A, C and B are popped and
            // removed, then A is shown. If tag is already the top, nothing is committed.
            if (containsBackstack) {
                // 如果在返回栈里，将所有的前面的删除；
                if (!isCurrentTag) {// 如果当前就是要显示的直接忽略
                    while (!backStacks.isEmpty()
                            && !tag.equals(currentTag)) {
                        String removeTag = backStacks.pop();

                        // When a pop empties the stack, currentTag keeps its old value, but the
                        // loop's empty check ends the loop.
                        if (!backStacks.isEmpty()) {
                            currentTag = getBackstackTopTag();
                        }

                        Fragment fragmentToRemove = fm
                                .findFragmentByTag(removeTag);

                        if (fragmentToRemove != null) {
                            ft.remove(fragmentToRemove);
                        }
                    }

                    Fragment fragmentToShow = fm.findFragmentByTag(tag);

                    if (fragmentToShow != null) {
                        ft.show(fragmentToShow);
                    }

                    ft.commitAllowingStateLoss();
                }
            } else if (contains) {

                // 处理并列首页之间的切换
                while (!backStacks.isEmpty()) {
                    // Switching between roots first drops the whole stack, removing each stacked
                    // fragment.
                    String tagToRemove = backStacks.pop();

                    Fragment fragmentToRemove = fm
                            .findFragmentByTag(tagToRemove);
                    if (fragmentToRemove != null) {
                        ft.remove(fragmentToRemove);
                    }

                }

                // The old root is only hidden, so it keeps its state for a later switch back.
                if (!tag.equals(rootTopTag)) {
                    Fragment fragmentToHide = fm.findFragmentByTag(rootTopTag);
                    if (fragmentToHide != null) {
                        ft.hide(fragmentToHide);
                    }
                }

                rootTopTag = tag;

                Fragment fragmentToShow = fm.findFragmentByTag(tag);

                if (fragmentToShow != null) {
                    ft.show(fragmentToShow);

                    if (fragmentToShow instanceof RootFragmentInterface) {
                        // 复用的fragment重新显示时执行
                        RootFragmentInterface rootFragment = (RootFragmentInterface) fragmentToShow;

                        // reShow tells a reused root that it is visible again, since it was not
                        // newly created.
                        rootFragment.reShow();
                    }
                }

                ft.commitAllowingStateLoss();
            }

            // On both existing-tag paths the result comes from the manager lookup by tag, not from
            // fragmentClass.
            fragment = (BaseKuwoFragment) fm.findFragmentByTag(tag);
        }

        return fragment;
    }
}
