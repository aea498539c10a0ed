/*
 * Drives the full-screen now-playing screen: cover art, a song title, a seek bar, transport
 * buttons, quality and effect entries and, for a non-radio list that has songs, a tappable queue.
 * The layout is chosen at construction from the current list. onViewCreated wires the views, skin
 * colours, one shared click listener and a refresh timer, and attaches three observers that
 * onDestroyView detaches. Playback, list and cover events feed the same helpers (updateName,
 * updateIcon, showLoading, setCover, scrollToMusic), which share the musicList and music fields. A
 * null musiclistAdapter means no queue is shown.
 */
package cn.zenrevik.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.ViewChangeAnimationUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.ScrollToMusicHandler;
import cn.zenrevik.mod.seekbar.IndicatorSeekBar;
import cn.zenrevik.mod.seekbar.OnSeekChangeListener;
import cn.zenrevik.mod.seekbar.SeekParams;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.NowPlayingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;
import cn.zenrevik.ui.itemdecoration.DividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Implements onScrollMusic for ScrollToMusicHandler, which hands over a display list and a target
 * position for the queue.
 */
public class NowPlayingNewFragment extends BaseKuwoFragment implements FullScreenFragmentInterface, ScrollToMusicHandler.OnScrollMusicListener{

    /**
     * Stays null when the radio or empty-list layout is used, so every queue operation except
     * onScrollMusic checks it first.
     */
    private NowPlayingAdapter musiclistAdapter = null;
    /**
     * Field initialisers run before the constructor body, so this value is already set when the
     * constructor picks the layout.
     */
    private MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
    private IndicatorSeekBar seekBar = null;
    private KwTimer timer = null;
    private ImageView ivCover;
    private TextView ivLike,ivDownload, iv_add,iv_mode;
    private ImageView iv_next,iv_play_pause,iv_pre;
    private TextView iv_back;
    private FrameLayout bg;
    private TextView tv_song_name, tv_quality, tv_effect,play_lower,play_lower1;
    private View quality,effect;
    private Music music;
    /**
     * Indexed by the play-mode number 0 to 3, in the same order as the labels chosen in
     * updateDurationBtn, so the toast names the mode just selected.
     */
    private static final String[] strtip = new String[] { "单曲循环", "顺序播放", "循环播放", "随机播放" };
    /**
     * Tracks which of the loading view and the play/pause button is currently shown, letting
     * showLoading skip repeated requests for the same state.
     */
    boolean bshowloading = false;
    private LoadView lvLoading;
    /**
     * Holds the last switch animation so a new switch can end it first.
     */
    private ValueAnimator animator = null;
    /**
     * True only when a skin pack exists and its type is not 1; this flag then blocks every
     * cover-derived background colour change.
     */
    private boolean isDefautSkin = false;
    SkinPack skinPack = SkinMgr.getIntance().getCurrentSkinPack();

    /**
     * Uses the queue layout only for a non-radio list with at least one song; otherwise it uses
     * the radio layout, and onViewCreated hides its playlist view.
     */
    public NowPlayingNewFragment() {
        if(musicList != null && musicList.getType() != ListType.LIST_RADIO && musicList.size() > 0){
            setLayoutContentId(R.layout.layout_now_playing_new_content);
        }else{
            setLayoutContentId(R.layout.layout_now_playing_new_content_radio);
        }

    }
    private RecyclerView rvPlayList;

    /**
     * Jumps a running switch animation to its end so two switches never animate the same views at
     * once.
     */
    private void endLastAnimatorIfNeeded() {
        if (animator != null) {
            if (animator.isRunning())
                animator.end();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCover = (ImageView)view.findViewById(R.id.iv_cover);
        isDefautSkin = (skinPack != null && skinPack.getType() != 1);
        if(isDefautSkin){
            view.findViewById(R.id.bar_paly_bottom).setBackground(SkinMgr.getIntance().getDrawable(R.drawable.bar_home_bottom1));
            view.findViewById(R.id.play_bg).setBackground(null);
            // The same offset is used on all four sides, so the cover keeps its aspect inside the
            // skin frame.
            int left = getResources().getDimensionPixelOffset(R.dimen.x14);
            ivCover.setPadding(left,left,left,left);
        }
        ivCover.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.skin_play_cover));
        bg = (FrameLayout)view.findViewById(R.id.now_playing_bg);
        // Must be built before the setCover call below, and bg must already be found, because
        // setCover loads with these options and may colour bg.
        options = new RequestOptions()
                    .placeholder(R.drawable.lyric_cover_loading)
                    .error(R.drawable.music_loacl_bg)
                    .transform(new GlideRoundTransform(getContext(), getResources().getDimensionPixelOffset(R.dimen.x4)));
        // Shows whatever cover the lyrics module already holds; later covers arrive through
        // lyricsObserver.
        setCover(ModMgr.getLyricsMgr().getHeadPic());

        ivLike = (TextView) view.findViewById(R.id.iv_like);
        ivLike.setOnClickListener(onClickListener);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);
        iv_next.setImageDrawable( SkinMgr.getIntance().getDrawable(R.drawable.btn_next));
        iv_next.setOnClickListener(onClickListener);
        iv_play_pause = (ImageView) view.findViewById(R.id.iv_play_pause);
        iv_play_pause.setOnClickListener(onClickListener);
        iv_pre = (ImageView) view.findViewById(R.id.iv_pre);
        iv_pre.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_pre));
        tv_song_name = (TextView) view.findViewById(R.id.tv_song_name);
        tv_quality = (TextView) view.findViewById(R.id.tv_quality);
        tv_effect = (TextView) view.findViewById(R.id.tv_effect);
        tv_quality.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        tv_effect.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        quality = view.findViewById(R.id.ll_quality);
        quality.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.shape_radius));
        quality.setOnClickListener(onClickListener);
        effect = view.findViewById(R.id.ll_effect);
        effect.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.shape_radius));
        effect.setOnClickListener(onClickListener);
        iv_pre.setOnClickListener(onClickListener);
        this.iv_mode = (TextView) view.findViewById(R.id.iv_mode);
        iv_mode.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_color));
        iv_mode.setOnClickListener(onClickListener);
        seekBar = (IndicatorSeekBar) view.findViewById(R.id.seekbar_play_progress);
        seekBar.setThumbDrawable(SkinMgr.getIntance().getDrawable(R.drawable.home_icon_pointer));
        // Dragging pauses the refresh timer so its ticks cannot overwrite the thumb position while
        // the user moves it.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // The timer is created a few lines below, before any touch can reach this
                // listener, so it is never null here.
                timer.stop();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Progress is in the same units as the duration that updateDurationBtn sets as the
                // bar maximum, so it can be passed to seek directly.
                ModMgr.getPlayControl().seek(seekBar.getProgress());
                if (timer.isRunnig()) {
                    timer.stop();
                }
                timer.start(500);
            }
        });
        // Each tick runs updateDurationBtn, which refreshes the mode label and all three bar
        // values.
        timer = new KwTimer(new KwTimer.Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                updateDurationBtn();
            }
        });
        timer.start(500);
        ivDownload = (TextView) view.findViewById(R.id.iv_download);
        ivDownload.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_color));
        ivDownload.setOnClickListener(onClickListener);
        this.iv_add = (TextView) view.findViewById(R.id.iv_add);
        iv_add.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_color));
        iv_add.setOnClickListener(onClickListener);
        lvLoading = (LoadView) view.findViewById(R.id.lv_loading);
        // Each attach here is paired with a detach in onDestroyView; without the detach, callbacks
        // would keep touching views of a destroyed layout.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        iv_back = (TextView) view.findViewById(R.id.iv_back);
        iv_back.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        iv_back.setOnClickListener(onClickListener);
        play_lower = (TextView) view.findViewById(R.id.play_lower);
        play_lower.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        play_lower1 = (TextView) view.findViewById(R.id.play_lower1);
        play_lower1.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        iv_back.setOnClickListener(onClickListener);
        rvPlayList = (RecyclerView)view.findViewById(R.id.rv_playlist);
        rvPlayList.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.now_playing_ry_bg));
        // Repeats the constructor's test, so the queue is set up exactly when the queue layout was
        // inflated.
        if(musicList != null && musicList.getType() != ListType.LIST_RADIO && musicList.size() > 0){
            rvPlayList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        DividerItemDecoration itemDecoration2 = new DividerItemDecoration(getContext(),1);
        itemDecoration2.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.custom_divider));
        rvPlayList.addItemDecoration(itemDecoration2);
        musiclistAdapter = new NowPlayingAdapter(getContext());
        rvPlayList.setAdapter(musiclistAdapter);
        musiclistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Tapping a different row starts that row from the current list; tapping the
                // playing row toggles it, pausing when playing or buffering and continuing
                // otherwise.
                int playIndex = ModMgr.getPlayControl().getNowPlayMusicIndex();
                musicList = ModMgr.getPlayControl().getNowPlayingList();
                if (playIndex != position) {
                    ModMgr.getPlayControl().play(musicList, position, 0);
                } else {
                    PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                    if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                        ModMgr.getPlayControl().pause();
                    } else {
                        ModMgr.getPlayControl().continuePlay();
                    }
                }
                // Redraws every row so the playing marker and state follow the tap.
                adapter.notifyDataSetChanged();
            }
        });
            musiclistAdapter.update(musicList);
        }else{
            rvPlayList.setVisibility(View.GONE);
        }
        // updateIcon stores the current song in music, which scrollToMusic below needs, so this
        // order must be kept.
        updateIcon();
        updateName();
        updateDurationBtn();
        scrollToMusic(music);
        setMusicQualityText();
    }

    private RequestOptions options;

    /**
     * Scrolls the queue without animation to the song's index; it does nothing with no song, no
     * queue, or a song not found in musicList (index -1).
     */
    private void scrollToMusic(Music music) {
        if (music == null || musiclistAdapter == null)
            return;
        int pos = musicList.indexOf(music);
        if (pos >= 0) {
            if(rvPlayList != null){
                rvPlayList.getLayoutManager().scrollToPosition(pos);
            }
        }
    }

    /**
     * Glide always loads the bitmap, falling back to the error drawable on failure. With a usable
     * bitmap and a non-default skin, Palette runs asynchronously and tints bg with the vibrant
     * swatch, or with RootItemView.getColor() if there is no palette or swatch.
     */
    private void setCover(final Bitmap bitmap) {
        Glide.with(this).load(bitmap).apply(options).into(ivCover);
        if(bitmap != null && !bitmap.isRecycled()) {
            if(!isDefautSkin){
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int mDefaultColor = 0;
                        if (palette != null) {
                            Palette.Swatch mVibrantSwatch = palette.getVibrantSwatch();
                            if (mVibrantSwatch != null) {
                                mDefaultColor = mVibrantSwatch.getRgb();
                            } else {
                                mDefaultColor = RootItemView.getColor();
                                LogMgr.e("devtest", "获取主题色失败");
                            }
                        } else {
                            mDefaultColor = RootItemView.getColor();
                            LogMgr.e("devtest", "获取主题色失败");
                        }
                        bg.setBackgroundColor(mDefaultColor);
                    }
                });
            }
        }else{
            // A null or recycled bitmap skips Palette and falls back to the root colour directly.
            if(!isDefautSkin){
                bg.setBackgroundColor(RootItemView.getColor());
            }
        }
    }

    /**
     * Only a SUCCESS status passes the bitmap on; any other status, including null, shows the
     * loading placeholder and the root background colour.
     */
    private void setCover(final LyricsDefine.DownloadStatus status, final Bitmap bitmap) {
        if (status != null && status == LyricsDefine.DownloadStatus.SUCCESS) {
            setCover(bitmap);
        } else {
            ivCover.setImageResource(R.drawable.lyric_cover_loading);
            if(!isDefautSkin){
                bg.setBackgroundColor(RootItemView.getColor());
            }
        }
    }

    /**
     * Maps quality levels 0 to 4 onto labels; any other value leaves the previous text in place.
     */
    private void setMusicQualityText() {
        int defQuality = QualityUtils.curPlayQuality(ModMgr.getPlayControl().getNowPlayingMusic());
        switch (defQuality) {
            case 0:
                tv_quality.setText("自动");
                break;
            case 1:
                tv_quality.setText("流畅");
                break;
            case 2:
                tv_quality.setText("高品");
                break;
            case 3:
                tv_quality.setText("超品");
                break;
            case 4:
               tv_quality.setText("无损");
                break;
        }
    }

    /**
     * 更新进度条，当前进度，buffering进度，定时刷新时间等等
     */
    private void updateDurationBtn() {
        // Mode 0 shows the single-repeat label, 1 sequential, 2 loop and 3 random; any other mode
        // leaves strResId at -1.
        int mode = ModMgr.getPlayControl().getPlayMode();
        int strResId = -1;

        if (this.musicList != null && this.musicList.getType() == ListType.LIST_RADIO) {
            mode = 3;// 电台固定显示为随机播放
        }

        switch (mode) {
            case 0:
                strResId = (R.string.play_one);
                break;
            case 1:
                strResId = (R.string.play_order);
                break;
            case 2:
                strResId = (R.string.play_loop);
                break;
            case 3:
                strResId = (R.string.play_random);
                break;
        }
        iv_mode.setText(strResId);
        // The mode button is disabled for radio or no list, matching the early return in the click
        // handler.
        if(musicList == null || (musicList.getType() == ListType.LIST_RADIO)){
            iv_mode.setEnabled(false);
        }else{
            iv_mode.setEnabled(true);
        }
        int duration = 0, curPos = 0, bufferingPos = 0;
        // Refreshes the shared list on every tick, so the click handler and scrollToMusic see the
        // current list. The radio check above still used the value read on the previous call.
        musicList = ModMgr.getPlayControl().getNowPlayingList();
        if (this.musicList == null) {
            duration = curPos = bufferingPos = 0;
        } else {
            duration = ModMgr.getPlayControl().getDuration();
            curPos = ModMgr.getPlayControl().getCurrentPos();
            // Clamps the position so the thumb never passes the end of the bar.
            if (curPos > duration) curPos = duration;
            // The buffered part comes as a percentage; the bar counts milliseconds.
            bufferingPos = ModMgr.getPlayControl().getBufferingPos() * duration / 100;
        }
        seekBar.setMax(duration);
        seekBar.setProgress(curPos);
        seekBar.setSecondaryProgress(bufferingPos);
        // Records the current elapsed realtime with the service logger on each refresh.
        ServiceLogUtils.setKuwoRunningTime(SystemClock.elapsedRealtime());
    }

    /**
     * Reloads the current song into music, then sets the like text and colour from favourite
     * state, the download text from local, free or paid state, and the play/pause image. The
     * play/pause image is set even when no song is playing.
     */
    private void updateIcon() {
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            ivLike.setEnabled(music != null);
            if (ivLike != null) {
                if (MusicListUtils.isFavorite(music)) {
                    ivLike.setText(R.string.play_loveing);
                    ivLike.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_highlight));
                } else {
                    ivLike.setText(R.string.play_love);
                    ivLike.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_color));
                }
            }
            if (ivDownload != null) {
                // Download is enabled only for a song with a positive rid.
                ivDownload.setEnabled(music != null && music.rid > 0);
                if (MusicListUtils.isDownloadedOrLocal(music)) {
                    ivDownload.setText(R.string.play_download_success);
                } else {
                    if(music == null || music.isDownloadFree()){
                        ivDownload.setText(R.string.play_download);
                    }else{
                        ivDownload.setText(R.string.play_download_pay);
                    }
                }
            }
            // Songs limited to in-car play get a distinct download colour, matching the refusal
            // toast in the click handler.
            if (music.isPlayOnlyByCar()){
                ivDownload.setTextColor(SkinMgr.getIntance().getColor(R.color.vip_download_color));
            } else {
                ivDownload.setTextColor(SkinMgr.getIntance().getColor(R.color.icon_color));
            }
        }
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        // BUFFERING shows the play image like PAUSE and STOP; PLAYING and any other status show
        // the pause image.
        if (status == PlayProxy.Status.INIT || status == PlayProxy.Status.BUFFERING
                || status == PlayProxy.Status.STOP || status == PlayProxy.Status.PAUSE
                ) {
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
        } else {
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
        }
    }

    /**
     * Builds "name - artist" with the name bold in text_color and the rest normal in
     * text_color_down. With no current song, the old title stays.
     */
    private void updateName() {
        music = ModMgr.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            String musicname = music.name + " - " + music.artist;
            SpannableString msp = new SpannableString(musicname);
            // The span boundary is music.name.length(), so the first part covers exactly the name
            // and the second covers " - " plus the artist.
            msp.setSpan(new ForegroundColorSpan(SkinMgr.getIntance().getColor(R.color.text_color)), 0, music.name.length(), 34);
            msp.setSpan(new ForegroundColorSpan(SkinMgr.getIntance().getColor(R.color.text_color_down)), music.name.length(), musicname.length(), 34);
            msp.setSpan(new StyleSpan(Typeface.BOLD), 0, music.name.length(), 33);
            msp.setSpan(new StyleSpan(Typeface.NORMAL), music.name.length(), musicname.length(), 33);
            tv_song_name.setText(msp);
            tv_song_name.setFocusable(true);
        }
    }

    /**
     * A single listener serves every button and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        private static final long CLICK_TIME_INTERVAL = 500;
        private long lastClickTime = 0;


        @Override
        public void onClick(View v) {
            //防止连点
            long now = SystemClock.elapsedRealtime();
            // A tap within 500 ms of the last accepted tap is dropped; for example, taps at 1000
            // and 1300 ms run once, and a third tap at 1600 ms runs again.
            if (now - lastClickTime < CLICK_TIME_INTERVAL) {
                return;
            } else {
                lastClickTime = now;
            }
            // The download, add and like cases act on this snapshot. The add callback may run
            // later, but it still uses this song.
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            switch (v.getId()) {
                case R.id.iv_back:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.iv_play_pause:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                    if (status == PlayProxy.Status.PLAYING) {
                        // The pause is flagged as user-initiated before it is requested.
                        PlayManager.getInstance().setPausedByUser(true);
                        ModMgr.getPlayControl().pause();
                    } else {
                        ModMgr.getPlayControl().continuePlay();
                    }
                    break;
                case R.id.iv_pre:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    ModMgr.getPlayControl().playPre();
                    break;
                case R.id.iv_next:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                        return;
                    }
                    ModMgr.getPlayControl().playNext();
                    break;
                case R.id.iv_download:
                    if (music != null) {
                        if (music.isPlayOnlyByCar()){
                            ToastUtil.showDefault(getResources().getString(R.string.vip_jingpin_down_error));
                        } else {
                            MusicListUtils.downloadMusic(getContext(), music);
                        }
                    }
                    break;
                case R.id.iv_add:
                    if (music != null) {
                        // On confirmation, the song is inserted at index 0 of the chosen list, an
                        // AddTo operation is logged against that list, and a success toast is
                        // shown.
                        DialogUtils.showFavoriteListSelectDialog(getActivity(), "list.temporary",music,new FavoriteListSelectDialog.OnAddListener() {
                            @Override
                            public void onAdd(ListType type, String name) {
                                ModMgr.getListMgr().insertMusic(name, music, 0);
                                ServiceLogUtils.sendMusicOperation(MusicOperationLog.OperationType.AddTo, music, ModMgr.getListMgr().getList(name), -1);
                                ToastUtil.showDefault("添加成功");
                            }
                        });
                    }
                    break;
                case R.id.iv_like:
                    if (music != null) {
                        MusicListUtils.favoriteSong(music);
                    }
                    break;
                case R.id.iv_mode:
                    // Radio or no list ignores the tap, so the mode of a radio list never changes
                    // from here.
                    if(musicList == null || (musicList.getType() == ListType.LIST_RADIO)){
                       return;
                    }
                    int chracter = ModMgr.getPlayControl().getPlayMode();
                    // The mode cycles through 0 to 3; for example, mode 3 becomes (3 + 1) % 4 = 0,
                    // and strtip[0] is toasted.
                    chracter = (chracter + 1) % 4;
                    ModMgr.getPlayControl().setPlayMode(chracter);
                    ToastUtil.showDefault(strtip[chracter]);
                    break;
                case R.id.ll_quality:
                    // The quality dialog opens only when PlayMusicHelper allows a quality change;
                    // otherwise the tap does nothing.
                    if (PlayMusicHelper.canSetMusicQuality()) {
                        DialogUtils.showListenQualitySelectDialogV2(v.getContext(), v);
                    }
                    break;
                case R.id.ll_effect:
                    JumpUtils.jump(11);
                    break;
                case R.id.iv_top_home:
                    // Sends the whole task to the background instead of going back one screen.
                    getActivity().moveTaskToBack(false);
                    break;
                default:
                break;
            }
        }
    };

    /**
     * Reverses onViewCreated: the observers are detached and the refresh timer is stopped so
     * nothing updates the released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        timer.stop();
    }

    /**
     * Cover downloads reported by the lyrics module go through the status-checking setCover.
     */
    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_HeadPic(final LyricsDefine.DownloadStatus status, final Bitmap head) {
            super.ILyricObserver_HeadPic(status, head);
            setCover(status, head);
        }
    };

    /**
     * On any list change, the queue is reloaded from the current now-playing list if it is shown.
     * The icons are refreshed in every case, since favourite and download state may have changed.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
            if(musiclistAdapter != null){
                musicList = ModMgr.getPlayControl().getNowPlayingList();
                musiclistAdapter.update(musicList);
            }
            updateIcon();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the activity's shared play controller again once this screen is no longer in front.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the shared controller while this screen's own controls are visible, and copies its
     * loading state so the spinner carries over.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        MainActivity.getInstance().playController.setVisibility(View.GONE);
        if(MainActivity.getInstance().playController.bshowloading){
            showLoading(true);
        }else{
            showLoading(false);
        }
    }

    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            updateName();
            showLoading(true);
            setMusicQualityText();
            scrollToMusic(music);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode reason, boolean realFailed) {
            showLoading(false);
            updateIcon();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playCanceled) {
            updateName();
            showLoading(false);
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            updateName();
            scrollToMusic(music);
            if (musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            showLoading(false);
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            showLoading(true);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            showLoading(false);
            iv_play_pause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
            if (music != null && musiclistAdapter != null) {
                musiclistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            showLoading(false);
        }
    };

    /**
     * 判断是要切换成播放按钮还是加载中
     *
     */
    public void showLoading(boolean bFlag) {
        // Returns early before the views exist or when the requested state is already shown, so
        // repeated calls do not restart the animation. The previous animation is ended before the
        // two views are switched in the needed direction.
        if (lvLoading == null || iv_play_pause == null || bshowloading == bFlag)
            return;
        this.bshowloading = bFlag;
        if (bFlag) {
            endLastAnimatorIfNeeded();
            animator = ViewChangeAnimationUtils.animationSwitch(lvLoading, iv_play_pause, false);
        } else {
            endLastAnimatorIfNeeded();
            animator = ViewChangeAnimationUtils.animationSwitch(iv_play_pause, lvLoading, true);
        }
    }

    @Override
    public void onScrollMusic(Music music, List<Music> uiList, int lessTime) {
        musiclistAdapter.update(uiList);
        if(lessTime < 0 || rvPlayList == null){
            updateName();
            return;
        }
        // lessTime is used as the adapter position to scroll to smoothly.
        rvPlayList.smoothScrollToPosition(lessTime);
    }
}
