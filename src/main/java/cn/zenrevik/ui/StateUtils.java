/*
 * Switches a page's status area between loading, load-more, network error, server error and empty
 * states by toggling the visibility of views found under a given root. The error screens make the
 * state view clickable so a tap reaches OnScreenClickListener; the empty and loading screens make
 * it unclickable. Loading animations are taken from the image views' drawables on first use and
 * started each time they are shown.
 */
package cn.zenrevik.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * 状态界面统一封装
 */
public class StateUtils {

    private View stateView, loadingMoreView, loadingView;
    private ImageView ivState, ivLoadingMore, ivLoading;
    private TextView tvStateName, tvStateDetail, tv_loading;
    private AnimationDrawable animationDrawableLoading, animationDrawableLoadingMore;

    /**
     * Only stateView and loadingMoreView are null-checked; the text views are used at once, so the
     * root must contain them. A null listener makes taps on the state view do nothing.
     */
    public StateUtils(View viewGroup, final OnScreenClickListener onScreenClickListener) {
        stateView = viewGroup.findViewById(R.id.layout_state);
        ivState = (ImageView) viewGroup.findViewById(R.id.iv_state);
        tvStateName = (TextView) viewGroup.findViewById(R.id.tv_name);
        tvStateName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvStateDetail = (TextView) viewGroup.findViewById(R.id.tv_detail);
        tvStateDetail.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));

        tv_loading = (TextView) viewGroup.findViewById(R.id.tv_loading);
        tv_loading.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));

        loadingMoreView = viewGroup.findViewById(R.id.layout_load_more);
        ivLoadingMore = (ImageView) viewGroup.findViewById(R.id.iv_pull_loading);
        ivLoading = (ImageView) viewGroup.findViewById(R.id.iv_loading);
        loadingView = viewGroup.findViewById(R.id.layout_loading);
        if (stateView != null) {
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onScreenClickListener != null) {
                        onScreenClickListener.onScreenClick();
                    }
                }
            });
        }

    }

    /**
     * 显示网络错误界面
     */
    public void showNetError() {
        loadingView.setVisibility(View.GONE);
        // Clickable so a tap on the error screen reaches the listener.
        stateView.setClickable(true);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);
        tvStateName.setText("网络错误");
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请检查网络设置后点击屏幕重试");
    }

    /**
     * 显示服务器错误界面
     */
    public void showServerError() {
        loadingView.setVisibility(View.GONE);
        stateView.setClickable(true);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);
        tvStateName.setText("服务器错误");
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请点击屏幕重试");
    }

    /**
     * 显示没有数据界面
     */
    public void showEmpty() {
        // The empty screen is the only one here that also hides the load-more footer.
        hideLoadingMore();
        loadingView.setVisibility(View.GONE);
        // Not clickable, so tapping an empty screen does not reach the listener.
        stateView.setClickable(false);
        stateView.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_nodata_errortip_nor);
        tvStateName.setText("没有数据");
        tvStateDetail.setVisibility(View.GONE);
    }

    /**
     * 显示加载更多界面
     */
    public void showLoadingMore() {
        // Cached on first use; the cast needs the load-more image to hold an AnimationDrawable.
        if (animationDrawableLoadingMore == null) {
            animationDrawableLoadingMore = (AnimationDrawable) ivLoadingMore.getDrawable();
        }
        animationDrawableLoadingMore.start();
        // The state and loading views are hidden so only the footer shows.
        hideStateView();
        loadingMoreView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载更多界面
     */
    public void hideLoadingMore() {
        // Null-checked, so showEmpty also works on roots without a load-more footer.
        if (loadingMoreView != null) {
            loadingMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载界面
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        stateView.setClickable(false);
        stateView.setVisibility(View.GONE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.anim_loading);
        // Cached on first use from ivLoading, the image in the loading view shown above; the cast
        // needs it to hold an AnimationDrawable.
        if (animationDrawableLoading == null) {
            animationDrawableLoading = (AnimationDrawable) ivLoading.getDrawable();
        }
        animationDrawableLoading.start();
    }

    /**
     * 隐藏状态界面
     */
    public void hideStateView() {
        // Hides the state and loading views; the load-more footer and running animations are left
        // as they are.
        stateView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    /**
     * 界面点击事件回调
     */
    public interface OnScreenClickListener {
        public void onScreenClick();
    }
}
