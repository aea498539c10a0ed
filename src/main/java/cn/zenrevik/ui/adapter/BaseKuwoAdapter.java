/*
 * Base for the app's RecyclerView adapters, giving them a single item-click path. Each bind stores
 * the row position as the row view's tag and attaches one shared listener. That listener reads the
 * tag back and reports it to whatever was registered with setOnItemClickListener. Subclasses must
 * call super.onBindViewHolder, or their rows never respond to clicks.
 */
package cn.zenrevik.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseKuwoAdapter extends RecyclerView.Adapter<BaseKuwoAdapter.BaseKuwoViewHolder>{

    public interface OnItemClickListener {
        public void onItemClick(BaseKuwoAdapter adapter, int position);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * The tag is turned into a string and parsed, so tag 3 becomes "3" and then
     * onItemClick(adapter, 3). A tag that does not parse leaves pos at -1, and no callback is
     * made.
     */
    private View.OnClickListener _onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int pos = -1;
                try {
                    String obj = "" + v.getTag();
                    pos = Integer.parseInt(obj);
                } catch (NumberFormatException e) {
                }
                if( pos >= 0) {
                    onItemClickListener.onItemClick(BaseKuwoAdapter.this, pos);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {

        //itemView pos，用于点击响应;
        holder.itemView.setTag(position);
        //内部统一使用_onClickListener
        holder.itemView.setOnClickListener(_onClickListener);

    }

    @Override
    public int getItemCount() {
        // Subclasses override this; left as is, the adapter reports zero rows.
        return 0;
    }

    public abstract Object getItem(int position);

    /**
     * 为item设置点击响应;
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class BaseKuwoViewHolder extends RecyclerView.ViewHolder{
        public BaseKuwoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
