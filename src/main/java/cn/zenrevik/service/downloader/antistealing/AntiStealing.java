/*
 * Asks a server for the download address of a task and hands the parsed url, format, bitrate, sig
 * and quality to the delegate. request builds the query URL, then either serves a cached answer
 * under three minutes old or sends an HTTP request. On failure it retries up to three times while
 * the network is available: the first retry over HTTP, the later ones over AntiStealingTCPProxy. A
 * nonzero currentRequestVersion marks a request in flight, and cancel, success and final failure
 * reset it to 0. The cache is static and shared by all instances.
 */
package cn.zenrevik.service.downloader.antistealing;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CdnUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.BitrateInfo;
import cn.zenrevik.service.downloader.FinalDownloadTask;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 反盗链模块。
 */
public final class AntiStealing implements IHttpNotify, AntiStealingTCPProxy.OnFinishedListener {

	public static final class AntiStealingResult {
		public String url;
		public String format;
		public int bitrate;
		public String sig;
		public String quality;
		
		/**
		 * Splits sig into its last digit t1 and the digits before it t2, builds rand, and splits
		 * that into a high part (rand shifted right 31) and a low part. For sig "123": t1 = 3, t2
		 * = 12, rand = 6*10 + 0*5 + 1 = 61, so the Sign is (0, 61*2 + 1 = 123). An empty,
		 * one-digit or non-numeric sig gives null.
		 */
		public Sign getSign() {
			if (sig == null || sig.length() <= 0) {
				return null;
			}
			Sign sign = null;
			try {
				long t1 = Long.parseLong(sig.substring(sig.length() - 1));
				long t2 = Long.parseLong(sig.substring(0, sig.length() - 1));
				long lastBit = t1 % 2;
				long rand = t2 / 2 * 10 + t2 % 2 * 5 + t1 / 2;
				sign = new Sign(rand >> 31, (rand & 0x7FFFFFFFL) * 2 + lastBit);
			} catch (NumberFormatException e) {
			}		
			return sign;
		}
	}
	
	public interface AntiStealingDelegate {
        public void onAntiStealingFinished(AntiStealingResult result, boolean requestSuccess);
	}
	
	private static final int MAX_RETRY_TIMES = 3;
	/**
	 * Three minutes in milliseconds, used both by the cache lookup and by the pruning loop in
	 * request.
	 */
	private static final long CACHE_TIME = 3 * 60 * 1000;
	private static ThreadMessageHandler threadHandler;
	/**
	 * Indexed by Quality ordinal, so ordinal 0 maps to null and only ordinals 0 to 4 have an
	 * entry.
	 */
	private static final MusicQuality[] down2musicQuality = new MusicQuality[] {
		null, MusicQuality.FLUENT, MusicQuality.HIGHQUALITY, MusicQuality.PERFECT, MusicQuality.LOSSLESS };
	
	/**
	 * Static and starting at 100, so each request gets a fresh nonzero number and 0 can mean idle.
	 */
	private static int nextRequestVersion = 100; // 每个请求的编号

	private String TAG = "AntiStealing";
	private AntiStealingDelegate delegate;
	private int currentRequestVersion;
	private HttpSession currentHttp;
	private AntiStealingTCPProxy currentTCP;
	private String urlString;
	private int retryTimes;

	private static class CacheItem {
		public long createTime;
		public AntiStealingResult result;
	}
	
	private static HashMap<String, CacheItem> cacheItems = new HashMap<String, CacheItem>();
	
	private static AppObserver appObserver;

	public AntiStealing(AntiStealingDelegate delegate, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			TAG = tag + "_" + TAG;
		}
        this.delegate = delegate;
        // The low-memory observer is created once for all instances. It clears the shared cache on
        // the worker thread, and its registration is posted asynchronously.
        if (appObserver == null) {
        	appObserver = new AppObserver() {
        		@Override
        		public void IAppObserver_OnLowMemory() {
        			MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
						public void call() {
							cacheItems.clear();
						}
					});
        		}
        	};
        	MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
				public void call() {
		        	MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
				}
			});
        }
	}
	
	/**
	 * Stores the result under the current request's urlString, replacing any older entry for the
	 * same URL.
	 */
	private void addCache(AntiStealingResult result) {
		CacheItem item = new CacheItem();
		item.createTime = System.currentTimeMillis();
		item.result = result;
		cacheItems.put(urlString, item);
	}

	private MusicQuality downQuality2MusicQuality(DownloadProxy.Quality downQuality) {
		return down2musicQuality[downQuality.ordinal()];
	}
	
	public static void init(ThreadMessageHandler handler) {
		threadHandler = handler;
	}
	
	/**
	 * MV tasks use the MV endpoint with "MP4" or "MP4L". A song without a sig, if it is a PLAY,
	 * PREFETCH or SONG task with a chosen quality, uses the Music's best matching resource:
	 * bitrate 320 and format "MP3" give "320kmp3". Failing that, BitrateInfo supplies the string.
	 * With a sig, the task's own values are used: 128 and "aac" give "128kaac".
	 */
	private String makeUrl(FinalDownloadTask task, String antiStealingsig) {
		String url;
		if (task.type == DownloadProxy.DownType.DOWNMV) { // 下载MV
			long mvId = task.music.rid;
			String q = mvQualityToStr(task.quality);
			if (TextUtils.isEmpty(antiStealingsig)) {
				url = UrlManagerUtils.getMVUrl(mvId, q);
			} else {
				url = UrlManagerUtils.getMVUrl(mvId, q, antiStealingsig);
			}
		} else {
			String bitrate = null;
			if (TextUtils.isEmpty(antiStealingsig)) {
				if ((task.type == DownloadProxy.DownType.PLAY || task.type == DownloadProxy.DownType.PREFETCH
						|| task.type == DownloadProxy.DownType.SONG) && task.quality != DownloadProxy.Quality.Q_AUTO) {
					NetResource res = task.music.getBestResource(downQuality2MusicQuality(task.quality));
					if (res != null && res.bitrate > 0) {
						bitrate = (res.bitrate + "k" + res.format).toLowerCase();
					}
					if (bitrate != null) {
						return UrlManagerUtils.getSongUrl((int) task.music.rid,
								task.quality == DownloadProxy.Quality.Q_LOSSLESS ? "flac|mp3|aac" : "mp3|aac",
								bitrate, antiStealingsig, "bitrate");
					}
				}
				bitrate = BitrateInfo.getBitrateString(task.quality, task.type);
			} else {
				LogMgr.d(TAG, "MusicName:" + (task.music != null ? task.music.name : "") + "  task type:"
						+ task.type.toString() + "  antiStealingsig is not empty!");
			}
			// Only SONG tasks accept flac when the bitrate comes from BitrateInfo or from the task
			// itself.
			String format = task.type == DownloadProxy.DownType.SONG ? "flac|mp3|aac" : "mp3|aac";
			if (bitrate == null) {
				bitrate = task.bitrate + "k" + task.format;
			}
			url = UrlManagerUtils.getSongUrl((int) task.music.rid, format, bitrate, antiStealingsig,
					"bitrate");
		}
		return url;
	}

	/**
	 * Any quality other than the two MV qualities gives null.
	 */
	private String mvQualityToStr(DownloadProxy.Quality quality) {
		String str = null;
		if (quality == DownloadProxy.Quality.Q_MV_HIGH) {
			str = "MP4";
		} else if (quality == DownloadProxy.Quality.Q_MV_LOW) {
			str = "MP4L";
		}
		return str;
	}

	private void onFailed() {
		// With MAX_RETRY_TIMES at 3, a request makes at most four tries: the first and one retry
		// over HTTP, then two over TCP. With no network there is no retry.
		if (NetworkStateUtil.isAvaliable() && retryTimes < MAX_RETRY_TIMES) {
			LogMgr.i(TAG, "failed retry" + currentRequestVersion);
			retryTimes++;
			if (retryTimes >= 2) { // 使用tcp通道
				sendTCPRequest();
			} else { // 使用http通道
				sendHTTPRequest();
			}
		} else {
			LogMgr.i(TAG, "failed" + currentRequestVersion);
			// The final failure reports a null result, and the version reset marks the module
			// idle.
			delegate.onAntiStealingFinished(null, false);
			currentRequestVersion = 0;
		}
	}

	private void onSuccess(AntiStealingResult result) {
		result.url = CdnUtils.translateDownloadUrl(result.url);
		delegate.onAntiStealingFinished(result, true);
		currentRequestVersion = 0;
	}
	
	/**
	 * Lines may end in \n or \r\n, and fewer than three lines yields null. Each line is split at
	 * its first '='; lines without '=' and unknown keys are skipped, and an unparseable bitrate
	 * stays 0. The result is dropped unless url, format and sig are all non-empty.
	 */
	private AntiStealingResult parse(String content) {
		AntiStealingResult result = null;
		String[] lines = content.split("\\n|\\r\\n");
		if (lines.length >= 3) {
			result = new AntiStealingResult();
			int pos;
	        for (String line : lines) {
	        	pos = line.indexOf("=");
	        	if (pos == -1) {
	        		continue;
	        	}
	        	String subString = line.substring(pos + 1).trim();
	        	if (line.startsWith("format=")) {
	        		result.format = subString;
	        	} else if (line.startsWith("bitrate=")) {
	        		try {
	        			result.bitrate = Integer.parseInt(subString);
	        		} catch (NumberFormatException e) {
						e.printStackTrace();
					}
	        	} else if (line.startsWith("url=")) {
	        		result.url = subString;
	        	} else if (line.startsWith("sig=")) {
	        		result.sig = subString;        		
	        	} else if (line.startsWith("quality=")) {
	        		result.quality = subString;        		
	        	}
	        }
			if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
				result = null;
			}
		}
		return result;
	}
	
	private void sendHTTPRequest() {
		LogMgr.i(TAG, "sendHTTPRequest" + currentRequestVersion);
		currentHttp = new HttpSession();
		// Notifications arrive on the worker handler, so the HTTP callbacks below run there.
		currentHttp.setNotitfyHandler(threadHandler.getHandler());
		currentHttp.asyncGet(urlString, this);
	}

	private void sendTCPRequest() {
		LogMgr.i(TAG, "sendTCPRequest" + currentRequestVersion);
		// The TCP retries send the same query URL as the HTTP attempts.
		currentTCP = new AntiStealingTCPProxy(threadHandler, this);
		currentTCP.asyncGet(urlString, this);
	}

	
	@Override
	public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
		currentHttp = null;
		onFailed();
	}

	@Override
	public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
		currentHttp = null;
		// A failed status, missing body, undecodable body or unparseable text all take the same
		// retry path through onFailed.
		if (!result.isOk() || result.data == null) {
			onFailed();
			return;
		}
		String content = null;
		try {
			// The response body is read as GBK text.
			content = new String(result.data, "gbk");
		} catch (UnsupportedEncodingException e) {
			onFailed();
			return ;
		}

		AntiStealingResult res = parse(content);
		if (res == null) {
			onFailed();
		} else {
			// Only results that parsed are cached.
			addCache(res);
			onSuccess(res);
		}
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int totalSize, int readSize, byte[] data, int len) {
	}

	@Override
	public void IHttpNotifyStart(HttpSession session, int totalSize, HttpResult result) {
	}

	/**
	 * 取消请求。
	 */
	public void cancel() {
		// Resetting the version first makes any already-posted cached answer see a mismatch and
		// drop itself.
		currentRequestVersion = 0;
		if (currentHttp != null) {
			currentHttp.cancel();
			currentHttp = null;
		}
		if (currentTCP != null) {
			currentTCP.cancel();
			currentTCP = null;
		}
	}
	
	/**
	 * 模块是否处于正忙状态，正在执行请求。
	 */
	public boolean isRunning() {
		return currentRequestVersion != 0;
	}
	
	@Override
	public void onAntiStealingTCPProxyFinished(String urlString, boolean ok, String content, int errorCode, String errorString) {
		currentTCP = null;
		if (!ok) {
			onFailed();
			return;
		}
		AntiStealingResult res = parse(content);
		if (res == null) {
			onFailed();
		} else {
			addCache(res);
			onSuccess(res);
		}
	}
	
	/**
	 * 发送反盗链请求
	 * @param task 任务
	 */
	public void request(FinalDownloadTask task, String antiStealingsig) {
		// Any earlier request on this instance is cancelled, and retryTimes restarts at 0.
		cancel();
		currentRequestVersion = nextRequestVersion++;
		LogMgr.i(TAG, "request" + currentRequestVersion);
		retryTimes = 0;
		urlString = makeUrl(task, antiStealingsig);
		final CacheItem item = cacheItems.get(urlString);
		// An entry exactly CACHE_TIME old counts as expired here.
		if (item == null || System.currentTimeMillis() - item.createTime >= CACHE_TIME) {
			sendHTTPRequest();
		} else {
			LogMgr.i(TAG, "use cache" + currentRequestVersion);
			// A cache hit still answers asynchronously on the worker. The version captured now is
			// compared when the Runner runs, so a cancel or a newer request in between drops the
			// stale answer.
			MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner(
					currentRequestVersion) {
				public void call() {
					if (callVersion == AntiStealing.this.currentRequestVersion) {
						onSuccess(item.result);
					} else {
						LogMgr.i(TAG, "canled" + callVersion);
					}
				}
			});
		}
		// Pruning runs after every request and removes entries older than CACHE_TIME; a pending
		// cached answer keeps its own reference to the item.
		Iterator<Map.Entry<String, CacheItem>> it = cacheItems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, CacheItem> entry = it.next();
			CacheItem item1 = entry.getValue();
			if (System.currentTimeMillis() - item1.createTime > CACHE_TIME) {
				it.remove();
			}
		}
	}
}
