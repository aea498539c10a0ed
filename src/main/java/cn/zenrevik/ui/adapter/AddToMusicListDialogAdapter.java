/*
 * Shows a list of MusicList entries in a RecyclerView, one row per entry with a name and a
 * selection icon. The caller hands in the list through update, and onBindViewHolder fills each row
 * after the base class has tagged it for clicks. The first row always shows a fixed label in place
 * of the entry's own name.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.MusicList;

import java.util.ArrayList;
import java.util.List;

public class AddToMusicListDialogAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<MusicList> musicLists = new ArrayList<>();

    public AddToMusicListDialogAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return musicLists.get(position);
    }

    @Override
    public int getItemCount() {
        return musicLists.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder here only ever creates MusicListViewHolder.
        MusicListViewHolder musicListViewHolder = (MusicListViewHolder) holder;
        MusicList musicList = musicLists.get(position);
        // Row 0 shows the fixed label whatever getShowName returns, and every other row uses the
        // entry's own name.
        if (position == 0) {
            musicListViewHolder.tvName.setText("播放列表");
        } else {
            musicListViewHolder.tvName.setText(musicList.getShowName());
        }
        // Both branches set the state explicitly, because a recycled holder may still carry the
        // previous row's selection.
        if (musicList.isSelected()) {
            musicListViewHolder.iconSelect.setSelected(true);
        } else {
            musicListViewHolder.iconSelect.setSelected(false);
        }

    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_add_music_list_dialog, null);
        return new MusicListViewHolder(view);
    }

    public void update(List<MusicList> musicLists) {
        // The caller's list is kept by reference, so any later change the caller makes shows up on
        // the next bind. notifyDataSetChanged rebinds every visible row.
        this.musicLists = musicLists;
        notifyDataSetChanged();
    }

    public static class MusicListViewHolder extends BaseKuwoViewHolder {

        private TextView tvName;
        private ImageView iconSelect;

        public MusicListViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.list_name);
            iconSelect = (ImageView) itemView.findViewById(R.id.iv_select_state);
        }
    }

}
