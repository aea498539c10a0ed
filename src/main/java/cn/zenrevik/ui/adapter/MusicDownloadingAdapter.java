/*
 * Builds one list that shows songs still downloading followed by songs whose download has
 * finished. Active tasks come from the download manager and finished songs from the
 * "download.finish" list. initData flattens both into DownloadMusicBean entries marked with a
 * downloading flag, and onBindViewHolder draws each kind of row differently. The list starts empty
 * and is filled only when update(DownloadTask) rebuilds it. The no-argument update redraws without
 * reloading. Delete and add taps pass the row position to the registered listeners through a
 * shared click listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadingAdapter extends BaseKuwoAdapter {
    private Context context;
    /**
     * Downloading tasks come first, in the download manager's order, then finished songs, so
     * adapter positions match task indexes only for the leading downloading part.
     */
    private List<DownloadMusicBean> downloadMusicBeans = new ArrayList<>();
    /**
     * Positions are stored as Integer tags and turned back into numbers through string parsing; a
     * tag that does not parse leaves -1 and the click is dropped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = -1;
            try {
                position = Integer.parseInt("" + v.getTag());
            } catch (NumberFormatException e) {

            }
            if (position > -1) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemDelete(MusicDownloadingAdapter.this, position);
                        }
                        break;
                    // Only finished rows attach this listener to the add control, so this case
                    // fires only for songs whose download is complete.
                    case R.id.iv_add:
                        if(onItemLikeListener != null){
                            onItemLikeListener.onItemLike(MusicDownloadingAdapter.this,position);
                        }
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Rebuilds the list from scratch: clearing first keeps entries from piling up when this runs
     * repeatedly. For example, 2 active tasks and 3 finished songs give positions 0-1 as
     * downloading rows and 2-4 as finished rows.
     */
    private void initData() {
        downloadMusicBeans.clear();
        List<DownloadTask> downloadTasks = ModMgr.getDownloadMgr().getAllTasks();
        for (int i = 0; i < downloadTasks.size(); i++) {
            DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
            downloadMusicBean.setDownloadTask(downloadTasks.get(i));
            downloadMusicBean.setDownLoading(true);
            downloadMusicBeans.add(downloadMusicBean);
        }
        MusicList musicList = ModMgr.getListMgr().getList("download.finish");
        for (int i = 0; i < musicList.size(); i++) {
            DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
            downloadMusicBean.setMusic(musicList.get(i));
            downloadMusicBean.setDownLoading(false);
            downloadMusicBeans.add(downloadMusicBean);
        }
    }

    public MusicDownloadingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DownloadMusicBean getItem(int position) {
        return downloadMusicBeans.get(position);
    }

    private OnItemDeleteListener onItemDeleteListener;
    private OnItemLikeListener onItemLikeListener;

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both row kinds set every view's visibility and colour they depend on, because holders
        // are recycled between downloading and finished rows.
        DownloadMusicBean downloadMusicBean = getItem(position);
        MusicDownloadingViewHolder musicDownloadingViewHolder = (MusicDownloadingViewHolder) holder;
        // Index is 1-based and padded to two digits below ten: position 0 shows "01", position 8
        // shows "09", position 9 shows "10", and position 99 shows "100".
        String text = "" + (position + 1);
        if (position < 9) {
            text = "0" + (position + 1);
        }
        musicDownloadingViewHolder.tvIndex.setText(text);

        musicDownloadingViewHolder.ivDelete.setTag(position);
        musicDownloadingViewHolder.ivDelete.setOnClickListener(onClickListener);
        // Downloading rows hide the add control and the artist line and leave the add control
        // without a click listener; only the name, status text, progress bar and delete remain.
        if (downloadMusicBean.isDownLoading()) {
            DownloadTask downloadTask = downloadMusicBean.getDownloadTask();
            musicDownloadingViewHolder.ivAdd.setVisibility(View.GONE);
            musicDownloadingViewHolder.tvIndex.setVisibility(View.VISIBLE);
            musicDownloadingViewHolder.tvArtist.setVisibility(View.GONE);
            musicDownloadingViewHolder.ivPlaying.setVisibility(View.GONE);
            // Colours are reset to normal here because a recycled holder may still carry the
            // highlight from a finished row that was playing.
            musicDownloadingViewHolder.tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            musicDownloadingViewHolder.ivDelete.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            musicDownloadingViewHolder.tvName.setText(downloadTask.music.name);
            musicDownloadingViewHolder.pbDownloading.setMax(100);
            // Progress is treated as a 0-1 fraction scaled onto a 0-100 bar, cutting off the
            // decimals: 0.4567 gives a bar value of 45.
            musicDownloadingViewHolder.pbDownloading.setProgress((int) (downloadTask.progress * 100));
            // The status text and bar start hidden, and only the states listed in the switch
            // reveal them; any other state leaves the row without progress display.
            musicDownloadingViewHolder.tvState.setVisibility(View.GONE);
            musicDownloadingViewHolder.pbDownloading.setVisibility(View.GONE);
            switch (downloadTask.state) {
                // Preparing and Waiting show the same waiting label.
                case Preparing:
                    musicDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.pbDownloading.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.tvState.setText("等待中");
                    break;
                case Waiting:
                    musicDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.pbDownloading.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.tvState.setText("等待中");
                    break;
                case Downloading:
                    musicDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.pbDownloading.setVisibility(View.VISIBLE);
                    // Downloading shows the percentage with two decimals, so a progress of 0.4567
                    // reads 45.67%, while the bar shows 45.
                    musicDownloadingViewHolder.tvState.setText(String.format("%.2f", downloadTask.progress * 100) + "%");
                    break;
                case Paused:
                    musicDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.pbDownloading.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.tvState.setText("暂停");
                    break;
                case Failed:
                    musicDownloadingViewHolder.tvState.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.pbDownloading.setVisibility(View.VISIBLE);
                    musicDownloadingViewHolder.tvState.setText("下载失败");
                    break;
                default:
                    break;
            }
        } else {
            Music music = downloadMusicBean.getMusic();
            musicDownloadingViewHolder.tvState.setVisibility(View.GONE);
            musicDownloadingViewHolder.pbDownloading.setVisibility(View.GONE);
            // The add control gets a fresh tag and listener on each bind, since this holder may
            // last have been bound as a downloading row.
            musicDownloadingViewHolder.ivAdd.setVisibility(View.VISIBLE);
            musicDownloadingViewHolder.ivAdd.setTag(position);
            musicDownloadingViewHolder.ivAdd.setOnClickListener(onClickListener);
            musicDownloadingViewHolder.tvArtist.setVisibility(View.VISIBLE);
            musicDownloadingViewHolder.tvName.setText(music.name);
            musicDownloadingViewHolder.tvArtist.setText(music.artist);
            Music nowMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            // The song now playing swaps its index number for the playing indicator and turns all
            // its text to the highlight colour; the animation loops only while the player is
            // PLAYING or BUFFERING.
            if (music.equalsEx(nowMusic)) {
                musicDownloadingViewHolder.tvIndex.setVisibility(View.GONE);
                musicDownloadingViewHolder.ivPlaying.setVisibility(View.VISIBLE);
                musicDownloadingViewHolder.tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
                musicDownloadingViewHolder.tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
                musicDownloadingViewHolder.ivAdd.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
                musicDownloadingViewHolder.ivDelete.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
                PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                if (status == PlayProxy.Status.PLAYING
                        || status == PlayProxy.Status.BUFFERING
                        ) {
                    musicDownloadingViewHolder.ivPlaying.setImageResource(R.drawable.anim_page_playing);
                    AnimationDrawable drawable = (AnimationDrawable) musicDownloadingViewHolder.ivPlaying.getDrawable();
                    drawable.setOneShot(false);
                    drawable.start();
                } else {
                    musicDownloadingViewHolder.ivPlaying.setImageResource(R.drawable.gif_00000);
                }
            } else {
                musicDownloadingViewHolder.tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
                musicDownloadingViewHolder.tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
                musicDownloadingViewHolder.ivAdd.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
                musicDownloadingViewHolder.ivDelete.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
                musicDownloadingViewHolder.ivPlaying.setVisibility(View.GONE);
                musicDownloadingViewHolder.tvIndex.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_music_download, null);
        return new MusicDownloadingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the backing list is null.
        return downloadMusicBeans == null ? 0 : downloadMusicBeans.size();
    }


    public static class MusicDownloadingViewHolder extends BaseKuwoViewHolder {
        private ImageView ivPlaying;
        private TextView tvName;
        private TextView tvIndex;
        private TextView tvArtist;
        private ProgressBar pbDownloading;
        private TextView ivDelete;
        private TextView tvState;
        private TextView ivAdd;

        public MusicDownloadingViewHolder(View view) {
            super(view);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            tvName = (TextView) view.findViewById(R.id.tv_song_name);
            tvArtist = (TextView) view.findViewById(R.id.tv_artist);
            pbDownloading = (ProgressBar) view.findViewById(R.id.pb_downloading);
            ivDelete = (TextView) view.findViewById(R.id.iv_delete);
            ivAdd = (TextView) view.findViewById(R.id.iv_add);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            ivPlaying = (ImageView) view.findViewById(R.id.iv_now_playing_anim);

        }
    }

    /**
     * A null task, or a task no longer among the manager's active tasks, reloads everything;
     * otherwise only the row at the task's index is redrawn. That index matches the adapter
     * position only while the active task list keeps the order it had at the last reload.
     */
    public void update(DownloadTask downloadTask) {
        if (downloadTask == null) {
            initData();
            notifyDataSetChanged();
        } else {
            int position = ModMgr.getDownloadMgr().getAllTasks().indexOf(downloadTask);
            if (position > -1) {
                notifyItemChanged(position);
            } else {
                initData();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws with the data already loaded; it does not call initData, so newly added or finished
     * downloads appear only after update(DownloadTask) rebuilds the list.
     */
    public void update() {
        notifyDataSetChanged();
    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemLikeListener {
        void onItemLike(MusicDownloadingAdapter adapter, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(MusicDownloadingAdapter adapter, int position);
    }
}
