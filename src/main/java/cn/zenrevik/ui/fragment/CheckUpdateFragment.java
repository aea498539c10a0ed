package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.upgrade.UpgradeManager;

public class CheckUpdateFragment extends BaseKuwoFragment {


    private TextView tvTitle;


    public CheckUpdateFragment() {
        this.setLayoutTopId(R.layout.layout_base_title_top);
        this.setLayoutContentId(R.layout.fragment_check_update);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The back arrow in this layout is a TextView, so it takes the skin text colour like the
        // label beside it.
        TextView backIcon = (TextView) view.findViewById(R.id.iv_back);
        TextView backTxt = (TextView) view.findViewById(R.id.tv_back_name);
        backIcon.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        backTxt.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KwFragmentController.getInstance().back();
                }
            });
        }
        if (backTxt != null) {
            backTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KwFragmentController.getInstance().back();
                }
            });
        }


        TextView update = (TextView) view.findViewById(R.id.check_update);
        // The update entry is visible and clickable only when push updates are enabled; otherwise
        // it is hidden and has no click handler.
        if (DeviceUtils.isPushUpdata()) {
            update.setVisibility(View.VISIBLE);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeManager.manualCheckUpdate();
                }
            });
        } else {
            update.setVisibility(View.GONE);
        }


        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        content.setText("版权所有：\n示例公司\n\n问题和反馈：\nQQ: 000000000");

        TextView version = (TextView) view.findViewById(R.id.version);
        version.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        // The version line shows DeviceUtils.VERSION_CODE after its label, and the channel line
        // below does the same with DeviceUtils.UMENG_CHANNEL.
        version.setText("当前版本：" + DeviceUtils.VERSION_CODE);

        TextView tvChannel = (TextView) view.findViewById(R.id.channel);
        tvChannel.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvChannel.setText("渠 道 号：" + DeviceUtils.UMENG_CHANNEL);

        tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitle.setText("关于我们");
        tvTitle.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
    }


}
