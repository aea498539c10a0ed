/*
 * Offers music lists in a dialog and reports the one the user picks. Every constructor calls
 * setView, which inflates the layout and wires the add button, then fills mLists in initData and
 * binds it in initList. Selection is a single-choice toggle: it is stored as a flag on each
 * MusicList and mirrored in selectMusicList. The add button hands the choice to addToList and
 * closes the dialog. Picking the placeholder entry made for users who aren't logged in opens the
 * login dialog instead of reporting the choice.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ui.adapter.AddToMusicListDialogAdapter1;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListSelectDialog extends Dialog {


    private RecyclerView listView;
    private List<MusicList> mLists;
    private TextView btnAdd;
    private AddToMusicListDialogAdapter1 mAdapter;
    /**
     * The single chosen entry, or null when nothing is chosen; the add button does nothing while
     * it is null.
     */
    private MusicList selectMusicList;
    private final String name = "我的歌单";
    private OnAddListener onAddListener;
    private Music music;
    private String listName;

    public interface OnAddListener {
        void onAdd(ListType newListType, String newListName);
    }

    public FavoriteListSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    protected FavoriteListSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    /**
     * Fields are assigned before setView because initData reads music and listName. The other
     * constructors leave both null, so every shown list is offered.
     */
    public FavoriteListSelectDialog(Context context, String listName, Music music, OnAddListener onAddListener) {
        super(context);
        this.music = music;
        this.listName = listName;
        this.onAddListener = onAddListener;
        setView();
    }

    /**
     * Reports the chosen list's type and name to the listener. For the placeholder entry, a user
     * who is neither logged in nor offline logged in gets the login dialog instead. The click
     * handler dismisses this dialog either way.
     */
    private void addToList() {

        if (selectMusicList != null) {

            if (name.equals(selectMusicList.getName())) {
                int status = ModMgr.getUserInfoMgr().getLoginStatus();
                if (status != UserInfo.LOGIN_STATUS_LOGIN && status != UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
                    DialogUtils.showLoginDialog(getContext());
                } else {
                    if (onAddListener != null) {
                        onAddListener.onAdd(selectMusicList.getType(), selectMusicList.getName());
                    }
                }
            } else {
                if (onAddListener != null) {
                    onAddListener.onAdd(selectMusicList.getType(), selectMusicList.getName());
                }
            }

        }
    }

    /**
     * Puts the list fetched by name first. Unless the song may only be played in the car, it then
     * adds the placeholder (only when not logged in) and every shown list whose name differs from
     * listName. For a car-only song, the dialog offers just that first entry.
     */
    private void initData() {
        mLists = new ArrayList<>();

        MusicList likeList = ModMgr.getListMgr().getList("我喜欢听");
        mLists.add(likeList);

        if (music == null || !music.isPlayOnlyByCar()) {
            int status = ModMgr.getUserInfoMgr().getLoginStatus();
            if (status != UserInfo.LOGIN_STATUS_LOGIN && status != UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
                //添加"我的歌单"
                MusicListInner emptyList = new MusicListInner(ListType.LIST_ORDER, name);
                mLists.add(emptyList);
            }

            List<MusicList> temp = ModMgr.getListMgr().getShowList();
            for (MusicList musicList : temp) {
                if (!musicList.getName().equals(listName)) {
                    mLists.add(musicList);
                }
            }
        }
    }

    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new AddToMusicListDialogAdapter1(getContext());
        // Tapping an unselected row clears every flag and selects that row; tapping the selected
        // row clears it and resets selectMusicList to null.
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                if (!mLists.get(position).isSelected()) {
                    for (MusicList m : mLists) {
                        m.setSelected(false);
                    }
                    mLists.get(position).setSelected(true);
                    selectMusicList = mLists.get(position);
                } else {
                    mLists.get(position).setSelected(false);
                    selectMusicList = null;
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        if (mLists != null) {
            mAdapter.update(mLists);
        }

    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x520);
        int height = context.getResources().getDimensionPixelSize(R.dimen.x500);
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        btnAdd = (TextView) view.findViewById(R.id.btn_add);
        btnAdd.setSelected(true);
        listView = (RecyclerView) view.findViewById(R.id.addList);

        // Clicks are ignored until a row is selected.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMusicList != null) {
                    addToList();
                    dismiss();
                }
            }
        });
        // initData must run before initList so the adapter receives the filled list.
        initData();
        initList();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Selection flags live on the MusicList objects obtained from the list manager, so they
        // are reset here rather than carried into the next time those objects are shown.
        for (MusicList m : mLists) {
            m.setSelected(false);
        }
    }

}
