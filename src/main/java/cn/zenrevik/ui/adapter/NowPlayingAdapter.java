/*
 * Shows the current play queue and marks the row whose music matches the player's now-playing
 * music. forceUpdate and both update overloads replace the backing list and refresh the whole
 * view. Each bind asks the play control for the current music and status. The playing row gets the
 * selected background, a frame animation and highlight colors; every other row shows a one-based
 * index in a bold asset font. A delete listener can be stored through setOnMusicDeleteListener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingAdapter extends BaseKuwoAdapter {

    private Context context;

    /**
     * The backing list is replaced as a whole and never changed in place here.
     */
    private List<Music> musics = new ArrayList<>();


    public NowPlayingAdapter(Context context) {

        this.context = context;
    }


    /**
     * A null list clears the queue; otherwise the rows come from list.toList().
     */
    public void forceUpdate(MusicList list) {
        if (list == null) {
            musics = new ArrayList<>();
        } else {
            musics = list.toList();
        }
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NowPlayingViewHolder holder1 = (NowPlayingViewHolder) holder;
        Music item = getItem(position);
        // The now-playing music is read again on each bind, so a track change shows only on rows
        // that are rebound.
        if (item.equalsEx(ModMgr.getPlayControl().getNowPlayingMusic())){
            holder1.item_nowplaying_bg.setBackgroundResource(R.drawable.nowplaying_list_bg_selected);
            holder1.ivIndicator.setVisibility(View.GONE);
            holder1.ivNowPlayingAnim.setVisibility(View.VISIBLE);
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();

            // Animates only while playing or buffering; any other status shows the still frame
            // gif_00000.
            if ((status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING)) {
                holder1.ivNowPlayingAnim.setImageResource(R.drawable.anim_page_playing);
                AnimationDrawable ad = (AnimationDrawable) holder1.ivNowPlayingAnim.getDrawable(); // 获取动画的Drawable对象
                // Makes the frame animation loop instead of stopping after one pass.
                ad.setOneShot(false);
                ad.start();
            } else {
                holder1.ivNowPlayingAnim.setImageResource(R.drawable.gif_00000);
            }



            holder1.tvSong.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
            holder1.tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
        }else {
            holder1.ivIndicator.setVisibility(View.VISIBLE);

            // The font is loaded from assets each time a non-playing row is bound.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/din_bold.ttf");

            holder1.ivIndicator.setTypeface(face);

            // The index is one-based, so position 0 shows "1".
            holder1.ivIndicator.setText("" + (position + 1));

            // Color 0 is fully transparent, which removes the selected background a reused holder
            // may still have.
            holder1.item_nowplaying_bg.setBackgroundColor(0);
            holder1.ivNowPlayingAnim.setVisibility(View.INVISIBLE);
            holder1.tvSong.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            holder1.tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_down));
        }



        holder1.tvSong.setText(item.name);
        holder1.tvArtist.setText(item.artist);

    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_nowplaying, parent, false);

        return new NowPlayingViewHolder(view);
    }


    public static class NowPlayingViewHolder extends BaseKuwoViewHolder {

        private ImageView ivNowPlayingAnim;
        private TextView ivIndicator;
        private TextView tvSong;
        private TextView tvArtist;
        private View item_nowplaying_bg;

        public NowPlayingViewHolder(View view) {
            super(view);
            ivNowPlayingAnim = (ImageView) view.findViewById(R.id.iv_now_playing_anim);
            ivIndicator = (TextView) view.findViewById(R.id.tv_index);
            // The index color is set once here, while the song and artist colors are set on every
            // bind.
            ivIndicator.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvSong = (TextView) view.findViewById(R.id.tv_song);
            tvArtist = (TextView) view.findViewById(R.id.tv_artist);
            item_nowplaying_bg = view.findViewById(R.id.item_nowplaying_bg);
        }
    }

    private OnMusicDeleteListener onMusicDeleteListener;

    public void setOnMusicDeleteListener(OnMusicDeleteListener onMusicDeleteListener) {
        this.onMusicDeleteListener = onMusicDeleteListener;
    }

    public interface OnMusicDeleteListener {
        void onMusicDelete(NowPlayingAdapter adapter, int position);
    }

    /**
     * Keeps the given list by reference instead of copying it.
     */
    public void update(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    public void update(MusicList musics) {
        forceUpdate(musics);
    }
}
