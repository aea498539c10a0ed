/*
 * Lists the skins from SkinMgr in a horizontal RecyclerView and opens SkinDetailFragment for the
 * tapped skin. The list reloads from SkinMgr on every resume. A skin-manager observer is attached
 * at the end of onViewCreated and detached in onDestroy. On a skin change it recolors the title
 * and the two back views with the new text color.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SkinPickerAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

/***
 * 皮肤商店页面
 */
public class SkinPickerFragment extends BaseKuwoFragment {

    private RecyclerView rvContent;
    private SkinPickerAdapter adapter = null;
    private TextView tvListName;
    private TextView tv_back;
    private TextView tv_back_name;


    /**
     * Only ChangeSkin does anything. Added or deleted skins show up at the next resume, when
     * update reloads the list.
     */
    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {
        @Override
        public void ISkinManagerOb_AddSkin() {

        }

        @Override
        public void ISkinManagerOb_ChangeSkin() {
            // These fields are assigned in onViewCreated before the observer is attached there, so
            // they are set whenever this callback runs.
            tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvListName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }

        @Override
        public void ISkinManagerOb_DeleteSkin() {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.iv_search:
                    JumpUtils.jump(8);
                    break;
            }
        }
    };

    public SkinPickerFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Reloads only when refresh is false, and a true value does nothing. The only caller,
     * onFragmentResume, passes false.
     */
    private void update(boolean refresh) {
        if (!refresh) {
            adapter.update(SkinMgr.getIntance().getSkins());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach at the end of onViewCreated, so the observer is not left
        // registered after this fragment is destroyed.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // This needs the adapter that onViewCreated creates, so the view must exist before the
        // first resume.
        update(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The title and back views are found, colored and wired before super.onViewCreated runs.
        // The list setup follows after it.
        tvListName = (TextView) view.findViewById(R.id.tv_title_name);
        tvListName.setText("皮肤");
        tvListName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));

        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(onClickListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(onClickListener);

        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // Horizontal, non-reversed layout, so skins scroll left to right.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvContent.setLayoutManager(manager);
        adapter = new SkinPickerAdapter(getContext());
        rvContent.addItemDecoration(new SpaceItemDecoration(10));
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                SkinPack skinPack = ((SkinPickerAdapter) adapter).getItem(position);
                // The tag "skin:" plus the skin name gives each skin its own detail fragment tag.
                // The SkinPack is handed over only after showFragment returns, which
                // SkinDetailFragment's onViewCreated relies on.
                SkinDetailFragment skinDetailFragment = (SkinDetailFragment) KwFragmentController.getInstance().showFragment("skin:" + skinPack.getSkinName(), SkinDetailFragment.class, null);
                skinDetailFragment.setSkinPack(skinPack);
            }
        });
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }


}
