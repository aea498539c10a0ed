/*
 * Sends a download URL to a configured server over TCP port 80 and turns the reply into a result
 * string or a numbered failure for a listener. asyncGet stores the URL, optionally replaces the
 * listener, and queues run on the network thread pool. run connects, writes four request lines,
 * and checks three things: the reply starts with "ok", the first key echoes the sent random key,
 * and the second key gives the payload length. It then reads that many chars. Both outcomes go
 * through onSuccess or onFailed, which call the listener on the constructor's handler and then
 * cancel, which clears the listener.
 */
package cn.zenrevik.service.downloader.antistealing;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

import cn.zenrevik.base.http.HttpSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

/**
 * 访问自定义的DNS服务器
 */
public final class AntiStealingTCPProxy implements Runnable {
	private static final String TAG = "AntiStealingTCPProxy";
	private static final int SERVER_PORT = 80;
	private ThreadMessageHandler threadHandler;
	private OnFinishedListener listener;
	private String url;
	private Socket socket;

	public AntiStealingTCPProxy(ThreadMessageHandler threadHandler,
			OnFinishedListener listener) {
		this.threadHandler = threadHandler;
		this.listener = listener;
	}

	/**
	 * Failure codes used by run: 1 connect, 2 stream setup, 3 sending the request, 4 reading or
	 * checking the reply, 5 empty result; desc holds the exception text.
	 */
	private void onFailed(final int err, final String desc) {
		MessageManager.getInstance().syncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						if (listener != null) {
							listener.onAntiStealingTCPProxyFinished(url, false,
									null, err, desc);
						}
						cancel();
					}
				});
	}

	private void onSuccess(final String result) {
		MessageManager.getInstance().syncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						if (listener != null) {
							listener.onAntiStealingTCPProxyFinished(url, true,
									result, 0, "");
						}
						cancel();
					}
				});
	}

	/**
	 * A null listener keeps the one from the constructor or an earlier call.
	 */
	public void asyncGet(String url, OnFinishedListener listener) {
		this.url = url;
		if (listener != null)
			this.listener = listener;
		KwThreadPool.runThread(KwThreadPool.JobType.NET, this);
	}

	/**
	 * Called after every result and also usable from outside; closing the socket makes a blocked
	 * read in run throw, and since the listener is cleared here, that failure reaches no one.
	 */
	public void cancel() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
		listener = null;
	}

	@Override
	public void run() {
		// The server host comes from app config, with a built-in default.
		String dnsserver = ConfMgr.getStringValue("appconfig",
				"kwudpdnsserver", "203.0.113.13");
		try {
			socket = new Socket();
			socket.connect(HttpSession.serverAddress(dnsserver, SERVER_PORT));
		} catch (IOException e) {
			onFailed(1, StringUtils.throwable2String(e));
			return;
		}

		LogMgr.i(TAG, "AntiStealingTCPProxy run");

		BufferedReader reader = null;
		PrintWriter out;
		try {
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())), true);
		} catch (Exception e) {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e2) {
				}
			LogMgr.e(TAG, e);
			onFailed(2, StringUtils.throwable2String(e));
			return;
		}

		// Key in 0 to 99999, seeded from the clock; the reply must echo it inside key1.
		int inputKey = new Random(System.currentTimeMillis()).nextInt(100000);
		try {
			// The request is four lines in this order: key, URL, install source and the fixed tag.
			out.println(String.valueOf(inputKey));
			out.println(url);
			out.println(DeviceUtils.INSTALL_SOURCE);
			out.println("antistealing");
			out.flush();
		} catch (Exception e) {
			try {
				reader.close();
				out.close();
			} catch (Exception e2) {
			}
			LogMgr.e(TAG, e);
			onFailed(3, StringUtils.throwable2String(e));
			return;
		}

		String retResult;
		try {
			String line = reader.readLine();
			if (line == null)
				throw new Exception("nodata");

			// Only the start is checked, so a line such as "ok 200" passes while " ok" fails.
			boolean ok = line.indexOf("ok") == 0;
			if (!ok)
				throw new Exception("not ok");

			line = reader.readLine();
			if (line == null)
				throw new Exception("no key1");

			int key1 = Integer.parseInt(line);
			// The server must send key1 = 2 * inputKey + URL length. Example: key 1234 and a
			// 30-char URL give key1 2498, and (2498 - 30) / 2 = 1234; integer division also
			// accepts 2499. A non-numeric line throws here and ends as code 4.
			int outputKey = (key1 - url.length()) / 2;
			if (inputKey != outputKey) {
				throw new Exception("inputKey = " + inputKey + " outputKey = "
						+ outputKey);
			}

			line = reader.readLine();
			if (line == null)
				throw new Exception("no key2");

			int key2 = Integer.parseInt(line);
			// The payload length is the difference of the keys, e.g. key1 2498 and key2 2598 ask
			// for 100 chars.
			int retLen = key2 - key1;
			if (retLen <= 0)
				throw new Exception("retLen<=0");

			// readResult may return fewer chars if the stream ends early; any non-empty text is
			// accepted.
			retResult = readResult(reader, retLen);
			if (retResult.length() <= 0)
				throw new Exception("no result");
		} catch (Throwable e) {
			LogMgr.e(TAG, e);
			onFailed(4, StringUtils.throwable2String(e));
			return;
		} finally {
			// Runs after the catch's return as well, so both streams are closed on every path past
			// this point.
			try {
				reader.close();
				out.close();
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(retResult)) {
			onSuccess(retResult);
		} else {
			onFailed(5, "result empty");
		}
	}

	/**
	 * Reads at most retLen chars, in chunks of at most 8192. Reads block until data arrives, and
	 * reading continues until retLen chars are read or the stream ends.
	 */
	private static String readResult(BufferedReader reader, int retLen)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		// Example: retLen 20000 reads up to 8192, 8192, then 3616 chars; each request is capped by
		// what is still missing, so no more than retLen chars are kept.
		char[] chunk = new char[Math.min(retLen, 8192)];
		while (sb.length() < retLen) {
			int n = reader.read(chunk, 0,
					Math.min(chunk.length, retLen - sb.length()));
			if (n < 0)
				break;
			sb.append(chunk, 0, n);
		}
		return sb.toString();
	}

	/**
	 * Success passes ret with code 0 and an empty desc; failure passes a null ret with the code
	 * and description from onFailed.
	 */
	public interface OnFinishedListener {
		void onAntiStealingTCPProxyFinished(String url, boolean success,
				String ret, int errorCode, String desc);
	}
}
