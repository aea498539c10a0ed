/*
 * Shows the songs of one music list, each with a check mark, so the user can add the selected
 * songs to another list or delete them. onViewCreated reads the list path, names and ListType from
 * the bundle, builds the views, loads the list through update and then selects every song. Each
 * row item holds its own selected flag while selectedMusics holds the chosen songs. The row click,
 * selectAll and cancelSelectAll keep the two in step, and refreshSelectPercent derives the
 * counter, the button states and the select-all icon from them. A list observer, attached while
 * the view exists, calls update when lists change, which rebuilds the rows and clears the
 * selection.
 */
package cn.zenrevik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BatchMusicOperationAdapter;
import cn.zenrevik.ui.dialog.AddListDialog;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchOperationFragment extends BaseKuwoFragment implements FullScreenFragmentInterface {

    private View bacgGroundView;
    private TextView tvTitle;
    private TextView tv_back_name;
    private TextView tv_back;
    private RecyclerView rvContent = null;

    private ImageView btnSelectAll;
    private TextView tvSelectAll;
    private TextView tvSelectPercent;
    private TextView btnAdd;
    private TextView btnDelete;

    /**
     * Songs that add and delete act on; getOperateListMusic hands out a copy of it.
     */
    private List<Music> selectedMusics = new ArrayList<>();
    /**
     * Every song of the shown list; its size is the total in the "selected/total" counter.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * One row item per song, in the same order as musics; the position given to the row click
     * indexes this list.
     */
    private List<BatchMusicOperationAdapter.BatchOperateMusicListItem> mData = new ArrayList<>();
    private BatchMusicOperationAdapter mAdapter;
    /**
     * Used only to find local disk and path lists.
     */
    private String path;
    private String musicListShowName;
    /**
     * Names the list for user-created lists, for removal from non-local lists, for the add dialog,
     * and for the insertOverflow filter.
     */
    private String musiclistName;
    private ListType listType;
    /**
     * Set by initMusicList; it stays null when no list type was given.
     */
    private MusicList musicList;

    public BatchOperationFragment() {
        // Layouts are set in the constructor so they are in place before the base class builds the
        // view.
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_batch_operation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getKuwoBundle();
        if (bundle != null){
            path = bundle.getString("key_music_list_path");
            musicListShowName = bundle.getString("key_music_list_show_name");
            musiclistName = bundle.getString("key_music_list_name");
            listType = (ListType) bundle.getSerializable("key_music_list_type");
        }

        // initView must come first: update uses mAdapter, and refreshSelectPercent writes to the
        // counter and buttons.
        initView(view);
        update();

        // Selecting all after update copies the freshly loaded songs. Example: a 12-song list
        // opens with 12/12 selected and both buttons enabled.
        btnSelectAll.setSelected(true);
        selectAll();

        // Registered with the view and removed in onDestroyView, so a recreated view gets refreshes.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    private void initView(View view) {
        bacgGroundView = view.findViewById(R.id.background);
        bacgGroundView.setBackgroundDrawable(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));

        tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitle.setText("批量操作");
        tvTitle.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back_name.setOnClickListener(clickListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_back.setOnClickListener(clickListener);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // The songs are shown in a vertical list.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BatchMusicOperationAdapter(getContext());
        rvContent.setAdapter(mAdapter);

        btnSelectAll = (ImageView) view.findViewById(R.id.selectAll);
        btnSelectAll.setOnClickListener(clickListener);
        tvSelectAll = (TextView) view.findViewById(R.id.tvSelectAll);
        tvSelectAll.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tvSelectAll.setOnClickListener(clickListener);

        // A tap toggles one row: it removes or adds that row's Music in selectedMusics, flips the
        // row flag and refreshes the counter. Example: with 10 of 10 selected, one tap gives 9/10
        // and clears the select-all icon.
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {

                BatchMusicOperationAdapter.BatchOperateMusicListItem mLitem = mData.get(position);
                if (mLitem.isSelected()) {
                    selectedMusics.remove(mLitem.getMusic());
                    mLitem.setSelected(false);
                } else {
                    selectedMusics.add(mLitem.getMusic());
                    mLitem.setSelected(true);
                }
                refreshSelectPercent();
                mAdapter.notifyDataSetChanged();
            }
        });


        tvSelectPercent = (TextView) view.findViewById(R.id.selectPercent);
        tvSelectPercent.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        btnAdd = (TextView) view.findViewById(R.id.btn_add);
        btnDelete = (TextView) view.findViewById(R.id.btn_delete);

        btnAdd.setOnClickListener(mCliclListener);
        btnDelete.setOnClickListener(mCliclListener);
    }

    /**
     * Handles the add and delete buttons; back and select-all go through clickListener.
     */
    private View.OnClickListener mCliclListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_add:
                    showAddDialog();
                    break;
                case R.id.btn_delete:
                    showDeleteDialog();
                    break;

            }
        }
    };

    private void showAddDialog() {
        // The current list name is passed to the dialog, and the list the user picks is forwarded
        // to addToList.
        DialogUtils.showAddToMusicListDialog(getContext(), musiclistName, new AddListDialog.OnAddListener() {

            @Override
            public void onAdd(ListType listType, String listName) {
                addToList(listType, listName);
            }
        });
    }

    private void showDeleteDialog() {
        String message = null;
        // The warning text depends on the list type: local and downloaded lists warn that files
        // will be deleted, and the other types describe removing the songs from a list.
        switch (listType) {

            case LIST_LOCAL_ALL:
            case LIST_LOCAL_DISK:
            case LIST_LOCAL_PATH:
            case LIST_LOCAL_ARTIST:
            case LIST_DOWNLOAD_FINISHED:
                message = "您将要删除所选歌曲的本地文件";
                break;
            case LIST_RECENTLY_PLAY:
                message = "您将要删除所选歌曲的最近播放记录";
                break;
            case LIST_MY_FAVORITE:
                message = "您将要把所选歌曲从我喜欢听中移除";
                break;
            case LIST_USER_CREATE:
            case LIST_PC_DEFAULT:
                message = "您将要把所选歌曲从" + musicListShowName + "中移除";
                break;
            default:
                message = "您将要删除所选歌曲";
                break;
        }
        DialogUtils.showSimpleWhiteDialog(getContext(), "提  示", message,
                "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; the negative button just dismisses.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                deleteMusic();

                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void deleteMusic() {

        // Local and downloaded lists go through the local manager and the download proxy; any
        // other list has the songs removed from musiclistName by the list manager. Both paths log
        // the operation. Unlike addToList, this does not clear the selection itself.
        List<Music> musics = getOperateListMusic();
        if (ListHelp.isDownloadOrLocal(listType)) {

            ModMgr.getLocalMgr().deleteLocalMusic(musicList, musics, true);
            MainService.getDownloadProxy().deleteDownloadMusic(musics);
            ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.Delete, musics, ModMgr.getListMgr().getList(musiclistName),
                    -1);
        } else {
            ModMgr.getListMgr().deleteMusic(musiclistName, musics);
            ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.Remove_From, musics, ModMgr.getListMgr().getList(musiclistName),
                    -1);
        }
        ToastUtil.showDefault("删除成功");
    }

    private void addToList(ListType listType, final String listName) {
        List<Music> musics = getOperateListMusic();
        // The songs are inserted into the chosen list and logged, and then the selection is
        // cleared.
        ModMgr.getListMgr().insertMusic(listName, musics);
        ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.AddTo, musics, ModMgr.getListMgr().getList(listName),
                -1);
        ToastUtil.showDefault("添加成功");
        cancelSelectAll();
    }

    private List<Music> getOperateListMusic() {
        // A new list is built, so later changes to selectedMusics, such as update clearing it, do
        // not change the list being worked on. With nothing selected the result is empty.
        List<Music> musics = new ArrayList<>();
        if (selectedMusics != null && selectedMusics.size() != 0) {
            for (Music music : selectedMusics) {
                musics.add(music);
            }
        }

        return musics;
    }

    /**
     * Clears every row flag and the selection, which sets the counter to 0/total and disables both
     * buttons.
     */
    private void cancelSelectAll() {
        for (BatchMusicOperationAdapter.BatchOperateMusicListItem mitem : mData) {
            mitem.setSelected(false);
        }

        selectedMusics.clear();

        refreshSelectPercent();

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Replaces the selection with every song in musics. If update() found no list, musics is
     * empty.
     */
    private void selectAll() {
        for (BatchMusicOperationAdapter.BatchOperateMusicListItem mitem : mData) {
            mitem.setSelected(true);
        }
        selectedMusics.clear();
        selectedMusics.addAll(musics);

        refreshSelectPercent();

        mAdapter.notifyDataSetChanged();

    }

    private void refreshSelectPercent() {
        // Example: 3 of 12 selected shows "3/12" with both buttons enabled. At 0 the buttons are
        // disabled. Equal counts, including 0 of 0, mark the select-all icon as selected.
        long selectCount = selectedMusics.size();
        long allCount = musics.size();
        String percent = selectCount + "/" + allCount;
        tvSelectPercent.setText("已选" + (percent) + "首歌曲");
        if (selectCount <= 0) {
            btnAdd.setEnabled(false);
            btnDelete.setEnabled(false);
        } else {
            btnAdd.setEnabled(true);
            btnDelete.setEnabled(true);
        }

        if (selectCount == allCount) {
            btnSelectAll.setSelected(true);
        } else {
            btnSelectAll.setSelected(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back_name:
                case R.id.iv_back:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.selectAll:
                case R.id.tvSelectAll:
                    // The icon's current state decides whether this selects or clears everything.
                    // refreshSelectPercent then sets the icon again from the counts.
                    if (btnSelectAll.isSelected()) {
                        btnSelectAll.setSelected(false);
                        cancelSelectAll();
                    } else {
                        btnSelectAll.setSelected(true);
                        selectAll();
                    }
                    break;
            }
        }
    };

    /**
     * Local lists come from the local manager, keyed by path or display name. Named lists come
     * from the list manager, and any other type is looked up by display name. A null listType
     * leaves musicList as it was.
     */
    private void initMusicList() {

        if (listType != null) {
            switch (listType) {
                case LIST_LOCAL_ALL:
                    musicList = ModMgr.getLocalMgr().getAllMusics();
                    break;
                case LIST_LOCAL_DISK:
                case LIST_LOCAL_PATH:
                    musicList = ModMgr.getLocalMgr().getList(path, listType);
                    break;
                case LIST_LOCAL_ARTIST:
                    musicList = ModMgr.getLocalMgr().getList(musicListShowName, listType);
                    break;
                case LIST_RECENTLY_PLAY:
                    musicList = ModMgr.getListMgr().getList("最近播放");
                    break;
                case LIST_MY_FAVORITE:
                    musicList = ModMgr.getListMgr().getList("我喜欢听");
                    break;
                case LIST_USER_CREATE:
                    musicList = ModMgr.getListMgr().getList(musiclistName);
                    break;
                case LIST_DOWNLOAD_FINISHED:
                    musicList = ModMgr.getListMgr().getList("download.finish");
                    break;
                case LIST_PC_DEFAULT:
                    musicList = ModMgr.getListMgr().getList("PC默认列表");
                    break;
                default:
                    musicList = ModMgr.getListMgr().getList(musicListShowName);
                    break;
            }
        }
    }

    private void update() {
        // Rows and selection are cleared first, so every reload drops the current selection. If no
        // list is found, the adapter and counter are left as they were.
        mData.clear();
        selectedMusics.clear();

        initMusicList();
        if (musicList != null) {
            // musics is replaced with the list's current songs before the rows are rebuilt from
            // it.
            musics = musicList.toList();
            for (Music music : musics) {
                BatchMusicOperationAdapter.BatchOperateMusicListItem mLitem = new BatchMusicOperationAdapter.BatchOperateMusicListItem();
                mLitem.setMusic(music);
                mData.add(mLitem);
            }
            mAdapter.update(mData);
            refreshSelectPercent();

            // An empty list closes this screen, but only while it is the top fragment, so an
            // update arriving in the background does not pop some other screen.
            if (musics == null || musics.size() <= 0) {
                if (KwFragmentController.getInstance().getTopTag().equals("BatchOperate")) {
                    KwFragmentController.getInstance().back();
                }
            }
        }

    }

    /**
     * Only deleteList, insertOverflow for the shown list, and updateMusic trigger a reload; the
     * other callbacks just call the base class.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_changeName(String newName, String oldName) {
            super.IListObserver_changeName(newName, oldName);
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            super.IListObserver_deleteList(listName);

            update();
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_insertList(String listName) {
            super.IListObserver_insertList(listName);
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            super.IListObserver_insertOverflow(listName);
            // Only an overflow on the list shown here triggers a reload.
            if (listName.equals(musiclistName)) {
                update();
            }
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
        }

        @Override
        public void IListObserver_startLoad() {
            super.IListObserver_startLoad();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
            super.IListObserver_updateMusic(listName, deleted, inserted);
            // A music update on any list reloads this screen, whatever its name.
            update();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }
}
