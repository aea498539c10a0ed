/*
 * Asks a remote service which pay rules apply to a batch of songs, for either playing or
 * downloading, and reports the outcome to a listener. run() posts a start callback through
 * MessageManager. It then sends a form-encoded query up to three times until one response is OK.
 * The JSON reply is parsed twice: once into per-song MusicAuthInfo objects grouped by quality, and
 * once into VipUserInfo records. It then attaches the auth info to matching Music objects and
 * posts a success or fail callback. The mAlive flag is checked between retries and again inside
 * each posted result callback.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.AuthInfo;
import cn.zenrevik.base.bean.vipnew.DownloadAuthInfo;
import cn.zenrevik.base.bean.vipnew.ListenAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.QualityAuthInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicQualityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicChargeTask implements Runnable {
	public final static String TAG = "MusicChargeTask";
	/** 从服务器查询计费权限的地址 **/
	public final static String VIP_QUERY_MUSIC_AUTHORITY_URL = "http://musicpay.zenrevik.cn/music.pay";
	/** 查询计费权限的重试次数 **/
	public final static int VIP_QUERY_RETRY_TIMES = 3;
	/** 下载查询计费权限的类型 **/
	public final static String QUERY_ACTION_DOWNLOAD = "download";
	/** 播放音乐查询计费权限的类型 **/
	public final static String QUERY_ACTION_PLAY = "play";
	/**
	 * Not used by the query itself; it is passed unchanged to the fail and success callbacks.
	 */
	private int insertType;
	private int mUid;
	private String mSig;
	private MusicChargeData mData;
	private MusicChargeTaskListener mListener;
	/**
	 * True from construction until cancel(); it is atomic so a cancel from another thread is seen
	 * by the retry loop and by the posted callbacks.
	 */
	private final AtomicBoolean mAlive;

	private boolean isLocalUser = false; //是否使用本地用户请求服务端

	public MusicChargeTask(int uid, String sig, MusicChargeData data, MusicChargeTaskListener listener, boolean isLocalUser, int insertType) {
		mUid = uid;
		mSig = sig;
		mData = data;
		mListener = listener;
		mAlive = new AtomicBoolean();
		this.isLocalUser = isLocalUser;
		mAlive.set(true);
		this.insertType = insertType;
	}

	/**
	 * Notifies the listener at once on the caller's thread; calling it twice notifies twice.
	 */
	public final void cancel() {
		mAlive.set(false);
		mListener.onMusicChargeCancel();
	}

	public final boolean isCancel() {
		return !mAlive.get();
	}

	/**
	 * A uid of -1 or an empty sig still sends the key with an empty value. For uid 5, sig "abc"
	 * and songs with rids 7 and 9, the body starts "uid=5&sid=abc" and ends "&ids=7,9"; an empty
	 * song list ends with "&ids=".
	 */
	private String buildMusicChargeParameter(int uid, String sig, MusicChargeData data) {
		StringBuilder str = new StringBuilder();
		if (uid != -1) {
			str.append("uid=").append(uid);
		} else {
			str.append("uid=");
		}
		if (!TextUtils.isEmpty(sig)) {
			str.append("&sid=").append(sig);
		} else {
			str.append("&sid=");
		}
		str.append("&ver=").append(DeviceUtils.VERSION_CODE);
		str.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
		str.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
		str.append("&packageSign=").append(DeviceUtils.SIGN);
		str.append("&op=query&action=").append(data.getQueryType());
		str.append("&signver=new");
		str.append("&filter=no");
		if (isLocalUser) {
			str.append("&accttype=1");
		}
		str.append("&ids=");
		List<Music> musics = data.getOriginalMusics();
		if (musics != null && musics.size() > 0) {
			for (int i = 0; i < musics.size(); i++) {
				str.append(musics.get(i).rid);
				if (i != musics.size() - 1) {
					str.append(",");
				}
			}
		}
		return str.toString();
	}

	/**
	 * 根据查询列表，返回相应的列表
	 */
	private final List<MusicAuthInfo> parserMusicChargeJson(String jsonStr, String type) {
		List<MusicAuthInfo> authInfos = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A missing or zero timestamp leaves the shared static value as it was; 1500 seconds
			// would be stored as 1500000.
			long timestamp = getLong(jsonObj, "timestamp");
			if (timestamp > 0) {
				//timestamp+"000" [实际是毫秒]
				AppInfo.VIP_TIMESTAMP = timestamp * 1000;
			}
			String result = getString(jsonObj, "result");
			if ("ok".equalsIgnoreCase(result)) {
				// If "songs" is absent this is null and length() throws, which the generic catch
				// below absorbs, so null is returned.
				JSONArray songs = getJSONArray(jsonObj, "songs");
				int songCount = songs.length();
				// Charge type and policy are copied by position, so the reply order must match the
				// request order; on a count mismatch the Music objects are left untouched.
				if (songCount == mData.getOriginalMusics().size()) {
					for (int i = 0; i < songCount; ++i) {
						JSONObject object = songs.getJSONObject(i);
						int chargeType = getInt(object, "pay");
						mData.getOriginalMusics().get(i).chargeType = chargeType;
						String newPolicy = getString(object, "policy");
						mData.getOriginalMusics().get(i).setPolicy(newPolicy);
					}
				}
				authInfos = new ArrayList<MusicAuthInfo>(songCount);
				for (int i = 0; i < songCount; ++i) {
					MusicAuthInfo authInfo = new MusicAuthInfo();
					JSONObject song = songs.getJSONObject(i);
					// An id of 0 (also what a missing id yields) stops the loop, so later songs
					// are not returned.
					long id = getLong(song, "id");
					if (id == 0)
						break;
					authInfo.setId(id);
					authInfo.setNewPay(getInt(song, "fpay") == 1);
					QualityAuthInfo fAuthInfo = null;
					QualityAuthInfo sAuthInfo = null;
					QualityAuthInfo hAuthInfo = null;
					QualityAuthInfo lAuthInfo = null;
					// A song without "audio" throws JSONException here, and the list built so far
					// is returned.
					JSONArray audios = song.getJSONArray("audio");
					int audioSize = audios.length();
					for (int j = 0; j < audioSize; ++j) {
						JSONObject audio = audios.getJSONObject(j);
						String fmt = getString(audio, "fmt");
						// WMA entries are skipped entirely; a null or empty fmt is kept.
						if (!TextUtils.isEmpty(fmt)) {
							fmt = fmt.toUpperCase();
							if (fmt.contains("WMA")) {
								continue;
							}
						}
						AuthInfo sAuth = new AuthInfo();
						sAuth.setBr(getInt(audio, "br"));
						sAuth.setFmt(fmt);
						sAuth.setSt(getInt(audio, "st"));
						sAuth.setPid(getString(audio, "pid"));
						sAuth.setPolicy(getString(audio, "policy"));
						sAuth.setPrice(getDouble(audio, "price"));
						sAuth.setOpid(getString(audio, "opid"));
						sAuth.setOprice(getDouble(audio, "oprice"));
						sAuth.setCost(getDouble(audio, "cost"));
						sAuth.setAlbumId(getLong(audio, "albumid"));
						String quality = getString(audio, "quality");
						sAuth.setQuality(quality);
						// Each quality letter gets one bucket, created on first use as a download
						// or listen variant depending on the query type. For example, two entries
						// with quality "h" land in the same hAuthInfo. Entries whose quality
						// matches none of F, S, H, L are dropped.
						if (MusicQualityType.F.name().equalsIgnoreCase(quality)) {
							if (fAuthInfo == null) {
								if (isDownload(type)) {
									fAuthInfo = new DownloadAuthInfo(MusicQualityType.F);
								} else {
									fAuthInfo = new ListenAuthInfo(MusicQualityType.F);
								}
							}
							fAuthInfo.addAuthInfo(sAuth);
						} else if (MusicQualityType.S.name().equalsIgnoreCase(quality)) {
							if (sAuthInfo == null) {
								if (isDownload(type)) {
									sAuthInfo = new DownloadAuthInfo(MusicQualityType.S);
								} else {
									sAuthInfo = new ListenAuthInfo(MusicQualityType.S);
								}
							}
							sAuthInfo.addAuthInfo(sAuth);
						} else if (MusicQualityType.H.name().equalsIgnoreCase(quality)) {
							if (hAuthInfo == null) {
								if (isDownload(type)) {
									hAuthInfo = new DownloadAuthInfo(MusicQualityType.H);
								} else {
									hAuthInfo = new ListenAuthInfo(MusicQualityType.H);
								}
							}
							hAuthInfo.addAuthInfo(sAuth);
						} else if (MusicQualityType.L.name().equalsIgnoreCase(quality)) {
							if (lAuthInfo == null) {
								if (isDownload(type)) {
									lAuthInfo = new DownloadAuthInfo(MusicQualityType.L);
								} else {
									lAuthInfo = new ListenAuthInfo(MusicQualityType.L);
								}
							}
							lAuthInfo.addAuthInfo(sAuth);
						}
					}
					// Buckets never created stay null, and both helpers skip null.
					autoSortQualityAuthInfos(fAuthInfo);
					autoSortQualityAuthInfos(sAuthInfo);
					autoSortQualityAuthInfos(hAuthInfo);
					autoSortQualityAuthInfos(lAuthInfo);
					autoAddAuthInfo(authInfo, fAuthInfo);
					autoAddAuthInfo(authInfo, sAuthInfo);
					autoAddAuthInfo(authInfo, hAuthInfo);
					autoAddAuthInfo(authInfo, lAuthInfo);
					Collections.sort(authInfo.getListenAuthInfos());
					Collections.sort(authInfo.getDownloadAuthInfos());
					authInfos.add(authInfo);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return authInfos;
	}

	/**
	 * Routes by runtime type, so a bucket lands in the list that matches the query type it was
	 * built for.
	 */
	private void autoAddAuthInfo(MusicAuthInfo musicAuthInfo, QualityAuthInfo qualityAuthInfo) {
		if (qualityAuthInfo != null) {
			if (qualityAuthInfo instanceof DownloadAuthInfo) {
				musicAuthInfo.addDownloadAuthInfo((DownloadAuthInfo) qualityAuthInfo);
			} else if (qualityAuthInfo instanceof ListenAuthInfo) {
				musicAuthInfo.addListenAuthInfo((ListenAuthInfo) qualityAuthInfo);
			}
		}
	}

	private void autoSortQualityAuthInfos(QualityAuthInfo qualityAuthInfo) {
		if (qualityAuthInfo != null) {
			Collections.sort(qualityAuthInfo.getAuthInfos());
		}
	}

	private final boolean isDownload(String type) {
		return QUERY_ACTION_DOWNLOAD.equals(type);
	}

	public void run() {
		if (isCancel())
			return;

		// The start callback is posted rather than called inline, so it may arrive after the
		// request has started.
		MessageManager.getInstance().asyncRun(new Runner() {
			@Override
			public void call() {
				mListener.onMusicChargeStart(mData, MusicChargeTask.this);
			}
		});
		String ss = null;
		// Each attempt builds a fresh session and a new clienttimestamp. Cancel only ends the loop
		// between attempts; it does not abort a request in flight.
		for (int i = 0; i < VIP_QUERY_RETRY_TIMES; i++) {
			String query = buildMusicChargeParameter(mUid, mSig, mData);
			HttpSession httpSession = new HttpSession();
			HttpResult session = httpSession.post(VIP_QUERY_MUSIC_AUTHORITY_URL + "?clienttimestamp=" + System.currentTimeMillis(),
					query.getBytes());
			if ((session != null) && session.isOk()) {
				ss = session.dataToString();
				break;
			}
			if (isCancel()) {
				break;
			}
		}

		// Covers every attempt failing, a cancel before any success, and an empty body.
		if (TextUtils.isEmpty(ss)) {
			MessageManager.getInstance().asyncRun(new Runner() {
				@Override
				public void call() {
					if (isCancel())
						return;
					mListener.onMusicChargeFail(mData, insertType);
				}
			});
			return;
		}
		final String type = mData.getQueryType();
		final List<MusicAuthInfo> authInfos = parserMusicChargeJson(ss, type);
		final List<VipUserInfo> vipUserInfos = parserVipInfo(ss, type);
		// Matches each Music against every parsed id, so if an id appears twice the later entry
		// wins.
		if (authInfos != null) {
			List<Music> musics = mData.getOriginalMusics();
			for (Music music : musics) {
				for (MusicAuthInfo authInfo : authInfos) {
					if (music.rid == authInfo.getId()) {
						music.musicAuthInfo = authInfo;
						music.isNewPay = authInfo.isNewPay();
					}
				}
			}
			MessageManager.getInstance().asyncRun(new Runner() {
				@Override
				public void call() {
					// Checked at delivery time, so a cancel made after parsing but before this
					// runs suppresses the result.
					if (isCancel())
						return;
					mListener.onMusicChargeSuccess(mData, vipUserInfos, insertType);
				}
			});
		} else {
			MessageManager.getInstance().asyncRun(new Runner() {
				@Override
				public void call() {
					if (isCancel())
						return;
					mListener.onMusicChargeFail(mData, insertType);
				}
			});
		}
	}

	/**
	 * A non-ok result gives null. An ok result without "user" gives an empty list, and a
	 * JSONException returns the records added so far. Begin and end are converted from seconds to
	 * milliseconds. "final" has its brackets stripped, so "[1,2]" becomes "1,2". Order defaults to
	 * -1 when absent, unlike the other fields, which default to 0 or null.
	 */
	private List<VipUserInfo> parserVipInfo(String jsonStr, String type) {
		List<VipUserInfo> VipUserInfos = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String result = getString(jsonObj, "result");
			if ("ok".equalsIgnoreCase(result)) {
				VipUserInfos = new ArrayList<VipUserInfo>();
				JSONArray usersJsons = getJSONArray(jsonObj, "user");
				if (usersJsons != null) {
					for (int i = 0; i < usersJsons.length(); i++) {
						JSONObject user = usersJsons.getJSONObject(i);
						VipUserInfo itemInfo = new VipUserInfo();
						itemInfo.mPid = getString(user, "pid");
						itemInfo.mType = getString(user, "type");
						itemInfo.mId = getInt(user, "id");
						itemInfo.mCategray = getString(user, "categray");
						String final_ = getString(user, "final");
						if (!TextUtils.isEmpty(final_)) {
							final_ = final_.replace("[", "").replace("]", "");
						}
						itemInfo.mFinal = final_;
						itemInfo.mBeginDate = getLong(user, "begin") * 1000;
						itemInfo.mEndDate = getLong(user, "end") * 1000;
						itemInfo.mPlayCnt = getInt(user, "playCnt");
						itemInfo.mPlayUpper = getInt(user, "playUpper");
						itemInfo.mDownCnt = getInt(user, "downCnt");
						itemInfo.mDownUpper = getInt(user, "downUpper");
						itemInfo.mOrder = user.optInt("order", -1);
						if (itemInfo != null) {
							VipUserInfos.add(itemInfo);
						}
					}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return VipUserInfos;
	}

	/**
	 * Like the getters below, returns the type's default (null or 0) when the key is missing or
	 * the value cannot be converted, so missing and zero look the same to callers.
	 */
	private JSONArray getJSONArray(JSONObject object, String name) {
		JSONArray result = null;
		if (object.has(name)) {
			try {
				result = object.getJSONArray(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private int getInt(JSONObject object, String name) {
		int result = 0;
		if (object.has(name)) {
			try {
				result = object.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private double getDouble(JSONObject object, String name) {
		double result = 0;
		if (object.has(name)) {
			try {
				result = object.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private long getLong(JSONObject object, String name) {
		long result = 0l;
		if (object.has(name)) {
			try {
				result = object.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String getString(JSONObject object, String name) {
		String result = null;
		if (object.has(name)) {
			try {
				result = object.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
