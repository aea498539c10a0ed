/*
 * Makes both the hardware back key and the two back views of this online-music page pop the
 * current fragment and then call JumpUtils.jump(6). Leaving by either route therefore ends on the
 * same jump target, not just the previous page.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.JumpUtils;

/**
 * 相似歌曲
 */
public class SimilarSongFragment extends OnlineMusicFragment {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KwFragmentController.getInstance().back();
            JumpUtils.jump(6);
            // Returning true consumes the key, so super.onKeyDown never runs and its own back
            // handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_back_name).setOnClickListener(onClickListener);
    }

    /**
     * This one listener is shared by iv_back and tv_back_name, so both views behave the same as
     * the back key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KwFragmentController.getInstance().back();
            JumpUtils.jump(6);
        }
    };

}
