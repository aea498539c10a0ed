/*
 * Lists MyMusicItem entries, each as a row with an icon resource, a name and a detail line. The
 * owner passes in the whole list through setMusicItems, which replaces the backing list and
 * refreshes the view. Binding copies the item's fields into the row views. The skin manager
 * supplies the text colors once, when each row view is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class MyMusicAdapter extends BaseKuwoAdapter {

    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before setMusicItems runs. setMusicItems replaces this
     * field with the caller's list rather than copying it.
     */
    private List<MyMusicItem> musicItems = new ArrayList<>();

    public MyMusicAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return musicItems.get(position);
    }


    @Override
    public int getItemCount() {
        return musicItems.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MyMusicViewHolder viewHolder = (MyMusicViewHolder) holder;
        MyMusicItem item = musicItems.get(position);
        // imgId is used as a drawable resource id.
        viewHolder.ivIcon.setImageResource(item.imgId);
        viewHolder.tvDetail.setText(item.listDetail);
        viewHolder.tvName.setText(item.listName);
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(mContext, R.layout.item_kuwo_local, null);
        return new MyMusicViewHolder(rootView);
    }


    public static class MyMusicViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvDetail;
        private ViewGroup.LayoutParams params;

        public MyMusicViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_item_icon);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvDetail = itemView.findViewById(R.id.tv_item_detail);
            // The colors are read once per created holder, so a reused row keeps the skin color
            // from when it was created.
            tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvDetail.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }

    /**
     * The caller's list becomes the backing list, so later changes to it show at the next refresh.
     */
    public void setMusicItems(List<MyMusicItem> musicItems) {
        this.musicItems = musicItems;
        notifyDataSetChanged();
    }

    public static class MyMusicItem {
        public int imgId;
        public String listName;
        public String listDetail;
        public MusicList musicList;
    }
}
