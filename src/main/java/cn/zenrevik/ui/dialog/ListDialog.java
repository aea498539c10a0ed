/*
 * Shows a titled dialog with a vertical RecyclerView whose adapter the caller supplies through
 * setBaseKuwoAdapter. The adapter must be set before the first show, because onCreate reads it
 * only once. The layout is inflated in the constructor and its views are bound in onCreate.
 * createListDialogAdapter builds a preselected ListDialogAdapter, and id2Postion maps an item id
 * to its row.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.ListDialogAdapter;

import java.util.List;

public class ListDialog extends Dialog{

    private View rootView;
    private RecyclerView recyclerView;
    private BaseKuwoAdapter adapter;
    private TextView tvTitle;
    private String title;

    public ListDialog(Context context, String title) {
        super(context);
        this.title = title;
        setView();
    }

    public static ListDialogAdapter createListDialogAdapter(Context context, List<ListDialogAdapter.ListDialogItem> list, int selectItem, BaseKuwoAdapter.OnItemClickListener listener) {
        ListDialogAdapter adapter = new ListDialogAdapter(context);
        adapter.setSelected(selectItem);
        adapter.setList(list);
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    private void setView() {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.x560);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.y500);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        // Inflated here rather than in onCreate so that onCreate can look up views in it.
        rootView = View.inflate(getContext(), R.layout.dialog_list, null);
        setContentView(rootView, layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns the index of the first item with the given id, or 0 when the list is null or holds
     * no match. For example, ids [3, 7, 9] with id 7 give 1, while id 5 gives 0, the same result
     * as a match at the first row.
     */
    protected int id2Postion(List<ListDialogAdapter.ListDialogItem> ls, int id) {
        if (ls != null) {
            for (int i = 0; i < ls.size(); i++) {
                if (ls.get(i).getId() == id) {
                    //find
                    return i;
                }
            }
            //default
            return 0;
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // With no adapter, or an adapter with no items, the list is hidden and only the title
        // shows.
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setBaseKuwoAdapter(BaseKuwoAdapter adapter) {
        this.adapter = adapter;
    }

}
