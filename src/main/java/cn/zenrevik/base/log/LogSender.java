/*
 * Uploads three kinds of diagnostics over HTTP: a client log file compressed with Deflater, user
 * feedback text, and realtime log lines encoded in Base64. Client log and feedback uploads run as
 * NET jobs on KwThreadPool. Realtime logs are queued to a single LogThread looper that init() must
 * start first, so they go out one at a time and in order. Each finished upload posts its success
 * flag to ILogSenderObserver through MessageManager; realtime uploads also pass the act name. The
 * async methods only report whether the work was queued.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILogSenderObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class LogSender {

	public static final String TAG = "LogSender";

	/**
	 * Created and started by init(); while it is null, or before its handler exists,
	 * asynSendRealtimeLog refuses the work and returns false.
	 */
	private LogThread mLogThread = null;

	// 发送client端日志
	public boolean asynSendClientLog(final File logFile) {
		// Runs the blocking upload on a network pool thread, then posts the result to
		// ILogSenderObserver observers through MessageManager; the returned true only means the
		// job was queued, not that the upload worked.
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			public void run() {
				final boolean bSuc = synSendClientLog(logFile);
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_LOGSENDER,
						new MessageManager.Caller<ILogSenderObserver>() {
							public void call() {
								ob.ILogSenderObserver_sendClientLogFinish(bSuc);
							}
						});
			}
		});
		return true;
	}

	// 同步发送client端日志
	private static boolean synSendClientLog(File logFile) {
		boolean bSuc = false;
		// A missing or empty file skips compression and HTTP entirely and yields false.
		if (logFile.exists() && logFile.length() != 0) {
			int readLen = (int) logFile.length();
			// Caps the read at 5 MB, so an 8 MB file sends only its first 5,242,880 bytes,
			// compressed.
			readLen = Math.min(readLen, 5 * 1024 * 1024);
			LogMgr.d(TAG, "[synSendClientLog] read size = " + readLen);

			Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION);
			FileInputStream fis = null;
			byte[] sendData = null;
			try {
				// 压缩读取的客户端的日志文件
				fis = new FileInputStream(logFile);
				byte[] input = new byte[readLen];
				fis.read(input);
				compresser.setInput(input);
				// finish() marks the input as complete, so the single deflate call below can emit
				// the whole stream, including its trailer.
				compresser.finish();
				// The deflater still reads the input while it writes, so the result gets its own
				// buffer, with room for input that does not shrink (zlib's worst case).
				byte[] packed = new byte[readLen + readLen / 1000 + 64];
				int sendLen = compresser.deflate(packed);
				LogMgr.d(TAG, "[synSendClientLog] after compress = " + sendLen);
				// Returning here still runs the finally block, so the Deflater is ended and the
				// stream closed on this path too.
				if (sendLen <= 0)
					return false;
				// ------------读取并压缩 end--------------

				sendData = new byte[sendLen];
				// Trims the buffer so only the compressed bytes are posted.
				System.arraycopy(packed, 0, sendData, 0, sendLen);
			} catch (Exception e) {
				LogMgr.printStackTrace(e);
				return false;
			} finally {
				// end() releases the Deflater's native resources and must run on every path,
				// including the early returns above.
				compresser.end();
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}

			// url
			String url = UrlManagerUtils.getSendClientLogUrl();
			LogMgr.d(TAG, "[synSendClientLog] url: " + url);

			// http访问
			HttpSession hs = new HttpSession();
			hs.setFlowLimit(true);
			// The raw deflate output is the whole request body, and success is whatever
			// HttpResult.isOk reports.
			HttpResult hr = hs.post(url, sendData);
			if (!hr.isOk()) {
				LogMgr.d(TAG, "[synSendClientLog] send client log failed! desc = " + hr.errorDescribe);
			} else {
				LogMgr.d(TAG, "[synSendClientLog] send client log success! data = " + hr.dataToString());
			}
			bSuc = hr.isOk();
		}
		return bSuc;
	}

	// 发送用户反馈
	public boolean asynSendFeedBack(final String phoneNum, final String content) {
		// Same pattern as asynSendClientLog: the upload runs on a NET pool thread and observers
		// get sendFeedBackFinish; true only means the job was queued.
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			public void run() {
				final boolean bSuc = synSendFeedBack(phoneNum, content);
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_LOGSENDER,
						new MessageManager.Caller<ILogSenderObserver>() {
							public void call() {
								ob.ILogSenderObserver_sendFeedBackFinish(bSuc);
							}
						});
			}
		});
		return true;
	}

	// 同步发送用户反馈
	private static boolean synSendFeedBack(String phoneNum, String content) {
		boolean bSuc = false;
		// Empty content sends nothing and yields false. A missing phone number becomes an empty
		// string, so the URL builder is not handed null from here.
		if (!TextUtils.isEmpty(content)) {
			if (TextUtils.isEmpty(phoneNum))
				phoneNum = "";
			LogMgr.d(TAG, "[synSendFeedBack] phoneNum = " + phoneNum
					+ ", content = " + content);

			// url
			String url = UrlManagerUtils.getFeedBackUrl(phoneNum);
			LogMgr.d(TAG, "[synSendFeedBack] url: " + url);

			HttpSession hs = new HttpSession();
			hs.setFlowLimit(true);

			byte[] postData = null;
			try {
				// The content is sent as UTF-8 bytes in the body; the phone number travels only in
				// the URL.
				postData = content.getBytes("utf-8");
			} catch (Exception e) {
				LogMgr.e(TAG, e);
				return false;
			}

			HttpResult hr = hs.post(url, postData);
			if (!hr.isOk()) {
				LogMgr.d(TAG, "[synSendFeedBack] send feedback failed! desc = " + hr.errorDescribe);
			} else {
				LogMgr.d(TAG, "[synSendFeedBack] send feedback success! data = " + hr.dataToString());
			}
			bSuc = hr.isOk();
		}
		return bSuc;
	}

	// 发送及时日志
	public boolean asynSendRealtimeLog(final String data,
			final boolean useTTAddr) {
		// init() must have run first; a LogThread that has not yet set its handler also lands
		// here.
		if (mLogThread == null || mLogThread.getHandler() == null) {
			return false;
		}
		try {
			Message msg = Message.obtain();
			// The message code picks the URL on LogThread: useTTAddr true gives 1, which maps to
			// the old realtime URL, and false gives 2, the current one.
			msg.what = useTTAddr ? 1 : 2;
			msg.obj = data;
			mLogThread.getHandler().sendMessage(msg);
			return true;
		} catch (Exception e) {
			LogMgr.printStackTrace(e);
		}
		return false;
	}

	// 同步发送及时日志
	private static boolean synSendRealtimeLog(String data, boolean useOldUrl) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		// url
		String url = null;
		// useOldUrl true selects the old realtime endpoint; the payload is the same either way.
		if (useOldUrl) {
			url = UrlManagerUtils.getSendRealtimeLogUrlOld();
		} else {
			url = UrlManagerUtils.getSendRealtimeLogUrl();
		}
		// The text is Base64-encoded from its UTF-8 bytes. Base64 output is ASCII, so the
		// default-charset getBytes below yields the same bytes as UTF-8 would.
		String sendData = Base64Coder.encodeString(data, "utf-8", null);
		LogMgr.d(TAG, "[synSendRealtimeLog] url: " + url);
		LogMgr.d(TAG, "[synSendRealtimeLog] data: " + data);
		LogMgr.d(TAG, "[synSendRealtimeLog] sendData: " + sendData);

		// http访问
		HttpSession hs = new HttpSession();
		hs.setFlowLimit(true);

		HttpResult hr = hs.post(url, sendData.getBytes());
		if (!hr.isOk()) {
			LogMgr.d(TAG, "[synSendRealtimeLog] send realtime log failed! desc = " + hr.errorDescribe);
		} else {
			LogMgr.d(TAG, "[synSendRealtimeLog] send realtime log success! date = " + hr.dataToString());
		}
		return hr.isOk();
	}

	/**
	 * Synchronized so that concurrent calls create at most one LogThread; a second call while the
	 * thread is alive does nothing.
	 */
	public synchronized void init() {
		if (mLogThread == null) {
			mLogThread = new LogThread();
		}
		if (!mLogThread.isAlive()) {
			mLogThread.start();
		}
	}

	/**
	 * A Looper thread that owns the Handler used to serialize realtime sends. The handler is built
	 * inside run, so it binds to this thread's Looper.
	 */
	@SuppressLint("HandlerLeak")
	private static class LogThread extends Thread {
		private volatile Handler mHandler = null;
		private volatile boolean isStarted = false;

		public LogThread() {
			super();
			setName("LogThread");
		}

		public Handler getHandler() {
			return mHandler;
		}

		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Codes 1 and 2 both upload msg.obj as a realtime log, and code 1 selects the
					// old URL; any other code is ignored.
					switch (msg.what) {
					case 1:
					case 2:
						// Every Exception and Throwable is caught and printed, so one failed send
						// does not end the loop and strand later messages.
						try {
							final boolean bSuc = synSendRealtimeLog(
									(String) msg.obj, (msg.what == 1) ? true
											: false);
							// The act name is taken from the same payload through LogDef.getAct
							// and is handed to observers along with the result.
							final String strAct = LogDef
									.getAct((String) msg.obj);
							MessageManager.getInstance().asyncNotify(
									MessageID.OBSERVER_LOGSENDER,
									new MessageManager.Caller<ILogSenderObserver>() {
										public void call() {
											ob.ILogSenderObserver_sendRealtimeLogFinish(
													bSuc, strAct);
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			};
			// Set only after mHandler is assigned. start() waits on this flag, so a caller of
			// init() sees a non-null handler.
			isStarted = true;
			Looper.loop();
		}

		@Override
		public synchronized void start() {
			super.start();
			// Spins with zero-length sleeps until run has built the handler, so start blocks
			// briefly rather than returning a thread that has no Handler yet.
			while (!isStarted) {
				try {
					Thread.sleep(0L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
