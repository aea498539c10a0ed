/*
 * A modal dialog that shows a list of strings in which at most one row can be selected, with the
 * title button acting as the confirm button. Every constructor ends in setView, which inflates and
 * sizes the window, wires the confirm click and then calls initList. initList attaches the adapter
 * and wraps each string in a SelectModle. Row clicks toggle the selection flags and record
 * selectPos. Confirm passes selectPos to the listener and then dismisses, but only when a row is
 * selected and a listener was supplied.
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
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SelectListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends Dialog {

    private TextView btnAdd;
    private RecyclerView listView;
    private List<String> mListStr;
    private OnSelectConfirmListener onSelectConfirmListener;
    private SelectListDialogAdapter mAdapter;
    private List<SelectModle> mLists;
    /**
     * -1 means no row is selected, and confirm clicks are ignored while it holds that value.
     */
    private int selectPos = -1;

    public SelectListDialog(Context context, int theme) {
        super(context, theme);
        // No string list is given here, so the list stays empty, and with no listener the confirm
        // button never fires.
        setView("");
    }

    public SelectListDialog(Context context, String listTitle, List<String> strs, OnSelectConfirmListener listener) {
        super(context);
        // Both the listener and the strings must be assigned before setView, because setView
        // reaches initList, which reads mListStr at once.
        this.onSelectConfirmListener = listener;
        mListStr = strs;
        setView(listTitle);
    }

    protected SelectListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView("");
    }

    private void changeData() {
        // On null or empty input mLists stays null, and initList then skips the adapter update.
        if (mListStr != null && mListStr.size() > 0) {
            mLists = new ArrayList<SelectModle>();
            for (String item : mListStr) {
                mLists.add(new SelectModle(item));
            }
        }
    }

    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new SelectListDialogAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int pos) {
                // Clicking an unselected row clears every flag and then selects that row, while
                // clicking the selected row deselects it. Example: with row 1 selected, clicking
                // row 2 gives selectPos 2, and clicking row 2 again gives selectPos -1.
                if(!mLists.get(pos).isSelected()){
                    for (SelectModle item : mLists) {
                        item.setSelected(false);
                    }
                    mLists.get(pos).setSelected(true);
                    selectPos = pos;
                }else {
                    mLists.get(pos).setSelected(false);
                    selectPos = -1;
                }
                // A full refresh is needed because the previously selected row also changes its
                // state.
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        // The data is built after the adapter is attached, and update runs only when there was at
        // least one string.
        changeData();
        if (mLists != null) {
            mAdapter.update(mLists);
        }
    }

    private void setView(String listTitle) {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The dialog gets a fixed pixel size taken from dimension resources rather than wrapping
        // its content.
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setText(listTitle + "");
        btnAdd.setSelected(true);
        listView = view.findViewById(R.id.addList);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold, so with nothing selected the dialog stays open.
                if (onSelectConfirmListener != null && selectPos != -1) {
                    onSelectConfirmListener.confirm(selectPos);
                    dismiss();
                }
            }
        });

        initList();
    }

    public interface OnSelectConfirmListener {
        void confirm(int position);
    }

    /**
     * An inner row model pairing a title with its selected flag, and the adapter renders from this
     * flag.
     */
    public class SelectModle {
        private String titleStr;
        private boolean isSelected;

        public SelectModle(String titleStr) {
            this.titleStr = titleStr;
        }

        public String getTitleStr() {
            return titleStr;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setTitleStr(String titleStr) {
            this.titleStr = titleStr;
        }
    }
}
