/*
 * Shows a list of songs as rows, each with the song name, the artist, a marker for the song now
 * playing, and optional like, download-state and delete controls. Callers load rows with update or
 * add and choose which controls appear with the setShow flags before the rows are bound.
 * onBindViewHolder reads the player's current song and status on every bind, so it reflects them
 * only when the list is redrawn. Taps on the controls go through one shared click listener. It
 * reads the row position back from the view's tag and passes it to whichever item listener is
 * registered for that control.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseKuwoAdapter {
    private Context context;
    private OnItemLikeListener onItemLikeListener;
    private OnItemDeleteListener onItemDeleteListener;
    private OnDownLoadListener onDownLoadListener;
    private OnPlaySingleListener onPlaySingleListener;
    /**
     * Display flags are read only inside onBindViewHolder, so changing them does not redraw rows;
     * callers must trigger a refresh themselves.
     */
    private boolean isShowLike = false;
    private boolean isShowDownloadState = false;
    private boolean isShowDelete = false;
    /**
     * Holds whatever list object was last passed to update, not a copy, so outside changes to that
     * list show up in the adapter.
     */
    private List<Music> muscis = new ArrayList<Music>();
    /**
     * Set by update and used during binding to stamp a playback source onto each bound song; null
     * leaves the songs untouched.
     */
    protected ListType listType;
    /**
     * When false, the current song is drawn like any other row, with no highlight and no playing
     * marker.
     */
    private boolean isShowPlayingState = true;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Music getItem(int position) {
        return muscis.get(position);
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicAdapter.MusicViewHolder musicViewHolder = (MusicAdapter.MusicViewHolder) holder;
        Music item = getItem(position);
        // Writes psrc into the shared Music object itself, so the source tag stays on the song
        // after the row scrolls away; list types not listed here leave psrc as it was.
        if (listType != null) {
            switch (listType) {
                case LIST_DOWNLOAD_FINISHED:
                case LIST_DOWNLOAD_UNFINISHED:
                    item.psrc = SourceType.DOWNLOAD.getTypeName();
                    break;
                case LIST_LOCAL_DISK:
                case LIST_LOCAL_ARTIST:
                case LIST_LOCAL_PATH:
                    item.psrc = SourceType.LOCAL.getTypeName();
                    break;
                case LIST_MY_FAVORITE:
                    item.psrc = SourceType.LIKE.getTypeName();
                    break;
                case LIST_RECENTLY_PLAY:
                    item.psrc = SourceType.RECENT.getTypeName();
                    break;
                default:
                    break;
            }
        }
        // Positions are stored as strings and parsed back in _OnClickListener; they are refreshed
        // on each bind because holders are reused for other positions.
        musicViewHolder.ivDelete.setTag("" + position);
        musicViewHolder.ivLike.setTag("" + position);
        musicViewHolder.ivDownloadstate.setTag("" + position);

        musicViewHolder.ivDelete.setOnClickListener(_OnClickListener);
        musicViewHolder.ivLike.setOnClickListener(_OnClickListener);
        musicViewHolder.ivDownloadstate.setOnClickListener(_OnClickListener);
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (item.disable) {
            setTextColor(musicViewHolder, SkinMgr.getIntance().getColor(R.color.text_color_nocoperight));
            musicViewHolder.ivPlaying.setVisibility(View.INVISIBLE);
        } else if (item.equalsEx(music) && isShowPlayingState) {
            //用于标记当前歌曲正在播放
            setTextColor(musicViewHolder, SkinMgr.getIntance().getColor(R.color.text_color_highlight));
            musicViewHolder.ivPlaying.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            // Only PLAYING and BUFFERING run the looping animation; any other status shows the
            // single static frame instead.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                musicViewHolder.ivPlaying.setImageResource(R.drawable.anim_page_playing);
                AnimationDrawable drawable = (AnimationDrawable) musicViewHolder.ivPlaying.getDrawable();
                // Turning off one-shot makes the frame animation loop instead of stopping on its
                // last frame.
                drawable.setOneShot(false);
                drawable.start();
            } else {
                musicViewHolder.ivPlaying.setImageResource(R.drawable.gif_00000);
            }
        } else {
            setTextColor(musicViewHolder, SkinMgr.getIntance().getColor(R.color.text_color));
            musicViewHolder.ivPlaying.setVisibility(View.INVISIBLE);
        }
        musicViewHolder.tvArtist.setText(item.artist);
        musicViewHolder.tvSongName.setText(item.name);
        // Hidden first so that a reused row whose previous song showed a label does not keep it
        // when the flag is off or the song is car-only.
        musicViewHolder.ivDownloadstate.setVisibility(View.GONE);
        if (isShowDownloadState) {
            if (!item.isPlayOnlyByCar()) {
                musicViewHolder.ivDownloadstate.setVisibility(View.VISIBLE);
                // Priority of labels: already downloaded or local, then paid download when the
                // song is not free to download, then the plain download label.
                if (MusicListUtils.isDownloadedOrLocal(item))
                    musicViewHolder.ivDownloadstate.setText(R.string.play_download_success);
                else {
                    if (item != null && !item.isDownloadFree()) {
                        musicViewHolder.ivDownloadstate.setText(R.string.play_download_pay);
                    } else {
                        musicViewHolder.ivDownloadstate.setText(R.string.play_download);
                    }
                }
            }
        }

        if (isShowLike) {
            musicViewHolder.ivLike.setVisibility(View.VISIBLE);
        } else {
            musicViewHolder.ivLike.setVisibility(View.GONE);
        }
        // Reset to GONE before the check so that recycled rows do not keep a delete button when
        // isShowDelete is false.
        musicViewHolder.ivDelete.setVisibility(View.GONE);
        if (isShowDelete) {
            musicViewHolder.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the current list; null is treated as an empty list, so the call then only
     * triggers a redraw.
     */
    public void add(List<Music> musics) {
        if (musics == null) musics = new ArrayList<Music>();
        this.muscis.addAll(musics);
        notifyDataSetChanged();
    }


    private View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag such as "3" gives position 3; a missing or non-numeric tag fails to parse,
            // position stays -1 and the click is ignored.
            int position = -1;
            try {
                position = Integer.parseInt("" + v.getTag());
            } catch (NumberFormatException e) {
            }
            if (position > -1) {
                // Dispatch is by view id, so one listener instance serves all three controls in
                // every row; a control whose listener is unset does nothing.
                switch (v.getId()) {
                    case R.id.iv_like:
                        if (onItemLikeListener != null) onItemLikeListener.onItemLike(MusicAdapter.this, position);
                        break;
                    case R.id.iv_delete:
                        if (onItemDeleteListener != null) onItemDeleteListener.onItemDelete(MusicAdapter.this, position);
                        break;
                    case R.id.iv_download_state:
                        if (onDownLoadListener != null) onDownLoadListener.onDownload(MusicAdapter.this, position);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Applies one colour to all five text views, which is how a row switches between its normal,
     * highlighted and disabled looks.
     */
    private void setTextColor(MusicAdapter.MusicViewHolder musicViewHolder, int color) {
        musicViewHolder.tvArtist.setTextColor(color);
        musicViewHolder.tvSongName.setTextColor(color);
        musicViewHolder.ivLike.setTextColor(color);
        musicViewHolder.ivDownloadstate.setTextColor(color);
        musicViewHolder.ivDelete.setTextColor(color);
    }


    @Override
    public int getItemCount() {
        return muscis.size();
    }

    @Override
    public MusicAdapter.MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same row layout.
        View view = View.inflate(context, R.layout.item_music_new, null);
        return new MusicAdapter.MusicViewHolder(view);
    }

    /**
     * Returns the live backing list, so edits by the caller change the adapter's data without
     * notifying it.
     */
    public List<Music> getMuscis() {
        return muscis;
    }


    public static class MusicViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        private ImageView ivPlaying;
        private TextView tvArtist;
        private TextView tvSongName;
        private TextView ivLike;
        private TextView ivDownloadstate;
        private TextView ivDelete;

        public MusicViewHolder(View itemView) {
            super(itemView);
            ivPlaying = (ImageView) itemView.findViewById(R.id.iv_playing);
            ivDownloadstate = (TextView) itemView.findViewById(R.id.iv_download_state);
            // These starting colours are always replaced on the first bind, because every branch
            // of onBindViewHolder calls setTextColor.
            ivDownloadstate.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            ivLike = (TextView) itemView.findViewById(R.id.iv_like);
            ivLike.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            tvSongName = (TextView) itemView.findViewById(R.id.tv_song_name);
            ivDelete = (TextView) itemView.findViewById(R.id.iv_delete);
            ivDelete.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_down));
            tvSongName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }

    }

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
        this.onDownLoadListener = onDownLoadListener;
    }

    public void setOnPlaySingleListener(OnPlaySingleListener onPlaySingleListener) {
        this.onPlaySingleListener = onPlaySingleListener;
    }

    public void setShowLike(boolean showLike) {
        isShowLike = showLike;
    }

    public void setShowDownloadState(boolean showDownloadState) {
        isShowDownloadState = showDownloadState;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    /**
     * Replaces the whole data set with the given list and redraws; the list type stored here
     * decides the psrc value stamped during the next binds.
     */
    public void update(List<Music> musics, ListType listType) {
        this.muscis = musics;
        notifyDataSetChanged();
        this.listType = listType;
    }


    public interface OnItemLikeListener {
        void onItemLike(MusicAdapter adapter, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(MusicAdapter adapter, int position);
    }

    public interface OnDownLoadListener {
        void onDownload(MusicAdapter adapter, int position);
    }

    public interface OnPlaySingleListener {
        void onPlaySingle(MusicAdapter adapter, int position);
    }

    public void showPlayingState(boolean show) {
        isShowPlayingState = show;
    }

}
