/*
 * Runs a push-message client on a looper thread. A timer posts a heartbeat every minute, and each
 * heartbeat sends a binary request to the push server over UDP or TCP. A returned message, which
 * may be deflate-compressed JSON, is parsed and kept both in an in-memory buffer keyed by message
 * id and in one serialized file per message. After each heartbeat, expired buffered messages are
 * dropped and at most one whose time window contains the server time is shown as a notification
 * and then removed. HANDLE_INIT must run before heartbeats so that the version, last message id,
 * stored files, user id and the log-sampling bucket are loaded.
 */
package cn.zenrevik.mod.push;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.SimpleHttp;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NotificationUtils;
import cn.zenrevik.kwmusiccar.WelcomeActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler that serves three message codes. The buffer and its files are changed only inside
 * handleMessage, so they are touched on this handler's looper thread. The timer thread only posts
 * messages.
 */
public class PushHandler extends Handler
{
	private static final String LOGURL = "http://log.player.example/music.yl";
	public static final int START_TIMER = 2;
	public static final int HANDLE_INIT = 1;
	public static final int SEND_HEART = 3;
	public final static String PUSH_SERVER = "msg.player.example";
	public final static int PUSH_SERVER_PORT = 7788;
	/**
	 * Values for the ltype argument of sendPushLog, marking receive, show, click and exception
	 * events.
	 */
	public static final String PUSH_LOG_RECV = "recv";
	public static final String PUSH_LOG_SHOW = "show";
	public static final String PUSH_LOG_CLICK = "click";
	public static final String PUSH_LOG_EXCP = "excp";
	private static final int PUSH_LOG_EXCP_MAXCOUNT = 10;
	private static final String TAG = "Pushhandler";

	/**
	 * Volatile because the timer thread reads it. While a heartbeat is running, timer ticks post
	 * nothing, so heartbeats never pile up in the queue.
	 */
	private volatile boolean isWorking = false;
	/**
	 * Picks the transport for the next heartbeat. True means UDP. A success resets it to UDP and a
	 * failure flips it, so a failed UDP request is retried over TCP, and a failed TCP request over
	 * UDP.
	 */
	private boolean mIsUDPReq = true;
	private int push_log_excep_count = 0;
	private static String VER = "";
	private PushServiceUtils pushServiceUtils = null;
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, PushMsgBody> mPushMsgs = new HashMap<Long, PushMsgBody>();	//当前要通知的buffer
	/**
	 * Holds the send interval reported by the last valid server response.
	 */
	public static long retryTime = 60000l;
	private Timer mTimer = null;
	/**
	 * Estimated server "now" in milliseconds, used for every expiry and display-window check. In
	 * this class only handlePullMsg updates it, and only after a valid response.
	 */
	public static long serverTime = System.currentTimeMillis()
			+ KwDate.getStandradDateDiff();
	/**
	 * Device bucket from gevDevIDHashValue. Logs are sent only while modLocal < modLimit, so a
	 * limit of 10 samples devices in buckets 0 through 9.
	 */
	private static int modLocal = 0;
	private static int modLimit = 100;
	private static long lastCheckTime = System.currentTimeMillis();//本地上次检查的时间

	/**
	 * Fires on the timer thread and only posts SEND_HEART, so all network and buffer work happens
	 * on the handler's looper.
	 */
	private TimerTask mTimerTask = new TimerTask()
	{

		@Override
		public void run()
		{
			if (!isWorking)
			{
				Message msg = new Message();
				msg.what = SEND_HEART;
				PushHandler.this.sendMessage(msg);
			}
		}
	};

	public PushHandler(Looper looper)
	{
		super(looper);
		pushServiceUtils = PushManager.getPushServiceUtils();
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Any throwable from a case is caught below and logged, so one failed heartbeat does not
		// end the looper thread.
		if (msg == null)
			return;
		try
		{
			switch (msg.what)
			{
				// Order matters here. AppContext.init must run before gevDevIDHashValue, which
				// hashes AppContext.DEVICE_ID. push_lastMsgId must be loaded before any heartbeat,
				// because buildHeartDataPack sends it.
				case HANDLE_INIT:
					LogMgr.e(TAG, "DeviceUtils.VERSION_CODE: " + DeviceUtils.VERSION_CODE);
					Context context = PushManager.getPushManager()
							.getPushContext();
					PackageManager packageManager = context
							.getPackageManager();
					PackageInfo packInfo = packageManager.getPackageInfo(
							context.getPackageName(), 0);
					VER = packInfo.versionName;
					AppContext.init(PushManager.getPushManager().getPushContext());
					
					Config.push_lastMsgId = PrefsUtils.loadPrefInt(PushManager
							.getPushManager().getPushContext(),
							"push_lastMsgId", 0);
					// If no SD card is found, this stops the push service and returns, but the
					// remaining init steps below still run.
					getAllPushMsgFromFiles();
					getPersonaID();
					modLocal = gevDevIDHashValue();
					modLimit = getModLimitFromServerConfig();
					break;

				// Send this only once. The first tick comes after 60 s and then every 60 s.
				// Scheduling the same TimerTask a second time makes Timer throw
				// IllegalStateException, which the catch below logs.
				case START_TIMER:
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, 60000, 60000);
					break;

				case SEND_HEART:
					// The day check runs before the pull, so a refreshed modLimit and user id are
					// already in effect for this heartbeat's logs and request.
					checkTimeOverDueForPidAndCip();//每隔一天重新获取一次modlimit
					LogMgr.d("pushdbg", "发消息");
					isWorking = true;
					getPersonaID();
					boolean isOK = handlePullMsg(mIsUDPReq);
					if (isOK)
					{
						mIsUDPReq = true;
					}
					else
					{
						mIsUDPReq = !mIsUDPReq;
					}
					LogMgr.d(TAG, "mPushMsgs.size(): "+mPushMsgs.size());
					// Expiry and display are skipped when the buffer is empty.
					if (mPushMsgs.size() > 0)
					{
						handlePushFile();
					}
					isWorking = false;
					break;

				default:
					break;
			}
		}
		catch (Throwable t)
		{
			LogMgr.e(TAG, "EXCEPTION: "+t);
			PushLog.i(TAG, getStackTraceString(t));
		}
	}

	/**
	 * Refreshes modLimit and the user id at most once per 24 hours. lastCheckTime is set before
	 * the refresh, so a failed refresh waits a full day before it is tried again.
	 */
	private void checkTimeOverDueForPidAndCip()
	{
		// 如果距离上次检查大于1天，则重新获取modLimit和用户ID
		if(System.currentTimeMillis()-lastCheckTime>=24*60*60*1000)
		{
			try
			{
				lastCheckTime = System.currentTimeMillis();
				modLimit = getModLimitFromServerConfig();
				getPersonaID();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * MD5 of the device id is turned into an int by ByteUtil, then reduced with abs and % 100 to a
	 * bucket. On any exception, such as a null DEVICE_ID, it returns 0, which is below any
	 * positive modLimit, so that device sends logs.
	 */
	private int gevDevIDHashValue()
	{
		int hashValue = 0;
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(AppContext.DEVICE_ID.getBytes());
			byte[] b = md5.digest();
			int tmp = ByteUtil.byteArrayToInt(b);
			hashValue = Math.abs(tmp) % 100;
		}
		catch (Exception e)
		{
		}
		return hashValue;
	}

	/**
	 * Returns a fixed 10, so about one device bucket in ten sends push logs.
	 */
	private int getModLimitFromServerConfig()
	{
		return 10;
	}

	/**
	 * Sends one heartbeat and stores any message that comes back. It returns false for a response
	 * with the wrong header magic or any throwable. It returns true otherwise, including for
	 * duplicate or dropped messages, so only transport or parse trouble flips the transport.
	 */
	private boolean handlePullMsg(boolean isUDP)
	{
		boolean isOK = true;
		Throwable t = null;
		try
		{
			// Message id 0 goes in the request. The server tells what is new through the last
			// message id set inside buildHeartDataPack.
			byte[] reqData = buildHeartDataPack(0);	//建立请求数据
			PushResponseData respData = null;	//返回数据
			if(isUDP)	//根据传进来的参数，决定用UDP方式，还是TCP方式，默认使用UDP方式，失败后，下次尝试TCP方式
			{
				respData = PushUDPClient.sendUDPPack(reqData, PUSH_SERVER,
						PUSH_SERVER_PORT);
			}
			else
			{
				respData = PushTCPClient.SnedTCPPack(reqData, PUSH_SERVER,
						PUSH_SERVER_PORT);
			}
			// A response is accepted only if its header magic equals the value buildHeartDataPack
			// writes into every request.
			if(respData!=null&&respData.getmHeader().getmMagic()==17305)	//判断返回数据是否合法
			{
				retryTime = respData.getmUdpcle();	//记录发包间隔时间
				// The server sends seconds, so they are scaled to milliseconds before the standard
				// date offset is added.
				serverTime = respData.getmStime() * 1000L
						+ KwDate.getStandradDateDiff();	//记录服务器时间
				LogMgr.i(TAG,"recve msgid:"+respData.getmMsgid()+" hasMsg:"+respData.getmHasMsg()+" msgLen:"+respData.getmHeader().getmMlen()+" servTime:"+new Date(serverTime));
				// With no message, the stored last id moves forward only when the server sends a
				// nonzero id. A zero keeps the previous value.
				if (respData.getmHasMsg() == 0)	//如果没有推送数据
				{
					if(respData.getmMsgid() != 0)
					{
						Config.push_lastMsgId = respData.getmMsgid();
						PrefsUtils.savePrefInt(PushManager.getPushManager()
								.getPushContext(), "push_lastMsgId",
								Config.push_lastMsgId);
					}
				}
				else	//收到推送数据消息，添加到push buffer中
				{
					// The id is saved before parsing. A body that fails to parse still moves the
					// last id sent on later heartbeats.
					Config.push_lastMsgId = respData.getmMsgid();
					PrefsUtils.savePrefInt(PushManager.getPushManager()
							.getPushContext(), "push_lastMsgId",
							Config.push_lastMsgId);

					PushMsgBody tmpMsgBody = parserData(respData);	//保存消息型数据到实体
					// Type -1 cancels another push: that id is removed from the buffer and its
					// file is deleted. Nothing new is stored.
					if (tmpMsgBody.getmType() == -1)
					{
						removePushbyMsgID(tmpMsgBody.getCancelId(), true);
					}
					else
					{
						// Already buffered, so it is neither logged again nor saved again.
						if (isPushMsgsContains(tmpMsgBody.getmMsgID()))	//如果消息已经在列表中
						{
							return isOK;
						}
						// Receipt is logged before the priority and overlap checks, so a message
						// that is then dropped is still logged as received.
						sendPushLog(PUSH_LOG_RECV,0,tmpMsgBody.getmMsgID(),null);
						// A message stronger than everything buffered first evicts all
						// lower-priority messages. The max is 0 for an empty buffer. In every
						// branch the message is then stored only if its window overlaps no
						// buffered message. For example, with p=2 buffered for 8:00–10:00, a new
						// p=3 for 9:00–11:00 evicts it and is stored. A new p=1 for 9:00–11:00
						// overlaps it and is dropped.
						if (tmpMsgBody.getmPriority() > getMaxPriorityFromPushMsgs())	//如果大于现有消息最大级别，则先删除级别低的消息
						{
							removeLessPriorityPush(tmpMsgBody.getmPriority());
							if(getAllTimeOverlapMsgBody(tmpMsgBody).size() == 0)
							{
								saveRespDataToFile(respData, makePushFile(
										tmpMsgBody.getmMsgID()).getAbsolutePath());
								addPushMsg(tmpMsgBody);
							}
						}
						else if (tmpMsgBody.getmPriority() == getMaxPriorityFromPushMsgs())	//如果等于最大级别
						{
							if(getAllTimeOverlapMsgBody(tmpMsgBody).size() == 0)
							{
								saveRespDataToFile(respData, makePushFile(
										tmpMsgBody.getmMsgID()).getAbsolutePath());
								addPushMsg(tmpMsgBody);
							}
						}
						else  //如果小于
						{
							if(getAllTimeOverlapMsgBody(tmpMsgBody).size() == 0)
							{
								saveRespDataToFile(respData, makePushFile(
										tmpMsgBody.getmMsgID()).getAbsolutePath());
								addPushMsg(tmpMsgBody);
							}
						}
					}
				}

			}
			else
			{
				PushLog.i(TAG, "收到非法数据");
				isOK = false;
			}
		}
		catch (IOException e)
		{
			LogMgr.e(TAG, "e: "+e);
			e.printStackTrace();
			isOK = false;
			t = e;
		}
		catch (Exception e)
		{
			LogMgr.e(TAG, "e: "+e.getMessage());
			e.printStackTrace();
			isOK = false;
			t = e;
		}
		catch (Throwable t2)
		{
			LogMgr.e(TAG, "t: "+t2);
			t2.printStackTrace();
			isOK = false;
			t = t2;
		}
		// Exception reports are counted on this handler and capped at PUSH_LOG_EXCP_MAXCOUNT.
		if (t != null && push_log_excep_count < PUSH_LOG_EXCP_MAXCOUNT)
		{
			if ("_test.apk".equalsIgnoreCase("_hw.apk"))//只有指定渠道版本才上报异常
			{
				push_log_excep_count++;
				sendPushLog(PUSH_LOG_EXCP, 1, 0,
						getStackTraceString(t));
			}
		}
		return isOK;
	}
	
	/**
	 * Turns a throwable's printed stack trace into a string. It returns "" for null.
	 */
	private String getStackTraceString(Throwable ex)
	{
		if (ex == null)
		{
			return "";
		}

		StringWriter out = new StringWriter();
		ex.printStackTrace(new PrintWriter(out));

		return out.toString();
	}
	
	/**
	 * Builds a PushMsgBody from a response body: it inflates the body when it is marked zipped,
	 * then reads JSON. Parse errors from inflate, JSON or dates go to the caller.
	 */
	private PushMsgBody parserData(PushResponseData respData)
					throws DataFormatException, JSONException, IOException,
					ParseException
	{
		byte[] tempbytes;
		if (respData.getmZipeed()==1)	//判断是否压缩
		{
			byte[] out = null;
			Inflater decompresser = new Inflater();
			int datalen = 0;
			try
			{
				decompresser.setInput(respData.getmMsgBody());
				// The output buffer starts at 12 times the compressed size and doubles whenever it
				// fills. For example, 100 compressed bytes give a 1200-byte buffer, which grows to
				// 2400 if the output reaches 1200. A 1500-byte result is then trimmed to 1500.
				out = new byte[respData.getmMsgBody().length * 12];
				while (!decompresser.finished())
				{
					if (datalen == out.length)
					{
						out = Arrays.copyOf(out, out.length * 2);
					}
					int n = decompresser.inflate(out, datalen, out.length - datalen);
					// Stops when no bytes come out and the inflater needs more input or a
					// dictionary. This keeps a truncated stream from looping forever, and whatever
					// was inflated so far is kept.
					if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
					{
						break;
					}
					datalen += n;
				}
			}
			finally
			{
				// Frees the inflater's native memory even when inflate throws.
				decompresser.end();
			}
			tempbytes = new byte[datalen];
			System.arraycopy(out, 0, tempbytes, 0, tempbytes.length);//将解压缩后的数据剪切一下
		} 
		else
		{
			tempbytes = respData.getmMsgBody();
		}
		// Decodes with the platform default charset.
		String result = new String(tempbytes, 0, tempbytes.length);
		PushLog.i(TAG, result);
		LogMgr.i(TAG, result);
		JSONObject jsonObject = new JSONObject(result);
		
		//获取json中各个参数
		long msgID = jsonObject.optLong("id");
		int type = jsonObject.optInt("type");
		String title = jsonObject.optString("title");
		String text = jsonObject.optString("text");
		String content = "";
		String cancelId;
		// Types 1–4 take the "url" field as content, and -1 takes "cancelId". Any other type is
		// changed to 5 with empty content.
		switch (type)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				content = jsonObject.optString("url");
				break;
			case -1:// 取消指定的推送
				 cancelId = jsonObject.optString("cancelId");
				content = cancelId;
				break;
			default:
				type = 5;
				break;

		}
		int priority = jsonObject.optInt("p");
		String start = jsonObject.optString("t");
		String end = jsonObject.optString("e");
		PushMsgBody tmpMsgBody = new PushMsgBody();
		tmpMsgBody.setmMsgID(msgID);
		tmpMsgBody.setmType(type);
		tmpMsgBody.setmTitle(title);
		tmpMsgBody.setmText(text);
		tmpMsgBody.setmContent(content);
		tmpMsgBody.setmPriority(priority);
		// "t" and "e" must match yyyyMMddHHmmss, or ParseException is thrown. An empty field
		// leaves that time unset on the body.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		if (start.length() > 0)
		{
			tmpMsgBody.setmPushTime(sDateFormat.parse(start));
		}
		if (end.length() > 0)
		{
			tmpMsgBody.setmEndTime(sDateFormat.parse(end));
		}
		
		return tmpMsgBody;
	}

	/**
	 * 
	 * @函数名称：isPushMsgsContains
	 * @功能描述：判断当前推送数据集合里面是否已经有了相同的推送消息，注意,只是pushbuffer
	 * @param msgID
	 */
	private boolean isPushMsgsContains(long msgID)
	{
		return mPushMsgs.containsKey(msgID);
	}
  
	/**
	 * Shows the message only inside the allowed daily window. Afterwards the message and its file
	 * are removed, so each message is shown once. Outside the window it stays buffered and is
	 * tried again on later heartbeats until it expires.
	 */
	private void sendNotification(PushMsgBody tmpPushMsgBody)
	{
		if(isSendNotification(tmpPushMsgBody))	//是否在指定时间段弹出通知
		{
			Context mContext = PushManager.getPushManager().getPushContext();
			Intent mClickIntent;
			mClickIntent = new Intent(mContext, WelcomeActivity.class);

			// A per-call action makes each Intent differ for PendingIntent matching, so a new
			// notification does not reuse an older PendingIntent even though the request code is
			// fixed.
			mClickIntent.setAction("cn.zenrevik.kwmusiccar"
					+ System.currentTimeMillis());
			mClickIntent.putExtra("cn.zenrevik.kwmusiccar.PushHandler", true);
			// 将type等字段填入intent
			mClickIntent.putExtra("PushHandler.pushid",
					tmpPushMsgBody.getmMsgID());
			mClickIntent.putExtra("PushHandler.type", tmpPushMsgBody.getmType());
			mClickIntent.putExtra("PushHandler.title",
					tmpPushMsgBody.getmTitle());
			mClickIntent.putExtra("PushHandler.text", tmpPushMsgBody.getmText());
			mClickIntent.putExtra("PushHandler.content",
					tmpPushMsgBody.getmContent());

			PendingIntent mContentIntent = PendingIntent.getActivity(mContext,
					67337,
					mClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			boolean justvibrate = false;
			if (isOnlyVibrate(mContext))
			{
				justvibrate = true;
			}
			NotificationUtils.notifyPushMsg(mContext, mContentIntent,
					tmpPushMsgBody, justvibrate);
			// 插入推送日志
			sendPushLog(PUSH_LOG_SHOW, 0,
					tmpPushMsgBody.getmMsgID(),null);
			removePushbyMsgID(tmpPushMsgBody.getmMsgID(), true);	//删除推送消息
		}
	}

	/**
	 * Allows display only when the "need_push_msg" preference is on (default true) and the local
	 * time falls within today's start–end window, default 08:30–22:30, ends inclusive. For
	 * example, 23:00 is after 22:30 and is refused. A window whose start is later than its end
	 * never passes.
	 */
	private boolean isSendNotification(PushMsgBody tmpMsgBody)
	{
		Context context = PushManager.getPushManager().getPushContext();
		if (PrefsUtils.loadPrefBoolean(context, "need_push_msg", true))	//如果打开推送消息功能
		{
			String startTime = PrefsUtils.loadPrefString(context,
					"push_msg_start_time");
			String endTime = PrefsUtils.loadPrefString(context, "push_msg_end_time ");//获取推送消息时间限制
			//设置默认时间
			if (TextUtils.isEmpty(startTime))
			{
				startTime = "08:30";
			}
			if (TextUtils.isEmpty(endTime))
			{
				endTime = "22:30";
			}
			Date newStart = getNewTime(startTime);
			Date newEnd = getNewTime(endTime);
			Date now = new Date();
			//是否为空
			if (newStart == null || newEnd == null || now == null)
			{
				return false;
			}
			if (now.before(newStart) || now.after(newEnd))	//是否在允许时间段内
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return false;

	}
	
	/**
	 * Returns true when the ringer is silent. Otherwise it returns true outside a fixed
	 * 08:30–22:30 span, even if the user's display window is wider.
	 */
	private boolean isOnlyVibrate(Context context)
	{
		if(context!=null)
		{
			AudioManager audioManager = (AudioManager) context	//检查当前音频状态
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null
					&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)	//检查静音模式
			{
				return true;
			}
			else	//检查免打扰时段
			{
				Date newStart = getNewTime("08:30");
				Date newEnd = getNewTime("22:30");
				Date now = new Date();
				//是否在免打扰时间内
				if (newStart != null && newEnd != null && now != null
						&& (now.before(newStart) || now.after(newEnd)))
				{
					return true;
				}
			}
		}
		return false;
		
	}

	/**
	 * Formats now as "yyyy-MM-dd HH:mm" and replaces the first H:M with timeStr. The result is
	 * today's date at that time, for example today at 08:30. It returns null for an empty or
	 * unparseable string.
	 */
	private Date getNewTime(String timeStr)
	{
		Date time = null;
		if (!TextUtils.isEmpty(timeStr)) 
		{
			try 
			{
				SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String fullNowTime = fullFormat.format(new Date());
				String newTime = fullNowTime.replaceFirst("\\d{1,2}:\\d{1,2}",timeStr);
				time = fullFormat.parse(newTime);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return time;
	}

	/**
	 * 
	 * @函数名称：makePushFile
	 * @功能描述：按照msgid返回对应的push文件，目录不存在时先创建目录
	 * @param msgID
	 */
	private File makePushFile(long msgID)
	{
		File mPath = new File(PushServiceUtils.getPushDir());
		if (!mPath.exists())
		{
			mPath.mkdirs();
		}
		return new File(mPath.getAbsolutePath() + File.separator + msgID
				+ ".push");
	}

	/**
	 * 
	 * @函数名称：getAllPushMsgFromFiles
	 * @功能描述：读取推送目录下所有push文件，并且将解析失败的push删除
	 */
	private void getAllPushMsgFromFiles()
	{
		if (!pushServiceUtils.isSDCardAvailable())	//检查是否有SDCard
		{
			PushManager pushManager = PushManager.getPushManager();
			PushService pushService = (PushService) pushManager
					.getPushContext();
			if (pushService != null)
			{
				pushService.stopPushService();	//没有SDCard则关掉推送服务
			}
			return;
		}

		String mPushDir = PushServiceUtils.getPushDir();	//获取推送文件路径
		File mPath = new File(mPushDir);
		if (mPath == null)
		{
			return;
		}
		//获取.push的文件
		File[] files = mPath.listFiles(new FileFilter()
		{
			@Override
			public boolean accept(File pathname)
			{
				// Matches any name ending in "push", not only ".push".
				return pathname.getAbsolutePath().endsWith("push");
			}
		});
		if (files != null)
		{
			boolean isResolveSucess;
			PushMsgBody pushMsgBody = null;
			PushResponseData tmpPushRespData = null;
			for (int i = 0; i < files.length; i++)
			{
				isResolveSucess = false;
				try
				{
					tmpPushRespData = PushResponseData
							.deserialize(files[i].getAbsolutePath());	//获取推送文件
					pushMsgBody = parserData(tmpPushRespData);		//解析数据
					addPushMsg(pushMsgBody);	//添加到pushbuffer中
					isResolveSucess = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (DataFormatException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (isResolveSucess == false)
				{
					files[i].delete();	//如果解析失败，则删除文件
				}

			}
		}
	}
	
	/**
	 * Drops and deletes the file of every message whose end time is strictly before serverTime. It
	 * removes through the iterator so the map can change during the loop.
	 */
	private void removePushMsgsWhereCurrentTimeBeyond()
	{
		Iterator<PushMsgBody> it = mPushMsgs.values().iterator();
 		while(it.hasNext()){
 			PushMsgBody mPushMsgBody = it.next();
 			long currentTime = serverTime;
 			if(currentTime > mPushMsgBody.getmEndTime().getTime())
 			{
 				makePushFile(mPushMsgBody.getmMsgID()).delete();
 				it.remove();
 			}
 		}
	}
	
	/**
	 * Returns the first message whose [push, end] window, inclusive, contains serverTime, or null.
	 * HashMap order is not defined, so when several qualify, which one is shown is not fixed.
	 */
	private PushMsgBody getNeedToPushMsg()
	{
		Iterator<PushMsgBody> it = mPushMsgs.values().iterator();
 		while(it.hasNext()){
 			PushMsgBody mPushMsgBody = it.next();
 			long currentTime = serverTime;
 			LogMgr.d(TAG, "msgBody in server:"+currentTime);
 			if(currentTime>=mPushMsgBody.getmPushTime().getTime() && 
 					currentTime <= mPushMsgBody.getmEndTime().getTime())
 			{
 				LogMgr.d(TAG, "msgBody: "+mPushMsgBody);
 				return mPushMsgBody;
 			}
 		}
 		LogMgr.d(TAG, "msgBody out ");
		return null;
	}
	
	/**
	 * The file is deleted whether or not the id was buffered, which is how cancel messages clear
	 * ids this handler never held.
	 */
	private void removePushbyMsgID(long msgID,boolean isRemoveFile)
	{
		if(mPushMsgs.containsKey(msgID))
		{
			mPushMsgs.remove(msgID);
		}
		if(isRemoveFile)
		{
			makePushFile(msgID).delete();
		}
	}
	
	private void saveRespDataToFile(PushResponseData srcRepData,String outPath) throws IOException
	{
		srcRepData.serialize(outPath);
	}
	
	/**
	 * Keeps the first body stored for an id, so a later body with the same id is ignored.
	 */
	private void addPushMsg(PushMsgBody srcPushMsgBody)
	{
		if(!mPushMsgs.containsKey(srcPushMsgBody.getmMsgID()))
		{
			mPushMsgs.put(srcPushMsgBody.getmMsgID(), srcPushMsgBody);
		}
	}
	
	/**
	 * Returns 0 for an empty buffer or when no priority is above 0.
	 */
	private int getMaxPriorityFromPushMsgs()
	{
		int priority = 0;
		Iterator<PushMsgBody> it = mPushMsgs.values().iterator();
 		while(it.hasNext()){
 			PushMsgBody mPushMsgBody = it.next();
 			if(mPushMsgBody.getmPriority() > priority)
 			{
 				priority = mPushMsgBody.getmPriority();
 			}
 		}
 		return priority;
	}
	
	/**
	 * Evicts only strictly lower priorities. Equal ones stay, and their files are deleted along
	 * with them.
	 */
	private void removeLessPriorityPush(int priority)
	{
		Iterator<PushMsgBody> it = mPushMsgs.values().iterator();
 		while(it.hasNext()){
 			PushMsgBody mPushMsgBody = it.next();
 			if(mPushMsgBody.getmPriority() < priority)
 			{
 				makePushFile(mPushMsgBody.getmMsgID()).delete();
 				it.remove();
 			}
 		}	
	}
	
	/**
	 * Treats windows as half-open [push, end). For example, src 8:00–10:00 and des 10:00–12:00
	 * fail both clauses because 10 > 10 is false and 8 > 10 is false, so windows that only touch
	 * do not overlap.
	 */
	private boolean isTimeOuverlap(PushMsgBody srcMsgBody,PushMsgBody desMsgBody)
	{
		if((srcMsgBody.getmPushTime().getTime()<=desMsgBody.getmPushTime().getTime()&& srcMsgBody.getmEndTime().getTime()>desMsgBody.getmPushTime().getTime())||
				(srcMsgBody.getmPushTime().getTime()>desMsgBody.getmPushTime().getTime()&&srcMsgBody.getmPushTime().getTime()<desMsgBody.getmEndTime().getTime()))
		{
			return true;
		}
		return false;
	}
	
	private ArrayList<PushMsgBody> getAllTimeOverlapMsgBody(PushMsgBody srcMsgBody)
	{
		ArrayList<PushMsgBody> msgBodys = new ArrayList<PushMsgBody>();
		Iterator<PushMsgBody> it = mPushMsgs.values().iterator();
 		while(it.hasNext()){
 			PushMsgBody mPushMsgBody = it.next();
 			if(isTimeOuverlap(mPushMsgBody, srcMsgBody))
 			{
 				msgBodys.add(mPushMsgBody);
 			}
 		}
		return msgBodys;
	}
	
	/**
	 * Runs expiry first so an expired message is never picked. At most one notification is shown
	 * per heartbeat.
	 */
	private void handlePushFile()
	{
		try
		{
			removePushMsgsWhereCurrentTimeBeyond();	//去除过期消息
			PushMsgBody push = getNeedToPushMsg();	//获取需要的msgbody
			if(push != null)
			{
				sendNotification(push);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			LogMgr.e(TAG, t.getMessage());
		}
	}
	
	/**
	 * Serializes a heartbeat request. The header length comes from PushHeartData.getLength(), and
	 * the last message id comes from Config.push_lastMsgId.
	 */
	private byte[] buildHeartDataPack(int msgID) throws IOException
	{
		PushHeaderData respPushHeaderData = new PushHeaderData();
		short magic = 17305;
		short type = 0;
		short ver = 2;
		respPushHeaderData.setmMagic(magic);	//设置固定的魔力字等
		respPushHeaderData.setmType(type);
		respPushHeaderData.setmVer(ver);
		PushHeartData mPushHeartData = new PushHeartData();
		respPushHeaderData.setmMlen(PushHeartData.getLength());
		mPushHeartData.setmHeader(respPushHeaderData);
		mPushHeartData.setmMid(msgID);
		// User id rule: a personal_id longer than one character is parsed as an int, and a
		// non-numeric one falls back to 1. An empty or one-character id sends 0. For example,
		// "12345" gives 12345, "7" gives 0 and "abc" gives 1.
		if (Config.personal_id.length() > 1)
			try
			{
				mPushHeartData.setmUid(Integer
						.valueOf(Config.personal_id));
			}
			catch (NumberFormatException e)
			{
				mPushHeartData.setmUid(1);
			}
		else
		{
			mPushHeartData.setmUid(0);
		}
		mPushHeartData.setmReply((short)1);
		mPushHeartData.setmCtype((short)2);
		mPushHeartData.setmCstat((short)0);
		mPushHeartData.setmSofts((short) 0);
		mPushHeartData.setmLastMsg(Config.push_lastMsgId);
		mPushHeartData.setmVersion("9.0.5.0".getBytes());
		// substring(1) drops the leading underscore.
		mPushHeartData.setmSource("_test.apk".substring(1).getBytes());
		mPushHeartData.setmPlatform("kwplayer_ar".getBytes());
		String model = Build.MODEL;
		mPushHeartData.setmMachine(model.getBytes());
		LogMgr.i(TAG,"send userID:"+Config.personal_id+" LastmsgID:"+mPushHeartData.getmLastMsg()+" msgLen:"+PushHeartData.getLength());
		return mPushHeartData.toBytes();
	}
	
	/**
	 * Cancels the timer so no further heartbeats are posted. A heartbeat already in the queue
	 * still runs.
	 */
	public void stopTimer()
	{
		if (null != mTimer)
		{
			mTimer.cancel();
		}
	}
	
	/**
	 * Sends a log only for sampled devices, when modLocal < modLimit. Each call starts its own
	 * thread, which joins the fields into one line, Base64-encodes it as UTF-8 and POSTs it.
	 * Failures are only printed.
	 */
	public static void sendPushLog(final String ltype, final int ret, final long pushId,
			final String exception)
	{
		if (modLocal < modLimit)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						String commLogString = getCommPushLogStr(ltype, ret, pushId,exception);	//获取日志字符串
						commLogString = commLogString.replace("\n", " ");
						PushLog.i(TAG, commLogString);
						byte[] base64Str = Base64Coder.encodeString(
								commLogString, "utf-8", null).getBytes(
								"utf-8");
						byte[] return_bytes = SimpleHttp.post(LOGURL,
								base64Str);	//发送给日志服务器
						if (return_bytes != null)
						{
							PushLog.i(TAG,"推送日志发送成功");
						}
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}

				}
			}).start();
		}
	}
	
	/**
	 * Joins pipe-separated key:value fields inside "2<" and ">". ACT is PUSH when ret is 0 and
	 * ERROR_LOG otherwise. A null exception leaves DES empty.
	 */
	private static String getCommPushLogStr(String ltype, int ret,
			long pushId,String exception)
	{
		String format = "yyyy/MM/dd HH:mm:ss.SSS Z";
		SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		String curTime = sDateFormat.format(new Date(System
				.currentTimeMillis()));

		PushService service = (PushService) PushManager.getPushManager()
				.getPushContext();

		StringBuilder builder = new StringBuilder(2048);
		builder.append("2<" + "SRC:" + AppContext.VERSION_NAME);
		if(ret==0)
		{
			builder.append("|ACT:" + "PUSH");
		}
		else
		{
			builder.append("|ACT:" + "ERROR_LOG");
		}
		
		builder.append("|PROD:" + "kwplayer");
		builder.append("|VER:" + VER);
		builder.append("|PLAT:" + "ar");
		builder.append("|FROM:" + AppContext.INSTALL_SOURCE);//source
		builder.append("|{" + AppContext.INSTALL_SOURCE + "}");//from
		builder.append("|ERR:" + "PUSH");
		builder.append("|SUBERR:" + ret);
		builder.append("|UI:" + 999);
		builder.append("|UDID:" + "");
		builder.append("|DEVID:" + AppContext.DEVICE_ID);
		builder.append("|U:" + Config.personal_id);
		builder.append("|IMEI:" + AppContext.DEVICE_IMEI);
		builder.append("|MACADDR:" + AppContext.DEVICE_MAC_ADDR);
		builder.append("|UUID:" + "");
		builder.append("|DEV:" + Build.MANUFACTURER + " " + Build.MODEL + " "
				+ Build.DEVICE);
		builder.append("|OSV:" + Build.VERSION.RELEASE);
		builder.append("|NE:" + NetworkStateUtil.getAccessPoint());
		builder.append("|NE_TYPE:" + NetworkStateUtil.getNetworkTypeName());
		builder.append("|CT:" + curTime);
		builder.append("|PUSHID:" + pushId);
		builder.append("|LTYPE:" + ltype);
		
		builder.append("|BD:"+1);
		builder.append("|PU:"+Config.personal_id);
		builder.append("|PID:"+android.os.Process.myPid());
		builder.append("|DES:"+(exception==null?"":exception));
		builder.append(">");
		Log.i("PushTrace", builder.toString());
		return builder.toString();
	}
	
	/**
	 * Reloads personal_id from preferences on every call so a changed login is picked up. A
	 * nonempty value of at most 516 characters is written back. On an exception Config.personal_id
	 * keeps its previous value, and that value is returned.
	 */
	private String getPersonaID(){
		
		try {
			Config.personal_id = PrefsUtils.loadPrefString(PushManager.getPushManager().getPushContext(),
					"personal_id", "");
			String uid = Config.personal_id;
			PushLog.v(TAG, "uid: " + uid);
			if(!TextUtils.isEmpty(uid)) {
				int uid_len = uid.length(); 
				if(uid_len<= 516) {
					Config.personal_id = uid;
					PrefsUtils.savePrefString(PushManager.getPushManager().getPushContext(),
							"personal_id", Config.personal_id);
				}
			}
		} catch (Exception e) {
		}
		return Config.personal_id;
	}
}
