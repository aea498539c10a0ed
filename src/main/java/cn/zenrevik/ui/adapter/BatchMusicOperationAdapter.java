/*
 * Lists songs for a batch operation, one row per item. Each row shows a selection mark, a
 * two-digit index, the artist and the song name. The caller builds BatchOperateMusicListItem
 * objects, sets their selection flags and passes the list to update; the adapter only reads them.
 * Text colours come from the current skin when each row view is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class BatchMusicOperationAdapter extends BaseKuwoAdapter {

    private Context context;
    /**
     * Each item pairs a Music with its selection flag, and the list is replaced through update.
     */
    private List<BatchOperateMusicListItem> items = new ArrayList<>();

    public BatchMusicOperationAdapter(Context context) {
        this.context = context;
    }

    /**
     * The return type is narrowed to BatchOperateMusicListItem, so onBindViewHolder can use it
     * without a cast.
     */
    @Override
    public BatchOperateMusicListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;

        BatchOperateMusicListItem item = getItem(position);
        // Positions start at 0, so the displayed index is position plus one. It is zero-padded
        // below ten: position 0 gives "01", position 8 gives "09", and position 9 gives "10".
        String pos = "" + (position + 1);
        if (position < 9) {
            pos = "0" + (position + 1);
        }
        // The state is set in both branches, so a recycled row never keeps the previous item's
        // mark.
        if (item.isSelected()) {
            musicViewHolder.btnSelect.setSelected(true);
        } else {
            musicViewHolder.btnSelect.setSelected(false);
        }
        musicViewHolder.tvIndex.setText(pos);
        // Artist and name are read straight from the Music fields, so item.getMusic() must be
        // non-null for every item.
        musicViewHolder.tvArtist.setText(item.getMusic().artist);
        musicViewHolder.tvSongName.setText(item.getMusic().name);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_batch_music, null);
        return new MusicViewHolder(view);
    }

    /**
     * The caller's list is kept by reference, and notifyDataSetChanged rebinds every visible row.
     */
    public void update(List<BatchOperateMusicListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A mutable pair of a song and a selected flag. The flag defaults to false until the caller
     * sets it.
     */
    public static class BatchOperateMusicListItem {
        private boolean isSelected;
        private Music music;

        public Music getMusic() {
            return music;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public static class MusicViewHolder extends BaseKuwoViewHolder {

        private ImageView btnSelect;
        private TextView tvIndex;
        private TextView tvArtist;
        private TextView tvSongName;

        public MusicViewHolder(View itemView) {
            super(itemView);
            btnSelect = (ImageView) itemView.findViewById(R.id.check);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            tvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            tvSongName = (TextView) itemView.findViewById(R.id.tv_song_name);
            // Colours are read from SkinMgr once, when the holder is built. A holder therefore
            // keeps the skin colour that was active when it was created.
            tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvSongName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvIndex.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }

}
