package cn.zenrevik.mod.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog.PathFrom;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeType;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.dialog.DialogHolder;
import cn.zenrevik.ui.dialog.DialogHolder.ShowLoginDlgInterface;
import cn.zenrevik.ui.dialog.DialogHolder.ShowVipPayDlgInterface;
import cn.zenrevik.ui.dialog.DialogUtils;

public class MusicChargeDialogUtils {

	/**
	 * Returns silently on a null holder or context. A holder missing either okText or cancleText
	 * gets the one-button dialog with only okText, so leaving cancleText unset is how callers ask
	 * for a single button. A null listener falls back to DialogHolder.DefaultOnClickListener.
	 */
	private static void showDialog(Context context, DialogHolder holder) {
		if (holder == null || context == null) {
			return;
		}
		DialogInterface.OnClickListener listener = holder.onClickListener;
		if (listener == null) {
			listener = DialogHolder.DefaultOnClickListener;
		}
		if (TextUtils.isEmpty(holder.okText) || TextUtils.isEmpty(holder.cancleText)) {
			DialogUtils.showSimpleWhiteDialog(context, "酷我提示", holder.msg,
					holder.okText, listener);
		} else {
			DialogUtils.showSimpleWhiteDialog(context, "酷我提示", holder.msg,
					holder.okText, holder.cancleText, listener);
		}
	}

	/**
	 * Logged-in users see only the open-VIP button, while logged-out users also get a login
	 * button. When music is null, the currently playing track is handed to the VIP payment
	 * listener with the MUSICLIB_FOR_CAR path.
	 */
	public static void showListenOnlyByCarDialog(Music music, Activity activity) {
		if (activity == null)
			return;

		DialogHolder holder = new DialogHolder();
		holder.msg = activity.getResources().getString(R.string.dialog_tips_listen_only_by_car);
		holder.okText = activity.getResources().getString(R.string.dialog_vip_open_ok);
		if (!UserInfoHelper.isUserLogon()) {
			holder.cancleText = "已开通,登录";
		}
		if (music == null) {
			music = ModMgr.getPlayControl().getNowPlayingMusic();
		}
		holder.onClickListener = new ShowVipPayDlgInterface(activity, PathFrom.MUSICLIB_FOR_CAR, music);
		showDialog(activity, holder);
	}

	/**
	 * 续费弹框
	 * @return 是否弹出了续费框
	 */
	public static boolean showRenewDialog(boolean isCheckVipInfo, MusicChargeData musicChargeData,
										  MusicChargeType musicChargeType,
										  AuthType authType, String permission) {
		// Without a main activity this returns false, meaning no dialog, and callers such as
		// dealSingleDownload then carry on.
		MainActivity activity = MainActivity.getInstance();
		if (activity == null) {
			return false;
		}

		// A VIP-tier charge type held by a current VIP user needs no renewal prompt.
		if ((musicChargeType == MusicChargeType.VIP
				|| musicChargeType == MusicChargeType.ALBUM_VIP
				|| musicChargeType == MusicChargeType.SONG_VIP)
				&& MusicChargeUtils.isVipUser()) {
			return false;
		}

		// A stored expiry of zero or below, including the 0 default when none is saved, means no
		// known expiry and no prompt. AppInfo.VIP_TIMESTAMP serves as the current time when
		// positive; otherwise the device clock is used.
		long expire_time = ConfMgr.getLongValue("", "key_is_expire_time", 0L);
		long curTime = AppInfo.VIP_TIMESTAMP;
		if (curTime <= 0) {
			curTime = System.currentTimeMillis();
		}

		if (expire_time <= 0) {
			return false;
		}

		// Expiry is inclusive: with expire_time 1000 and curTime 1000, is_expire is true. Only
		// VIP, ALBUM_VIP and SONG_VIP can reach the dialog, and only once expired; every other
		// type returns false here.
		boolean is_expire = curTime >= expire_time;
		if (musicChargeType == MusicChargeType.VIP
				|| musicChargeType == MusicChargeType.ALBUM_VIP
				|| musicChargeType == MusicChargeType.SONG_VIP) {
			if (!is_expire) {
				return false;
			}
		} else {
			return false;
		}

		// The renew config can only suppress the prompt: a null config still shows it. The return
		// value follows this flag.
		boolean showRenewDialog = true;
		VipDialogInfo vipBean =  ModMgr.getVipConfigMgr().getRenewVipInfo();
		if (vipBean != null && !vipBean.isShow()) {
			showRenewDialog = false;
		}

		if (showRenewDialog) {
			DialogHolder holder = new DialogHolder();
			holder.msg ="您的音乐包已过期，请到手机版酷我音乐续费";
			holder.okText = "我知道了";
			showDialog(activity, holder);
		}
		return showRenewDialog;
	}


	/**
	 *  付费专辑
	 */
	public static void showSingleListenAlbumDialog(String artistName, String albumName, MusicAuthResult result, MusicChargeData musicChargeData) {
		MainActivity activity = MainActivity.getInstance();
		MusicChargeEntrance entrance = musicChargeData.getEntrance();
		// musicChargeData must be non-null, because getEntrance is called on it before these
		// checks; a null entrance shows nothing.
		if (activity == null || activity.isFinishing() || entrance == null) {
			return;
		}

		DialogHolder holder = new DialogHolder();
		// Logged-in users get one confirm button. Logged-out users get confirm as the cancel
		// button plus a login button handled by ShowLoginDlgInterface.
		if (UserInfoHelper.isUserLogon()) {
			holder.msg = "该专辑需单独付费，请登录手机端酷我购买";
			holder.okText = "确定";
		} else {
			holder.msg = "该专辑需单独付费，请登录手机端酷我购买";
			holder.cancleText = "确定";
			holder.okText = "已购买，登录";
			holder.onClickListener = new ShowLoginDlgInterface(activity);
		}
		showDialog(activity, holder);
	}

	/**
	 *  付费vip专辑以上assess弹框
	 */
	public static void showSingleListenAlbumVipDialog(String albumName, MusicAuthResult result, MusicChargeData musicChargeData) {
		MainActivity activity = MainActivity.getInstance();
		MusicChargeEntrance entrance = musicChargeData.getEntrance();
		if (activity == null || activity.isFinishing() || entrance == null) {
			return;
		}

		// Only the four single-track entrances below show a dialog; batch, auto-play and download
		// entrances match no case and show nothing.
		switch (entrance) {
			case SINGLE_INTERCUT:
			case SINGLE_LISTEN:
				DialogHolder holder = new DialogHolder();
				holder.msg = "该专辑需单独付费，请登录手机端酷我购买";
				if (UserInfoHelper.isUserLogon()) {
					holder.okText = "确定";
				} else {
					holder.cancleText = "确定";
					holder.okText = "已购买，登录";
					holder.onClickListener = new ShowLoginDlgInterface(activity);
				}
				showDialog(activity, holder);
				break;
			// Adding to a list or favoriting gets a one-button notice with no listener, so
			// DialogHolder.DefaultOnClickListener handles the click.
			case SINGLE_ADD_LIST:
				DialogHolder holder1 = new DialogHolder();
				holder1.msg = "版权方要求,添加本歌曲需要付费";
				holder1.okText = "我知道了";
				showDialog(activity, holder1);
				break;
			case SINGLE_FAVORITE_MUSIC:
				DialogHolder holder2 = new DialogHolder();
				holder2.msg = "版权方要求,喜欢本歌曲需要付费";
				holder2.okText = "我知道了";
				showDialog(activity, holder2);
				break;
		}
	}

	/**
	 *  付费单曲assess弹框
	 */
	public static void showSingleListenSongDialog(Music music, String albumName,
												   MusicAuthResult result, MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		MainActivity activity = MainActivity.getInstance();
		MusicChargeEntrance entrance = musicChargeData.getEntrance();

		if (activity == null || activity.isFinishing() || entrance == null) {
			return;
		}

		// Same button layout as the album prompt, keyed only on login state; the track, album
		// name, result and quality are not read here.
		DialogHolder holder = new DialogHolder();
		if (UserInfoHelper.isUserLogon()) {
			holder.msg = "该单曲需单独付费，请登录手机端酷我购买";
			holder.okText = "确定";
		} else {
			holder.msg = "该单曲需单独付费，请登录手机端酷我购买";
			holder.cancleText = "确定";
			holder.okText = "已购买，登录";
			holder.onClickListener = new ShowLoginDlgInterface(activity);
		}
		showDialog(activity, holder);
	}
	/**
	 * 付费vip单曲以上assess弹框
	 */
	public static void showSingleListenSongVipDialog(Music music, String albumName,
												  MusicAuthResult result, MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		// Song-plus-VIP charges reuse the plain VIP prompt, with albumName passed into the
		// playListId parameter.
		showSingleListenVipDialog(music, albumName, result, musicChargeData, quality);
	}
	/**
	 *  付费vip以上assess弹框
	 */
	public static void showSingleListenVipDialog(Music music, String playListId, MusicAuthResult authResult, MusicChargeData musicChargeData, DownloadProxy.Quality newQuality) {
		MainActivity activity = MainActivity.getInstance();
		MusicChargeEntrance entrance = musicChargeData.getEntrance();
		if (activity == null || activity.isFinishing() || entrance == null) {
			return;
		}

		// Entrance routing matches showSingleListenAlbumVipDialog, but the listen cases offer VIP
		// payment instead of a purchase notice.
		switch (entrance) {
			case SINGLE_INTERCUT:
			case SINGLE_LISTEN:
				DialogHolder holder = new DialogHolder();
				holder.msg = activity.getResources().getString(R.string.dialog_vip_open_listen_quality_tips);
				holder.okText = activity.getResources().getString(R.string.dialog_vip_open_ok);
				if (!UserInfoHelper.isUserLogon()) {
					holder.cancleText = "已开通,登录";
				}
				// A null music falls back to the now-playing track before it reaches
				// ShowVipPayDlgInterface with the MUSICLIB_LISTEN path.
				if (music == null) {
					music = ModMgr.getPlayControl().getNowPlayingMusic();
				}
				holder.onClickListener = new ShowVipPayDlgInterface(activity, PathFrom.MUSICLIB_LISTEN, music);
				showDialog(activity, holder);
				break;
			case SINGLE_ADD_LIST:
				DialogHolder holder1 = new DialogHolder();
				holder1.msg = "版权方要求,添加本歌曲需要付费";
				holder1.okText = "我知道了";
				showDialog(activity, holder1);
				break;
			case SINGLE_FAVORITE_MUSIC:
				DialogHolder holder2 = new DialogHolder();
				holder2.msg = "版权方要求,喜欢本歌曲需要付费";
				holder2.okText = "我知道了";
				showDialog(activity, holder2);
				break;
		}
	}


}
