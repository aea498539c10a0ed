/*
 * Drives an activity's bottom play-control bar. The constructor binds its views, paints them from
 * the current skin and attaches play-control, lyrics and skin observers that keep the bar in step
 * with playback; release must be called to detach them. updateName re-reads the now-playing song,
 * list and status each time it runs, so many play events just call it. Clicks are debounced and
 * turned into play-control calls or page jumps. showLoading swaps the play/pause button with a
 * loading view through an animator, and bshowloading makes repeated calls with the same value do
 * nothing.
 */
package cn.zenrevik.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.ViewChangeAnimationUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vendor.ClusterManagerWraper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;

public class PlayController {
    /**
     * True while the loading view stands in place of the play/pause button; showLoading compares
     * against it so only a real change of state starts a switch animation.
     */
    public boolean bshowloading = false;
    /**
     * Last switch animation started by showLoading, kept so the next switch can end it first.
     */
    private ValueAnimator animator = null;
    private View layoutPlayController, ivBackground;
    private ImageView ivNowPlayingState, ivCover, ivPlayPause, ivNext;
    private TextView logo;
    private LoadView lvLoading;
    private TextView tvSongName, tvArtist;

    private TextView bar_effect_left, bar_effect_right;
    private ImageView bar_effect_bg, ivSoundEffect;
    private TextView tvEffect;
    private RelativeLayout control_effect_relative;

    /**
     * One listener serves all four clickable views, so lastClickTime is shared: a click on any of
     * them within 500 of the last accepted click on any other is dropped.
     */
    private View.OnClickListener _onClickListener = new View.OnClickListener() {
        private long lastClickTime = 0;
        private static final long CLICK_TIME_INTERVAL = 500;

        @Override
        public void onClick(View v) {
            // elapsedRealtime is monotonic and not moved by wall-clock changes. Example: clicks at
            // 1000, 1300 and 1600 give 1000 accepted, 1300 dropped (300 < 500) and 1600 accepted,
            // because a dropped click leaves lastClickTime at 1000 and 600 ≥ 500.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastClickTime < CLICK_TIME_INTERVAL) {
                return;
            }
            lastClickTime = elapsedRealtime;

            switch (v.getId()) {
                case R.id.iv_play_pause:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                    } else {
                        // Only PLAYING leads to a pause; every other status, including PAUSE, STOP
                        // and BUFFERING, leads to continuePlay.
                        if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                            // The pause is flagged on PlayManager as user-initiated before pause
                            // is called.
                            PlayManager.getInstance().setPausedByUser(true);
                            ModMgr.getPlayControl().pause();
                        } else {
                            ModMgr.getPlayControl().continuePlay();
                        }
                    }
                    break;
                case R.id.iv_next:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("暂无播放歌曲");
                    } else {
                        ModMgr.getPlayControl().playNext();
                    }
                    break;
                // The now-playing page opens only when a song is current; otherwise a toast is
                // shown instead.
                case R.id.to_now_playing:
                    if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                        ToastUtil.showDefault("请选择歌曲播放");
                    } else {
                        JumpUtils.jump(6);
                    }
                    break;
                case R.id.control_effect:
                    // Unlike the other buttons, the effect panel opens without checking for a
                    // current song.
                    JumpUtils.jump(11);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every id looked up here must exist in the activity's content view, since most results are
     * used right away and findViewById returns null for a missing id.
     */
    public PlayController(Activity activity) {
        layoutPlayController = activity.findViewById(R.id.layout_play_control);
        ivBackground = activity.findViewById(R.id.iv_bg_1);
        ivBackground.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));
        ivNowPlayingState = (ImageView) activity.findViewById(R.id.iv_now_playing_state);
        ivCover = (ImageView) activity.findViewById(R.id.iv_song_cover);
        //用户控制按钮
        ivPlayPause = (ImageView) activity.findViewById(R.id.iv_play_pause);
        ivNext = (ImageView) activity.findViewById(R.id.iv_next);
        logo = (TextView) activity.findViewById(R.id.logo);
        logo.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_logo_color));
        lvLoading = (LoadView) activity.findViewById(R.id.lv_loading);
        ivNext.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_next));
        tvSongName = (TextView) activity.findViewById(R.id.tv_song_name);
        tvSongName.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_home_name_color));
        tvArtist = (TextView) activity.findViewById(R.id.tv_artist);
        tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_home_artist_color));

        bar_effect_left = (TextView) activity.findViewById(R.id.bar_effect_left);
        bar_effect_bg = (ImageView) activity.findViewById(R.id.bar_effect_bg);
        bar_effect_bg.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.bar_effect));


        bar_effect_left.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        bar_effect_right = (TextView) activity.findViewById(R.id.bar_effect_right);
        bar_effect_right.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        ivSoundEffect = (ImageView) activity.findViewById(R.id.iv_sound_effect_example);
        ivSoundEffect.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.bar_falali));

        tvEffect = (TextView) activity.findViewById(R.id.tv_effect);
        tvEffect.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        control_effect_relative = (RelativeLayout) activity.findViewById(R.id.control_effect_relative);
        // The brand-panel visibility may be set later than the rest, because refreshCarEddect can
        // defer its lookup.
        refreshCarEddect();
        activity.findViewById(R.id.control_effect).setOnClickListener(_onClickListener);
        activity.findViewById(R.id.to_now_playing).setOnClickListener(_onClickListener);

        ivPlayPause.setOnClickListener(_onClickListener);
        ivNext.setOnClickListener(_onClickListener);

        // From here the message manager holds these observers, and with them this controller's
        // views, until release detaches them.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
        // Fills name, cover and icons from the current playback state; onUpdateSkin calls
        // updateName again after re-applying the skin.
        updateName();
        onUpdateSkin();


    }

    /**
     * end() jumps a running animator to its final values, so the previous switch lands in its
     * target state before a new one starts.
     */
    private void endLastAnimatorIfNeeded() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Re-applies every skin-dependent drawable and color; runs once from the constructor and again
     * on each skin change.
     */
    private void onUpdateSkin() {
        ivBackground.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));
        layoutPlayController.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.bar_home_bottom1));
        ivNext.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_next));
        logo.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_logo_color));
        // This icon is replaced by updateName at the end of this method, which picks the play or
        // pause icon from the current status.
        ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_pre));
        tvSongName.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_home_name_color));
        tvArtist.setTextColor(SkinMgr.getIntance().getColor(R.color.bar_home_artist_color));
        ivSoundEffect.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.bar_falali));
        tvEffect.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        bar_effect_left.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        bar_effect_right.setTextColor(SkinMgr.getIntance().getColor(R.color.play_control_car_effect));
        bar_effect_bg.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.bar_effect));
        // Runs last so the play/pause icon and now-playing indicator follow the playback status
        // rather than the skin defaults set above.
        updateName();
    }


    /**
     * A recycled bitmap cannot be drawn, so it gets the same placeholder cover as null.
     */
    private void setCover(Bitmap cover) {
        if (cover != null && !cover.isRecycled()) {
            ivCover.setImageBitmap(cover);
        } else {
            ivCover.setImageResource(R.drawable.lyric_cover_loading);
        }
    }


    /**
     * Reads song, list and status fresh from the play control, fills text, cover and icons, then
     * notifies the cluster manager.
     */
    private void updateName() {
        String songName = "好音质 用酷我";
        String artist = "酷我音乐";
        Music m = ModMgr.getPlayControl().getNowPlayingMusic();
        MusicList list = ModMgr.getPlayControl().getNowPlayingList();
        // Both a now-playing list and a song are needed; if either is null the placeholder texts
        // stay, the cover resets and the state indicator is hidden.
        if (list != null && m != null) {
            ivNowPlayingState.setVisibility(View.VISIBLE);
            if (m != null) {
                songName = m.name;
                artist = m.artist;
            }
            // The head picture may still be null here, which gives the placeholder;
            // ILyricObserver_HeadPic replaces it once the picture arrives.
            setCover(ModMgr.getLyricsMgr().getHeadPic());
        } else {
            setCover(null);
            ivNowPlayingState.setVisibility(View.GONE);
        }
        tvSongName.setText(songName);
        tvArtist.setText(artist);
        PlayProxy.Status nowStatus = ModMgr.getPlayControl().getStatus();
        // INIT, BUFFERING, STOP and PAUSE count as not playing and get the play icon and a still
        // indicator frame. Any other status gets the pause icon, and the indicator is left as it
        // is, since the Continue and RealPlay callbacks start its animation.
        if ((nowStatus == PlayProxy.Status.INIT)
                || (nowStatus == PlayProxy.Status.BUFFERING)
                || (nowStatus == PlayProxy.Status.STOP)
                || (nowStatus == PlayProxy.Status.PAUSE)) {
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
            ivNowPlayingState.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.gif_00000));
        } else {
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
        }
        // Runs on every call, also when no song is current.
        ClusterManagerWraper.getInstance().notifyMusicName();
    }

    /**
     * Always returns false.
     */
    public boolean onBackClick() {
        return false;
    }

    /**
     * Maps playback events onto the bar. Play shows the loading view with a still indicator frame;
     * RealPlay hides it and starts the looping indicator. Pause, stop and failure hide loading and
     * show the play icon, the last through updateName.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            super.IPlayControlObserver_Continue();
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
            ivNowPlayingState.setImageResource(R.drawable.anim_page_playing);
            // The cast holds only while anim_page_playing is an animation-list drawable;
            // setOneShot(false) keeps it looping until the image is replaced.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivNowPlayingState.getDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean bPlayOpFromUser) {
            updateName();
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
            ivNowPlayingState.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.gif_00000));
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            updateName();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            showLoading(false);
            ivNowPlayingState.setImageResource(R.drawable.anim_page_playing);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivNowPlayingState.getDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_puase));
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            updateName();
            // Loading stays shown until RealPlay, buffering finish, pause, stop or failure hides
            // it.
            showLoading(true);
            ivNowPlayingState.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.gif_00000));
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
            // Pairs with WaitForBuffering below: that callback shows the loading view and this one
            // hides it.
            showLoading(false);
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
            showLoading(true);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            showLoading(false);
            ivPlayPause.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.btn_play));
            ivNowPlayingState.setImageDrawable(SkinMgr.getIntance().getDrawable(R.drawable.gif_00000));
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean bPlayOpFromUser) {
            // Hides the loading view, then redraws text, cover and icons from the current status.
            showLoading(false);
            updateName();
        }


    };


    /**
     * The downloaded head picture goes straight to setCover, which falls back to the placeholder
     * when it is null or recycled.
     */
    private LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus downloadStatus, Bitmap bitmap) {
            super.ILyricObserver_HeadPic(downloadStatus, bitmap);
            setCover(bitmap);
        }
    };

    /**
     * Only a skin change acts; adding or deleting a skin leaves the bar as it is.
     */
    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {
        @Override
        public void ISkinManagerOb_DeleteSkin() {

        }

        @Override
        public void ISkinManagerOb_AddSkin() {

        }

        @Override
        public void ISkinManagerOb_ChangeSkin() {
            onUpdateSkin();
        }
    };

    /**
     * The brand effect panel is shown only when the stored sound-effect setting equals 6 and a
     * brand loads from the database for the stored module key; its text is the brand name followed
     * by a fixed suffix. In every other case the example image is shown and the panel hidden.
     */
    public void refreshCarEddect() {
        int module = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getSoundEffectDefualtValue());
        if (module == 6) {
            // The lookup is deferred through asyncRun with 200 as its first argument, so the
            // visibilities keep their previous values until the runner is called.
            MessageManager.getInstance().asyncRun(200, new MessageManager.Runner() {
                @Override
                public void call() {
                    CarBrand carBrand = CarSoundEffectUtil.loadCarEffectParamsFromDatabase(ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", ""));
                    if (carBrand != null) {
                        control_effect_relative.setVisibility(View.VISIBLE);
                        ivSoundEffect.setVisibility(View.GONE);
                        tvEffect.setText(carBrand.getBrandName() + "音效");
                    } else {
                        control_effect_relative.setVisibility(View.GONE);
                        ivSoundEffect.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            control_effect_relative.setVisibility(View.GONE);
            ivSoundEffect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the three attachMessage calls made in the constructor.
     */
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS, lyricsObserver);
    }

    public void setVisibility(int visibility) {
        layoutPlayController.setVisibility(visibility);
    }

    /**
     * Returns early when either view is missing or the requested state is already shown. Example:
     * showLoading(true) twice starts one switch; the second call stops at this guard. true
     * switches from ivPlayPause to lvLoading with flag false, and false switches back with flag
     * true.
     */
    public void showLoading(boolean show) {
        if (lvLoading == null || ivPlayPause == null || bshowloading == show) {
            return;
        }
        bshowloading = show;
        if (show) {
            endLastAnimatorIfNeeded();
            animator = ViewChangeAnimationUtils.animationSwitch(lvLoading, ivPlayPause, false);
        } else {
            endLastAnimatorIfNeeded();
            animator = ViewChangeAnimationUtils.animationSwitch(ivPlayPause, lvLoading, true);
        }
    }
}
