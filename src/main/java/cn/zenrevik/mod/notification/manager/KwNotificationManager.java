/*
 * Builds and posts the app's ongoing playback notification and manages the download notification
 * slot through Android's NotificationManager. getPlayNotification assembles the playback
 * notification from a track name, artist, optional art, the current player status, and
 * PendingIntents that an INotificationIntentBuilder produces for the PENDING_INTENT_* codes.
 * showNotification posts that notification under the play id, and startForegroundNotify hands it
 * to a Service instead. Download events mostly cancel the download id; a failure posts a
 * ticker-only notification and cancels it right away. All posting and cancelling goes through the
 * single system manager obtained in the constructor.
 */
package cn.zenrevik.mod.notification.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.service.PlayProxy;

public class KwNotificationManager {
	public static final String TAG = "DownloadNotificationManager";
	/**
	 * The play and download notifications use separate ids, so cancelling one slot leaves the
	 * other showing.
	 */
	private static final int NOTIFICATION_ID_DOWNLOAD = 67330;
	private static final int NOTIFICATION_ID_PLAY = 67331;
	/**
	 * These request codes are passed to INotificationIntentBuilder.buildIntent, which switches on
	 * them to choose the target; a code its switch does not handle, such as
	 * PENDING_INTENT_GO_KW_DOWN in the shown builder, yields null.
	 */
	public static final int PENDING_INTENT_GO_KW = 67333;// 还收听界面
	public static final int PENDING_INTENT_PRE = 67334;// 上一首
	public static final int PENDING_INTENT_NEXT = 67335;// 下一首
	public static final int PENDING_INTENT_PALYING = 67336;// 播放或暂停
	public static final int PENDING_INTENT_LRC = 67337;// 桌面歌词
	public static final int PENDING_INTENT_EXIT = 67343;// 关闭应用
	public static final int PENDING_INTENT_GO_KW_DOWN = 67339;

	/**
	 * Minimum gap in milliseconds between running-progress updates, compared against
	 * mLastMusicProgressTime in sendRunningNotification.
	 */
	private static final int notify_progress_timespan = 5000;
	
	private long mLastMusicProgressTime = 0L;
	private Context mContext;

	private INotificationIntentBuilder mBuilder;

	private NotificationManager mNotificationManager;

	/**
	 * Takes the application context from App rather than a caller's context, so the manager is not
	 * tied to any activity.
	 */
	public KwNotificationManager() {
		super();
		mContext = App.getInstance().getApplicationContext();
		mBuilder = new NotificationIntentBuilderImpl();
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * If the decode throws OutOfMemoryError, this requests a garbage collection and tries once
	 * more; a second failure returns null.
	 */
	private Bitmap getBitmap(Resources res, int drawableid) {
		Bitmap bmp = null;
		try {
			bmp = (loadBitmap(res, drawableid));
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				bmp = (loadBitmap(res, drawableid));
			} catch (OutOfMemoryError oome) {
			}
		}

		return bmp;
	}
	
	@Deprecated
	private Notification getDownLoadNotification(RemoteViews rv,
			DownloadTask task, String reason) {
		return null;
	}
	
	/**
	 * Sets title, artist, ticker and a tap intent that opens the app. It adds a compact custom
	 * layout on API 11+ and an expanded bigContentView on API 16+. Marked ongoing, so the user
	 * cannot swipe it away.
	 */
	@SuppressLint({ "NewApi", "NewApi" }) 
	private Notification getPlayNotification(Bitmap bitmap, String musicName,
			String artistName,String tickerValue) {
		
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mContext);
		
		PendingIntent goKwPendingIntent = mBuilder.buildIntent(PENDING_INTENT_GO_KW, mContext);
		PendingIntent prePendingIntent = mBuilder.buildIntent(PENDING_INTENT_PRE, mContext);
		PendingIntent nextPendingIntent = mBuilder.buildIntent(PENDING_INTENT_NEXT, mContext);
		PendingIntent playPendingIntent = mBuilder.buildIntent(PENDING_INTENT_PALYING, mContext);
		PendingIntent lrcPendingIntent = mBuilder.buildIntent(PENDING_INTENT_LRC, mContext);
		PendingIntent exitPendingIntent = mBuilder.buildIntent(PENDING_INTENT_EXIT, mContext);
		
		nBuilder.setSmallIcon(R.drawable.small_logo);
		nBuilder.setContentTitle(musicName);
		nBuilder.setContentText(artistName);
		nBuilder.setTicker(tickerValue);
		nBuilder.setContentIntent(goKwPendingIntent);
		nBuilder.setOngoing(true);
		
		// The status is read once so that both layouts show the same icon: PLAYING shows the pause
		// drawable, and any other status shows play.
		PlayProxy.Status playStatus = ModMgr.getPlayControl().getStatus();
		
		ConfMgr.getBoolValue("", "desk_lrc_enable", false);
		// Custom content views need API 11; below that only the standard title, text and ticker
		// appear.
		if (Build.VERSION.SDK_INT >= 11) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.statusbar);
			// A null bitmap falls back to the decoded app logo; if that decode also fails, the
			// image view gets null.
			rv.setImageViewBitmap(R.id.albumart, null == bitmap ? getBitmap(mContext.getResources(),R.drawable.app_logo) : bitmap);
			rv.setTextViewText(R.id.trackname, musicName);
			rv.setTextViewText(R.id.artistalbum, artistName);
			rv.setImageViewResource(R.id.playpause, PlayProxy.Status.PLAYING == playStatus ?R.drawable.btn_puase : R.drawable.btn_play);
			
			// The lyrics toggle is hidden here, although its click intent is still attached below.
			rv.setViewVisibility(R.id.desk_lrc_control, View.GONE);
			
			rv.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
			rv.setOnClickPendingIntent(R.id.next, nextPendingIntent);
			rv.setOnClickPendingIntent(R.id.desk_lrc_control, lrcPendingIntent);
			rv.setOnClickPendingIntent(R.id.exitapp, exitPendingIntent);
			nBuilder.setContent(rv);
		}
		// bigContentView is a field of the built Notification, so the expanded layout can only be
		// attached after build().
		Notification notification = nBuilder.build();
		if (Build.VERSION.SDK_INT >= 16) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.big_statusbar);
			rv.setImageViewBitmap(R.id.albumart, null == bitmap ? getBitmap(mContext.getResources(),R.drawable.app_logo) : bitmap);
			rv.setTextViewText(R.id.trackname, musicName);
			rv.setTextViewText(R.id.artistalbum, artistName);
			rv.setImageViewResource(R.id.playpause, PlayProxy.Status.PLAYING == playStatus ?R.drawable.btn_puase : R.drawable.btn_play);
			
			rv.setViewVisibility(R.id.desk_lrc_control, View.GONE);
			
			
			// Only the expanded layout wires the previous button; the compact one has play/pause,
			// next and exit.
			rv.setOnClickPendingIntent(R.id.prev, prePendingIntent);
			rv.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
			rv.setOnClickPendingIntent(R.id.next, nextPendingIntent);
			rv.setOnClickPendingIntent(R.id.desk_lrc_control, lrcPendingIntent);
			rv.setOnClickPendingIntent(R.id.exitapp, exitPendingIntent);

			notification.bigContentView = rv;
		}
		return notification;
	}
	
	/**
	 * Returns null instead of propagating when decoding runs out of memory.
	 */
	private Bitmap loadBitmap(Resources res, int drawable) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeResource(res, drawable);
		} catch (OutOfMemoryError e) {
		}
		return bmp;
	}
	/**
	 * With force set, the id is cancelled first so the notification is posted afresh rather than
	 * updated in place; any exception from the system manager is ignored.
	 */
	private void notify(int id, Notification notification, boolean force) {
		if (force) {
			clearNotifcation(id);
		}
		try {
			mNotificationManager.notify(id, notification);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Posts a notification with only a small icon and a ticker into the download slot, then
	 * cancels it straight away so nothing stays in the shade. The content intent wraps an empty
	 * Intent.
	 */
	private void notifyOnlyTicker(String ticker) {
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mContext);
		nBuilder.setSmallIcon(R.drawable.small_logo);
		nBuilder.setTicker(ticker);

		Intent intent = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				0);
		nBuilder.setContentIntent(pIntent);
		notify(NOTIFICATION_ID_DOWNLOAD, nBuilder.build(), true);
		clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
	}
	
	/**
	 * Cancels every notification this app has posted, including the playback one.
	 */
	public void clearAllNotfication() {
		mNotificationManager.cancelAll();
	}

	public void clearNotifcation(int notificationType) {
		mNotificationManager.cancel(notificationType);
	}

	/**
	 * Posts only when getDownLoadNotification returns non-null; an exception from notify is
	 * printed and ignored.
	 */
	public void refrushNotification(RemoteViews rv, DownloadTask task,
			String reason) {
		Notification notification = getDownLoadNotification(rv, task, reason);
		if (notification != null) {
			try {
				mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD,
						notification);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Cancel, error, finish and pause events each just remove whatever is in the download slot.
	 */
	public void sendCancelNotification(DownloadTask task) {
		clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
	}

	public void sendErrorNotification(DownloadTask task) {
		clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
	}

	/**
	 * A null task shows nothing; otherwise the ticker reads, for a song "Song" by "Singer",
	 * "Song-Singer 下载失败".
	 */
	public void sendFailNotification(DownloadTask task) {
		if (task != null) {
			notifyOnlyTicker(task.music.name + "-" + task.music.artist + " 下载失败");
		}
	}

	public void sendFinishNotification(DownloadTask task) {
		clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
	}

	public void sendPauseNotification(DownloadTask task) {
		clearNotifcation(NOTIFICATION_ID_DOWNLOAD);
	}

	/**
	 * Returns early when called within 5000 ms of mLastMusicProgressTime; for example, current
	 * 12000 and last 8000 give a gap of 4000, which is under 5000.
	 */
	public void sendRunningNotification(DownloadTask task) {
		long current = System.currentTimeMillis();
		if (current - mLastMusicProgressTime < notify_progress_timespan) {
			return;
		}

	}

	public void sendWaitStartNotification(DownloadTask task) {

	}
	
	
		
	/**
	 * With no music, the title is the default string, the artist is blank and the art falls back
	 * to the app logo; otherwise the lyrics manager's head picture is used as the art.
	 */
	public void showNotification(Music music,String ticker) {
		Notification notification = null;
		if (music == null) {
			notification = getPlayNotification(null,mContext.getString(R.string.notification_default),"",ticker);
		} else {
			notification = getPlayNotification(ModMgr.getLyricsMgr().getHeadPic(),music.name,music.artist,ticker);
		}
		if (notification != null) {
			try {
				mNotificationManager
						.notify(NOTIFICATION_ID_PLAY, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same flow as the two-argument overload, but while the lyrics download status is BEGIN it
	 * passes null art, so the app logo shows instead of whatever getHeadPic returns.
	 */
	public void showNotification(Music music, String ticker, LyricsDefine.DownloadStatus status) {
		String MusicName = null;
		String singerName = null;
		Notification notification = null;
		if (music == null) {
			MusicName = mContext.getString(R.string.notification_default);
			notification = getPlayNotification(null,MusicName,"",ticker);
		} else {
			MusicName = music.name;
			singerName = music.artist;
			if(status!= LyricsDefine.DownloadStatus.BEGIN){
				notification = getPlayNotification(ModMgr.getLyricsMgr().getHeadPic(),MusicName,singerName,ticker);
			}else{
				notification = getPlayNotification(null,MusicName,singerName,ticker);
			}
		}
		if (notification != null) {
			try {
				mNotificationManager
						.notify(NOTIFICATION_ID_PLAY, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A null service does nothing. The default playback notification is given the play id, so
	 * later showNotification calls replace the foreground notification in place.
	 */
	public void startForegroundNotify(Service service){
		if(service!=null){
			Notification notification = getPlayNotification(null,mContext.getString(R.string.notification_default),"","好音质 用酷我");
			if(notification !=null){
				try{
					service.startForeground(NOTIFICATION_ID_PLAY, notification);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
 }
