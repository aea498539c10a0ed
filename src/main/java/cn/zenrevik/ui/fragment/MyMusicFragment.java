/*
 * Lists the user's song lists, followed by one trailing sync entry, in a grid when the device is
 * vertical and a horizontal strip otherwise. onCreate attaches a list observer and a user-info
 * observer, and onDestroy detaches both. Every user-info callback, and every list callback except
 * initComplete and startLoad, redraws through update, so logins, logouts, inserts, deletes and
 * renames all rebuild the same way. update reads the list manager's show list, leaves out the
 * favorites list, picks an icon by list type and appends the sync item. A click opens a list as a
 * MINE source or, on the sync item, starts a cloud synchronize.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.FullyLinearLayoutManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MyMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyMusicFragment extends BaseKuwoFragment {
    private RecyclerView rvContent;
    private MyMusicAdapter mAdapter = null;

    private TextView tvTilte;
    private TextView tv_back_name;
    private TextView tv_back;

    public MyMusicFragment() {
        setLayoutContentId(R.layout.layout_content);
        setLayoutTopId(R.layout.layout_base_title_top);
    }

    /**
     * The back arrow and the back label share this handler; both pop one fragment through the
     * controller.
     */
    private View.OnClickListener onClckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTilte = (TextView) view.findViewById(R.id.tv_title_name);
        tvTilte.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvTilte.setText("我的歌单");
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(onClckListener);
        // The back control is cast to TextView so that it takes the skin text color like the title
        // and label.
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(onClckListener);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // In vertical orientation the grid column count comes from settings. Otherwise a
        // horizontal linear manager lays the items out in one row.
        if(DeviceUtils.isVertical()){
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
            rvContent.setLayoutManager(layoutManager);
        }else{
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext(),FullyLinearLayoutManager.HORIZONTAL,false);
            rvContent.setLayoutManager(layoutManager);
        }
        mAdapter = new MyMusicAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // update never assigns musicList on the sync item, which is why only earlier
                // positions pass it to the jump.
                MyMusicAdapter.MyMusicItem myMusicItem = (MyMusicAdapter.MyMusicItem) adapter.getItem(position);
                // the last item is the sync entry
                if (position < adapter.getItemCount() - 1) {
                    JumpUtils.jump(myMusicItem.musicList,SourceType.MINE);
                } else if (position == adapter.getItemCount() - 1) {
                    // The toast appears right after the sync request is issued; this handler does
                    // not wait for the sync to finish.
                    CloudMgrImpl.getInstance().synchronize();
                    ToastUtil.showDefault("同步中...");
                }
            }
        });
        rvContent.setAdapter(mAdapter);
        update();
    }

    /**
     * Each login, logout, registration, status or SMS event triggers a rebuild, whatever its
     * success flag.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new IUserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String code) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg, int logoutType) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String msg, String code) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogined, String errorInfo) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String msg, String code) {
            update();
        }
    };

    /**
     * Each list mutation triggers a full rebuild rather than an incremental change to the adapter.
     */
    private IListObserver listObserver = new IListObserver() {
        @Override
        public void IListObserver_initComplete() {

        }

        @Override
        public void IListObserver_insertList(String listName) {
            update();
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            update();
        }

        @Override
        public void IListObserver_changeName(String newName, String oldName) {
            update();
        }

        @Override
        public void IListObserver_loadComplete() {
            update();
        }

        @Override
        public void IListObserver_startLoad() {

        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
            update();
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            update();
        }
    };

    /**
     * The item list is rebuilt from scratch on each call. For example, a show list of [PC default,
     * favorites, A] yields the PC default entry with the default icon, A with the regular icon,
     * then the sync entry. That is 3 items, with sync at position 2.
     */
    private void update() {
        List<MyMusicAdapter.MyMusicItem> myMusicItems = new ArrayList<>();
        List<MusicList> musicLists = ModMgr.getListMgr().getShowList();
        for (MusicList musicList : musicLists) {
            // Each list's name is logged at error level on every rebuild.
            Log.e("我的歌单", musicList.getShowName());
            // Favorites never appears here, so adapter positions do not match positions in the
            // show list.
            if (musicList.getType() == ListType.LIST_MY_FAVORITE)
                continue;
            int imgId = 0;
            MyMusicAdapter.MyMusicItem myMusicItem = new MyMusicAdapter.MyMusicItem();
            myMusicItem.listName = musicList.getShowName();
            if (musicList.getType() == ListType.LIST_PC_DEFAULT) {
                imgId = R.drawable.icon_my_song_list_default_selector;
            } else {
                imgId = R.drawable.icon_my_song_list_selector;
            }
            myMusicItem.imgId = imgId;
            myMusicItem.musicList = musicList;
            myMusicItems.add(myMusicItem);
        }
        MyMusicAdapter.MyMusicItem myMusicItem = new MyMusicAdapter.MyMusicItem();
        myMusicItem.listName = "同步";
        myMusicItem.imgId = R.drawable.icon_my_song_list_refresh_selector;
        myMusicItems.add(myMusicItem);
        // The adapter receives the complete new list, sync entry included, in one call.
        mAdapter.setMusicItems(myMusicItems);
    }
}
