/*
 * An abstract base fragment that builds its view and reports page-in and page-out logs. The view
 * is either one whole layout or a default frame with top and content slots filled from layout ids.
 * onCreateView is final, so subclasses choose the layout only through the setLayout* setters,
 * which must run before the view is created. onResume and onPause call onFragmentResume and
 * onFragmentPause only while the fragment is not hidden, and onHiddenChanged calls them on hide
 * and show. Each logged visit therefore spans only visible time. The start time stored on resume
 * gives the duration logged on pause.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.web.WebPayFragment;

public abstract class BaseKuwoFragment extends Fragment {

    private static final String TAG = BaseKuwoFragment.class.getSimpleName();

    private String fragmentTag;
    private Bundle kuwoBundle;

    private ViewGroup topViewGroup;
    /* 布局的高Id */
    private int topHeight;
    /* Key:0 使用默认的layoutID, >0 为指定的layoutID */
    private int layoutId;
    /* 顶部的布局Id */
    private int layoutTopId;
    /* 内容的布局Id */
    private int layoutContentId;

    /**
     * Returns an empty string instead of null, so the log lines never show a missing tag as null.
     */
    public String getFragmentTag() {
        if (fragmentTag != null)
            return fragmentTag;
        else
            return "";
    }

    /**
     * 获取Kuwo页面的Bundle
     */
    protected Bundle getKuwoBundle() {
        return this.kuwoBundle;
    }

    protected void hideTopView() {
        if (topViewGroup != null)
            topViewGroup.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A positive layoutId bypasses the frame entirely: the top and content ids and topHeight
        // are ignored, and topViewGroup stays null, so showTopView and hideTopView have no effect.
        if (layoutId > 0) {
            view = inflater.inflate(layoutId, null);
        } else {
            view = inflater.inflate(DEFUALT_LAYOUT_ID, null);
            topViewGroup = view.findViewById(R.id.layout_top);
            ViewGroup contentViewGroup = view.findViewById(R.id.layout_content);
            // topHeight holds a dimen resource id that is converted to pixels here. The cast
            // requires layout_top to sit inside a LinearLayout.
            if (topHeight > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topViewGroup.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(topHeight);
                topViewGroup.setLayoutParams(params);
            }
            // Without a top layout id the top slot is hidden, so the content fills the frame.
            if (topViewGroup != null && layoutTopId > 0) {
                View viewTemp = inflater.inflate(layoutTopId, null);
                if (viewTemp != null) {
                    topViewGroup.removeAllViews();
                    topViewGroup.addView(viewTemp);
                }
            } else
                topViewGroup.setVisibility(View.GONE);
            // Any placeholder children of the content slot are replaced by the subclass's content
            // layout.
            if (contentViewGroup != null && layoutContentId > 0) {
                View viewTemp = inflater.inflate(layoutContentId, null);
                if (viewTemp != null) {
                    contentViewGroup.removeAllViews();
                    contentViewGroup.addView(viewTemp);
                }
            }
        }
        // Only these two page types receive the skin background drawable here.
        if (this instanceof SoundEffectSettingHomeFragment || this instanceof WebPayFragment) {
            view.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));
        }
        return view;
    }

    private static final int DEFUALT_LAYOUT_ID = R.layout.fragment_base_kuwo;

    //上报页面使用
    private String path = null;
    private String pageSource;
    private boolean isResumed = false;
    // 上次在前台显示的时间
    private long pageStartShowTime;

    /**
     * 页面离开时上报页面日志，重写时请先调用super
     */
    public void onFragmentPause() {
        // The duration is the elapsed-realtime difference from the last resume. Example: resumed
        // at 10000 ms and paused at 13500 ms gives 3500 ms.
        ServiceLogUtils.sendPageLog(PageLog.LogType.PageOut, path, System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartShowTime, pageSource);
        ServiceLogUtils.setCurrentPagePath(null);
        LogMgr.e(TAG, getClass().getSimpleName() + "@" + getFragmentTag() + " onFragmentPause");

        // Focus is pulled back onto this fragment's root view when the page is left.
        if (null != getView()) {
            getView().requestFocus();
        }
    }

    public void onFragmentResume() {
        // The log path is the controller's top tag at the moment of resume, and the source comes
        // from the bundle's "key_source" entry, or null without a bundle.
        path = KwFragmentController.getInstance().getTopTag();
        pageSource = JumpUtils.changeToSource(kuwoBundle != null ? (SourceType) kuwoBundle.get("key_source") : null);
        ServiceLogUtils.sendPageLog(PageLog.LogType.PageIn, path, pageSource);
        ServiceLogUtils.setCurrentPagePath(path);
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured
        // duration.
        pageStartShowTime = SystemClock.elapsedRealtime();
        ServiceLogUtils.setKUwoPageHideime(pageStartShowTime);

        LogMgr.e(TAG, getClass().getSimpleName() + "@" + getFragmentTag() + " onFragmentResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
        }
    }

    /**
     * 处理物理按键事件，返回true表示已经处理，默认不处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 保存页面状态，默认不保存
     */
    public Bundle onKuwoStateSaved() {
        return null;
    }

    /**
     * 恢复页面状态
     */
    public void onKuwoSateRestore(Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment has already been paused through onHiddenChanged, and this check
        // prevents a second page-out log.
        if (false == isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (false == isHidden()) {
            onFragmentResume();
        }
    }

    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    public void setKuwoBundle(Bundle bundle) {
        this.kuwoBundle = bundle;
    }

    /**
     * @param layoutId 0 使用默认的layoutID, > 0 为指定的layoutID
     */
    protected void setLayout(int layoutId) {
        // This takes effect only if called before onCreateView, for example in a subclass
        // constructor.
        this.layoutId = layoutId;
    }

    /**
     * 设置内容的布局id（注意：但layoutId 为0时生效）
     */
    protected void setLayoutContentId(int layoutId) {
        this.layoutContentId = layoutId;
    }

    /**
     * 设置顶部的布局id（注意：但layoutId 为0时生效）
     */
    protected void setLayoutTopId(int layoutId) {
        this.layoutTopId = layoutId;
    }

    /**
     * 设置顶部的布局id（注意：但layoutId 为0时生效）
     *
     * @param layoutHeight dimen的Id
     */

    protected void setLayoutTopId(int layoutId, int layoutHeight) {
        this.layoutTopId = layoutId;
        this.topHeight = layoutHeight;
    }

    protected void showTopView() {
        if (topViewGroup != null)
            topViewGroup.setVisibility(View.VISIBLE);
    }

}
