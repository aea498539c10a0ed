/*
 * Shows one skin pack's thumbnail images as pages in a ViewPager and lets the user apply that
 * skin. setSkinPack must run before onViewCreated, because onViewCreated builds the thumbnail
 * directory path from skinPack. Clicks only act when MultiOperationUtil.CanExcute allows them. A
 * paid skin needs CarPlay VIP, and without it a dialog leads to the VIP payment page instead.
 * Applying a skin goes through SkinMgr, then a delayed callback hides the spinner and pops this
 * page.
 */
package cn.zenrevik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.SkinDetailAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 皮肤详情
 */
public class SkinDetailFragment extends BaseKuwoFragment implements FullScreenFragmentInterface {

    /**
     * Stays null until setSkinPack is called; onViewCreated, the click handler and useSkin all
     * dereference it.
     */
    private SkinPack skinPack = null;
    private SkinDetailAdapter adapter = null;
    private ProgressBar progressBar;
    private ViewPager rvContent;
    private View backGroundView;

    public SkinDetailFragment() {
        setLayoutContentId(R.layout.layout_skin_detail);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置顶部
        TextView ivBack = (TextView) view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        if (ivBack != null) {
            ivBack.setOnClickListener(onClickListener);
        }
        backGroundView = view.findViewById(R.id.background);
        view.findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        // 设置皮肤背景
        backGroundView.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));
        view.findViewById(R.id.tv_use_skin).setOnClickListener(onClickListener);
        // This view is registered, but its id has no case in the switch, so its clicks are taken
        // with no action.
        view.findViewById(R.id.skin_detail_bottom).setOnClickListener(onClickListener);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        rvContent = (ViewPager) view.findViewById(R.id.rv_content);
        // The directory is joined to the skin path with no separator added, while "/" is put
        // between the skin path and the thumbnails path. For example, a file "a.png" in that
        // folder becomes filePath + "/a.png" in the list.
        String filePath = DirUtils.getDirectory(13) + skinPack.getSkinPath() + "/" + skinPack.getThumbnailsPath();
        LogMgr.e("Skin", "filePath:" + filePath);
        List<String> list = new ArrayList<>();
        File file = new File(filePath);
        String[] files = file.list();
        // File.list returns null when the path is not a readable directory. The list then stays
        // empty and the pager shows no pages.
        if (files != null) {
            for (String name : files) {
                list.add(filePath + "/" + name);
            }
        }
        adapter = new SkinDetailAdapter(getContext(), list);
        adapter.setSkinPack(skinPack);
        // Keeps up to three pages on each side of the current one alive.
        rvContent.setOffscreenPageLimit(3);
        rvContent.setAdapter(adapter);
        //page间距
        rvContent.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x30));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every click first passes the "SkinDetailFragment" key to CanExcute, and nothing
            // happens when it returns false.
            if (MultiOperationUtil.CanExcute("SkinDetailFragment")) {
                switch (v.getId()) {
                    case R.id.tv_back:
                    case R.id.iv_back:
                        KwFragmentController.getInstance().back();
                        break;
                    case R.id.tv_use_skin:
                        // A paid skin is blocked for non-VIP users: the dialog's button jumps to
                        // the web VIP page tagged SKIN_PAY, and the skin is not applied.
                        if (skinPack.isNeedPay() && !MusicChargeUtils.isCarPlayVip()) {
                            DialogUtils.showSimpleWhiteDialog(getContext(), "提 示", getContext().getResources().getString(R.string.dialog_content_tips_use_pay_skin), "立即开通", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.SKIN_PAY, null);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            useSkin();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Call this right after the fragment is shown and before its view is created.
     */
    public void setSkinPack(SkinPack skinPack) {
        this.skinPack = skinPack;
    }

    /**
     * Shows the spinner, applies the skin and toasts its name. It then schedules a callback with a
     * 500 delay that hides the spinner and pops back to the previous page.
     */
    private void useSkin() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        SkinMgr.getIntance().useSkin(skinPack);
        ToastUtil.show("已设置皮肤<" + skinPack.getSkinName() + ">");
        MessageManager.getInstance().asyncRun(500, new MessageManager.Runner() {

            @Override
            public void call() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                KwFragmentController.getInstance().back();
            }
        });
    }
}
