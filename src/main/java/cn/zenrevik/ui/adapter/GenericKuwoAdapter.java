package cn.zenrevik.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseKuwoAdapter over a list of T. Subclasses create and bind the rows.
 */
public abstract class GenericKuwoAdapter<T> extends BaseKuwoAdapter {

    protected Context context;
    private List<T> list = new ArrayList<T>();

    public GenericKuwoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list, so its later changes show after the next notify.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
