/*
 * Lets the user pick one music list as a target and reports the choice through OnAddListener.
 * Building the dialog runs setView, which inflates the fixed-size layout, fills mLists in initData
 * and hands them to the adapter in initList. Row taps keep at most one list selected. The add
 * button calls the listener with that list's type and name and closes the dialog, and detaching
 * from the window clears the selection flags.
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
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.adapter.AddToMusicListDialogAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddListDialog extends Dialog {

    private List<MusicList> mLists;
    private String listName;//不在可选列表中显示的列表名字
    private AddToMusicListDialogAdapter mAdapter;
    private TextView btnAdd;
    private RecyclerView listView;
    private MusicList selectMusicList;
    private OnAddListener onAddListener;

    /**
     * This constructor and the themed one leave listName and onAddListener null, so no list is
     * filtered out and pressing add only dismisses the dialog.
     */
    protected AddListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    public AddListDialog(Context context, String listName, OnAddListener onAddListener) {
        super(context);
        // Both fields are assigned before setView, because initData reads listName while the
        // dialog is being built.
        this.listName = listName;
        this.onAddListener = onAddListener;
        setView();
    }

    public AddListDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    private void addToList() {
        if (selectMusicList != null && onAddListener != null) {
            onAddListener.onAdd(selectMusicList.getType(), selectMusicList.getName());
        }
    }

    /**
     * Rows come in this order: the temporary list first, then the favourites list when the user is
     * logged in online or offline, then every shown list whose name differs from listName.
     */
    private void initData() {
        mLists = new ArrayList<>();
        MusicList temporaryList = ModMgr.getListMgr().getList("list.temporary");
        mLists.add(temporaryList);

        //先把我喜欢的歌放上去
        int loginStatus = ModMgr.getUserInfoMgr().getLoginStatus();
        if (loginStatus == UserInfo.LOGIN_STATUS_LOGIN || loginStatus == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
            MusicList myFavList = ModMgr.getListMgr().getList("我喜欢听");
            if (!"我喜欢听".equals(listName))
                mLists.add(myFavList);
        }

        List<MusicList> showList = ModMgr.getListMgr().getShowList();

        for (MusicList list : showList) {
            if (!list.getName().equals(listName))
                mLists.add(list);
        }
    }

    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new AddToMusicListDialogAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {

                // Example: with row 1 selected, tapping row 3 clears every flag and selects row 3;
                // tapping row 3 again deselects it and clears selectMusicList, so the add button
                // then does nothing.
                if (!mLists.get(position).isSelected()) {
                    for (MusicList musicList : mLists) {
                        musicList.setSelected(false);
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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The selected flag lives on the MusicList objects rather than in the dialog, so it is
        // reset here when the dialog leaves the window.
        for (MusicList musicList : mLists) {
            musicList.setSelected(false);
        }
    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);

        // A transparent window background leaves only the inflated layout's own background visible
        // around the fixed content size.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        setContentView(view, new ViewGroup.LayoutParams(width, height));


        this.btnAdd = (TextView) view.findViewById(R.id.btn_add);

        btnAdd.setSelected(true);

        this.listView = (RecyclerView) view.findViewById(R.id.addList);


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMusicList != null) {
                    //处理添加事件
                    AddListDialog.this.addToList();
                    AddListDialog.this.dismiss();
                }
            }
        });

        // initData must run before initList, since initList passes mLists to the adapter.
        initData();
        initList();

    }


    public interface OnAddListener {
        void onAdd(ListType listType, String listName);
    }
}
