/*
 * Reports song download charges to a pay server by posting form-encoded requests from its own
 * looper thread, and resubmits songs the server rejects. getInstence builds the singleton, which
 * registers for login, logout and app-exit notifications, and init starts the worker thread and
 * the retry timer and seeds curUid, falling back to the local pay user when nobody is logged in.
 * takeOffCost wraps a song list in a CostMsg for the worker's handler, and syncTakeOffCost then
 * picks the single or batch request. Rejected songs collect in failList, which tryTakeAgain drains
 * back into takeOffCost on timer callbacks.
 */
package cn.zenrevik.mod.vipnew.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 扣量统计：
 * 1.传入单播或批量,单播/批量 分别处理传参
 * 2.异步，定时器，补扣量
 * 
 */
public class CostDeducter {

	public static final String TAG = "CostDeducter";

	/**
	 * Lazily created under getInstence's lock; the constructor's observer registration therefore
	 * happens once.
	 */
	private static CostDeducter mDeducter;
	/**
	 * Created once by init; its handler runs syncTakeOffCost for message codes 1 to 3.
	 */
	private DeducterThread mDeducterThread = null;

	/**
	 * Replaced on every request attempt, so cancel() reaches only the attempt most recently
	 * started.
	 */
	private HttpSession mSession = null;

	private TakeOffObserver observer;

	private volatile boolean isCancle = false;

	/**
	 * Written by the login/logout callbacks and compared in takeOffCost; a request whose uid
	 * differs is dropped rather than queued.
	 */
	private volatile long curUid = 0; // 当前登录用户(登出时置为0)
	private boolean isLocalPayUser = false; // 标记当前用户是否是本地的支付用户

	/**
	 * Registration here is undone only by release, which runs on app exit.
	 */
	private CostDeducter() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, mUserInfoMgrObserver);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, mAppObserver);
	}

	/**
	 * Calls init every time, so any access also makes sure the worker thread is running; init's
	 * null check keeps thread and timer creation to the first call.
	 */
	public static synchronized CostDeducter getInstence() {
		if (mDeducter == null) {
			mDeducter = new CostDeducter();
		}
		mDeducter.init();
		return mDeducter;
	}

	private void release() {
		LogMgr.d(TAG, "release");
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, mUserInfoMgrObserver);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, mAppObserver);
	}

	/** 初始化扣量线程等 */
	public synchronized void init() {
		// First call only: with no logged-in user and no local pay user, curUid stays 0 and
		// takeOffCost queues nothing until a login sets it.
		if (mDeducterThread == null) {
			mDeducterThread = new DeducterThread();
			startTimer();
			UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
			if (userInfo == null || userInfo.getUid() == 0) {
				userInfo = MusicChargeUtils.getLocalPayUserInfo();
				if (userInfo != null) {
					curUid = userInfo.getUid();
					isLocalPayUser = true;
				}
			} else {
				curUid = userInfo.getUid();
				isLocalPayUser = false;
			}
		}
		// The overridden start blocks until the handler exists, so takeOffCost can post right
		// after init returns.
		if (!mDeducterThread.isAlive()) {
			mDeducterThread.start();
		}
	}

	/** 从歌曲列表扣量 */
	public void takeOffCost(List<Music> musics) {
		// Local flag for this call's payer, shadowing the field set by init and the observers.
		boolean isLocalPayUser = false;
		// 判断用户是否登录，未登录时使用本地支付用户
		UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
		// A uid of 0 means not logged in; with no local pay user either, the call is ignored.
		if (userInfo == null || userInfo.getUid() == 0) {
			userInfo = MusicChargeUtils.getLocalPayUserInfo();
			if (userInfo != null) {
				isLocalPayUser = true;
			} else {
				return;
			}
		}
		int uid = userInfo.getUid();
		String sid = userInfo.getSessionId();

		// Example: with curUid 123, a call for uid 123 with a session id is queued; after logout
		// curUid is 0 or the local pay id, so the same request is skipped.
		if (uid > 0 && !TextUtils.isEmpty(sid)) {
			if (uid == curUid) { // 只扣当前用户登录的
				Message msg = new Message();
				CostMsg cmsg = new CostMsg();
				cmsg.musics = musics;
				cmsg.sessionId = sid;
				cmsg.userId = uid;
				cmsg.isLocalPay = isLocalPayUser;
				msg.obj = cmsg;
				msg.what = 1;
				// If the worker's handler is not set, the message is dropped with no retry.
				if (mDeducterThread != null && mDeducterThread.getHandler() != null) {
					mDeducterThread.getHandler().sendMessage(msg);
				}
			}
		}
	}

	/** 同步扣量(在handler的线程里调用) */
	private boolean syncTakeOffCost(int uid, String sid, List<Music> musics, boolean isLocalPayUser) {
		// Runs on the worker thread; the result is ignored by the handler. With the VIP switch off
		// nothing is sent, and an empty list sends nothing and returns false.
		if (!MusicChargeUtils.isVipSwitch()) { // 会员开关关闭
			return true;
		}
		if (musics.size() == 1) {
			takeSingMusicCost(uid, sid, musics.get(0), isLocalPayUser);
		} else if (musics.size() > 1) {
			takeBatchMusicCost(uid, sid, musics, isLocalPayUser);
		} else {
			return false;
		}
		return true;
	}

	/** 异步 批量 扣量 */
	private void takeBatchMusicCost(int uid, String sid, List<Music> musics, boolean isLocalPayUser) {
		// Collects charged song ids as "[id1,id2]" with cost as their summed charges; both stay
		// local to this method.
		StringBuilder sb = new StringBuilder();
		int cost = 0;
		sb.append("[");
		FailBean failSong = new FailBean();

		// Up to TRY_TIME attempts: a failed HTTP result, a JSON error or a result that is neither
		// "ok" nor "fail" moves to the next one.
		for (int i = 0; i < TRY_TIME; i++) {
			mSession = new HttpSession();
			String para = buildBatchPara(uid, sid, musics, isLocalPayUser);
			if (para == null) {
				return;
			}
			HttpResult res = mSession.post("http://musicpay.example/music.pay", para.getBytes());
			if (res != null && res.isOk()) {
				try {
					JSONObject outerJson = new JSONObject(res.dataToString());
					// An "ok" result records the returned songs; a "fail" result falls through to
					// the per-song check below.
					if (!outerJson.has("result") || !"fail".equalsIgnoreCase(outerJson.getString("result"))) {
						if (outerJson.has("result") && "ok".equalsIgnoreCase(outerJson.getString("result"))) {
							JSONArray json = outerJson.optJSONArray("songs");
							if (json == null) {
								break;
							}
							int len = json.length();
							for (int j = 0; j < len; j++) {
								JSONObject jobj = json.optJSONObject(j);
								String songId = jobj.optString("id");
								if (!TextUtils.isEmpty(songId)) {
									sb.append(String.valueOf(songId)).append(",");
									cost += jobj.optInt("cost");
								}
							}
							break;
						}
						// 结果既非成功也非失败时重试
						continue;
					}
					// Per-song results: "ok" songs go into sb, and "fail" songs with a positive id
					// are matched back to the input list by rid and collected in failSong.
					if (outerJson.has("songs")) {
						JSONArray songs = outerJson.getJSONArray("songs");
						for (int j = 0; j < songs.length(); j++) {
							JSONObject jobj = songs.getJSONObject(j);
							if (!jobj.has("result") || !"fail".equalsIgnoreCase(jobj.getString("result"))) {
								if (jobj.has("result") && "ok".equalsIgnoreCase(jobj.getString("result"))) {
									if (jobj.has("id") && jobj.getLong("id") > 0) {
										sb.append(String.valueOf(jobj.getLong("id"))).append(",");
									}
								}
								continue;
							}
							if (jobj.has("id") && jobj.getLong("id") > 0) {
								if (!failSong.musics.contains(jobj.getLong("id"))) {
									Music m = getMusicById(jobj.getLong("id"), musics);
									if (m != null) {
										failSong.musics.add(m);
									}
								}
							}
						}
					}
					break;
				} catch (JSONException e) {
					continue;
				}
			}
		}
		// 去掉末尾的逗号
		int lastIndex = sb.lastIndexOf(",");
		if (lastIndex != -1) {
			String json = sb.substring(0, lastIndex);
			sb.setLength(0);
			sb.append(json);
		}
		// A batch's rejected songs become one FailBean, so the timer resends them together.
		if (failSong.musics.size() > 0) {
			failList.add(failSong);
		}
		sb.append("]");
	}

	/** 异步 单歌曲 扣量 */
	private void takeSingMusicCost(int uid, String sid, Music music, boolean isLocalPayUser) {

		if (music == null || music.rid <= 0) {
			return;
		}
		// Only HTTP failures retry here; any parsed response or JSON error ends the loop at the
		// return below.
		for (int i = 0; i < TRY_TIME; i++) {
			mSession = new HttpSession();
			String para = buildSingPara(uid, sid, music, isLocalPayUser);
			if (para == null) {
				return;
			}
			LogMgr.d(TAG, "http://musicpay.example/music.pay" + "");
			LogMgr.d(TAG, "para rid: " + music.rid);
			HttpResult result = mSession.post("http://musicpay.example/music.pay", para.getBytes());
			if (result == null || !result.isOk()) {
				continue;
			}
			JSONObject obj;
			try {
				obj = new JSONObject(result.dataToString());
				if (obj != null) {
					// Any result other than "ok", including a missing one, queues this song as its
					// own FailBean for the timer.
					if ("ok".equalsIgnoreCase(obj.optString("result"))) {
						int cost = obj.optInt("cost");
						if (cost > 0) {
							// 扣量成功
						} else {
							// 未产生扣费
						}
					} else {
						FailBean failSong = new FailBean();
						failSong.musics.add(music);
						failList.add(failSong);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/** 单次扣量请求的重试次数 */
	private static int TRY_TIME = 3;

	/**
	 * Shared fields, e.g.
	 * "uid=123&sid=abc&ver=..&src=..&packageName=..&packageSign=..&op=submit&action=download";
	 * accttype=1 is added only for the local pay user, and uid -1 or an empty sid give empty
	 * values.
	 */
	private StringBuilder createPara(int uid, String sid, boolean isLocalPayUser) {
		StringBuilder sb = new StringBuilder();

		// 普遍参数
		if (uid != -1) {
			sb.append("uid=").append(uid);
		} else {
			sb.append("uid=");
		}

		if (!TextUtils.isEmpty(sid)) {
			sb.append("&sid=").append(sid);
		} else {
			sb.append("&sid=");
		}
		if (isLocalPayUser) {
			sb.append("&accttype=").append(1);
		}

		sb.append("&ver=").append(DeviceUtils.VERSION_CODE);
		sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
		sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
		sb.append("&packageSign=").append(DeviceUtils.SIGN);
		sb.append("&op=submit&action=").append("download");

		return sb;
	}

	/**
	 * Adds "&fmt=audio&res=rid1:br1,rid2:br2" using each song's low-quality download auth bitrate;
	 * songs lacking auth data or a positive rid are left out, and a null or empty list gives "".
	 */
	private String buildBatchPara(int uid, String sid, List<Music> musics, boolean isLocalPayUser) {
		if (musics == null || musics.size() <= 0) {
			return "";
		}
		StringBuilder sb = createPara(uid, sid, isLocalPayUser);
		// 自定义参数
		// 批量购买参数格式：res=rid1:码率1,rid2:码率2
		sb.append("&fmt=").append("audio");
		sb.append("&res=");

		int size = musics.size();
		for (int i = 0; i < size; i++) {
			Music m = musics.get(i);

			if (m == null || m.musicAuthInfo == null) {
				continue;
			}
			MusicAuthResult result = m.musicAuthInfo.getDownloadMusicAuthResult(DownloadProxy.Quality.Q_LOW);

			if (result == null || m == null || m.rid <= 0) {
				continue;
			}
			// Skips a rid whose digits already appear in the string, so a repeated rid is sent
			// once.
			if (sb.indexOf(String.valueOf(m.rid)) != -1) {
				continue;
			}
			sb.append(m.rid).append(":").append(result.vipBr).append(",");
		}
		// Strips the trailing comma; when no song qualified the string ends with an empty "res=".
		int lastIndex = sb.lastIndexOf(",");
		String json = "";
		if (lastIndex != -1) {
			json = sb.substring(0, lastIndex);
		} else {
			json = sb.toString();
			LogMgr.d("xsp", "batch para without res");
		}
		return json;
	}

	/**
	 * Adds pid, id (the rid), br and fmt to the shared fields; returns "" when the song has no
	 * low-quality download auth result.
	 */
	private String buildSingPara(int uid, String sid, Music music, boolean isLocalPayUser) {
		if (music.musicAuthInfo == null) {
			return "";
		}
		MusicAuthResult result = music.musicAuthInfo.getDownloadMusicAuthResult(DownloadProxy.Quality.Q_LOW);
		StringBuilder sb = null;
		if (result != null) {
			sb = createPara(uid, sid, isLocalPayUser);

			// 自定义参数
			sb.append("&pid=").append(result.vipPid);
			sb.append("&id=").append(music.rid);
			sb.append("&br=").append(result.vipBr);
			sb.append("&fmt=").append("audio");
		}

		if (sb == null) {
			return "";
		}
		LogMgr.i(TAG, "cost" + music.rid);
		return sb.toString();
	}

	private AppObserver mAppObserver = new AppObserver() {
		@Override
		public void IAppObserver_PrepareExitApp() {
			release();
		}
	};

	/**
	 * Login points curUid at the logged-in account; logout resets it to 0, or to the local pay
	 * user if one exists.
	 */
	private UserInfoMgrObserver mUserInfoMgrObserver = new UserInfoMgrObserver() {
		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String username, String msg) {
			// 同步登录后curUid更新
			UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
			if (userInfo != null) {
				curUid = userInfo.getUid();
				isLocalPayUser = false;
			}
		}

		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg, int logout) {
			// 登出时清空批量扣量list
			curUid = 0;
			// Clearing here keeps the next timer callback from resubmitting the previous account's
			// songs.
			failList.clear();

			int id = MusicChargeUtils.getLocalPayUserId();
			if (id > 0) {
				curUid = id;
				isLocalPayUser = true;
			}
		}
	};

	/** 取消当前的扣量请求 */
	public void cancel() {
		if (mSession != null) {
			mSession.cancel();
		}
	}

	@SuppressLint("HandlerLeak")
	private class DeducterThread extends Thread {
		/**
		 * Assigned on this thread in run and read by other threads through getHandler, hence
		 * volatile.
		 */
		private volatile Handler mHandler = null;
		private volatile boolean isStarted = false;

		public DeducterThread() {
			setName("CostDeducterThread");
		}

		public Handler getHandler() {
			return mHandler;
		}

		public void run() {
			// The handler below binds to the looper prepared here, so its messages run on this
			// thread.
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
					case 2:
					case 3:
						if (msg.obj != null && msg.obj instanceof CostMsg) {
							CostMsg cmsg = (CostMsg) msg.obj;
							syncTakeOffCost(cmsg.userId, cmsg.sessionId, cmsg.musics, cmsg.isLocalPay);
						}
						break;
					}
				};
			};
			// Set only after mHandler is assigned, which is what start waits for.
			isStarted = true;
			Looper.loop();
		}

		@Override
		public synchronized void start() {
			super.start();
			// Spins until run reaches isStarted, so getHandler is non-null once start returns.
			while (!isStarted) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 扣量异步消息 */
	private static class CostMsg {
		/**
		 * Uid, session and payer are captured when queued, so the request uses the account current
		 * at that moment.
		 */
		public List<Music> musics; // 待扣量歌曲列表
		public int userId;
		public String sessionId;
		public boolean isLocalPay;
	}

	/**
	 * 定时器，专门负责扣量失败后的补扣量
	 */
	private KwTimer timer = new KwTimer(new KwTimer.Listener() {
		// Each callback resubmits the songs still held in failList.
		@Override
		public void onTimer(final KwTimer timer) {
			tryTakeAgain();
		}
	});

	private static class FailBean {
		/**
		 * Counts timer passes; tryTakeAgain drops the entry once this exceeds 3.
		 */
		public int TRY_COUNT = 0;// 补扣量次数统计
		public List<Music> musics = new ArrayList<Music>();
	}

	/** 扣量失败的歌曲列表 */
	private List<FailBean> failList = new ArrayList<CostDeducter.FailBean>();

	private void startTimer() {
		if (timer != null) {
			// Started once, from init's first call.
			timer.start(300000);
			LogMgr.d(TAG, "计时器开启");
		}
	}

	/**
	 * Linear search returning the first song whose rid equals l, or null.
	 */
	private Music getMusicById(long l, List<Music> musics) {
		for (int i = 0; i < musics.size(); i++) {
			Music m = musics.get(i);
			if (m != null && l == m.rid) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Songs are gathered before pruning, so an entry going from count 3 to 4 is still resent once;
	 * each entry is thus resent on four callbacks. Songs that fail again come back as new
	 * FailBeans with count 0.
	 */
	private void tryTakeAgain() {
		final List<Music> list = new ArrayList<Music>();
		for (int i = 0; i < failList.size(); i++) {
			FailBean bean = failList.get(i);
			bean.TRY_COUNT++;
			list.addAll(bean.musics);
		}
		for (Iterator<FailBean> iterator = failList.iterator(); iterator.hasNext();) {
			FailBean f = iterator.next();
			if (f.TRY_COUNT > 3) {
				iterator.remove();
			}
		}
		MessageManager.getInstance().syncRun(new MessageManager.Runner() {
			@Override
			public void call() {
				takeOffCost(list);
			}
		});
	}

}
