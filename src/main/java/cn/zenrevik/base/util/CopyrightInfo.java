package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 版权信息，通过ipdomain接口检测版权
 */
public class CopyrightInfo {
	public static String CLIENT_IP = "";// 客户端IP
	public static String CLIENT_AREA = "";// 客户端地区

	/**
	 * Starts true and becomes false only from a RESULT=0 reply or a cached false value.
	 */
	private static boolean HAS_COPYRIGHT = true;// 是否有版权
	private static boolean inited = false;

	private static void checkCopyight() {
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

			@Override
			public void run() {
				String url = UrlManagerUtils.getCheckCopyrightRequest();

				HttpSession httpSession = new HttpSession();
				String result = httpSession.getString(url, "GBK");
				if (!TextUtils.isEmpty(result)) {
					String[] res = result.split("\\n|\\r\\n");
					// A reply of fewer than three lines is ignored entirely, so the fields keep
					// the defaults that init reset.
					if (res.length < 3) {
						return;
					}
					for (String line : res) {
						if (line.startsWith("RESULT=")) {
							// Only RESULT=0 clears the flag. Any other result keeps the true value
							// set by init and stores it.
							if (line.startsWith("RESULT=0")) {
								HAS_COPYRIGHT = false;
								ConfMgr.setBoolValue("appconfig",
										"ipdomian_has_copyright", false, false);
							} else {
								ConfMgr.setBoolValue("appconfig",
										"ipdomian_has_copyright", true, false);
							}
						} else if (line.startsWith("IP=")) {
							CLIENT_IP = line.substring("IP=".length());
							ConfMgr.setStringValue("appconfig",
									"ipdomian_client_ip", CLIENT_IP, false);
						} else if (line.startsWith("DOMAIN=")) {
							CLIENT_AREA = line.substring("DOMAIN=".length());
							ConfMgr.setStringValue("appconfig",
									"ipdomian_client_area", CLIENT_AREA, false);
						}
					}
					LogMgr.i("版权",
							"checkCopyight   HAS_COPYRIGHT:" + HAS_COPYRIGHT
									+ " CLIENT_IP:" + CLIENT_IP + " CLIENT_AREA"
									+ CLIENT_AREA);
				}

			}
		});
	}

	/**
	 * 获取手机当前IP
	 * 
	 * @return localIp
	 */
	public static String getLocalIP() {
		// Stays null when no interface has a non-loopback IPv4 address or when enumerating the
		// interfaces throws SocketException.
		String localIp = null;

		try {
			// 获取所有网络端口信息
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				// 获取InetAddress信息
				for (Enumeration<InetAddress> intfAddr = intf
						.getInetAddresses(); intfAddr.hasMoreElements();) {
					InetAddress inetAddress = intfAddr.nextElement();

					// 只取非回环的IPV4地址
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						localIp = inetAddress.getHostAddress().toString();
						break;
					}
				}

				// The inner break only leaves the address loop, so this check stops the search at
				// the first interface that matched.
				if (localIp != null) {
					break;
				}
			}
		} catch (SocketException ex) {
		}

		return localIp;
	}

	public static void init() {
		if (inited) {
			return;
		}
		// Resetting first means a pending or failed network check leaves the defaults in place.
		HAS_COPYRIGHT = true;
		CLIENT_IP = "";
		CLIENT_AREA = "";
		if (NetworkStateUtil.isAvaliable()) {
			String ip = getLocalIP();
			String lastIP = ConfMgr.getStringValue("appconfig",
					"ipdomain_last_ip", "");
			// A null ip never equals the stored string, and an empty stored IP forces a check, as
			// on the first run when the default is "".
			if (lastIP.equals(ip) && !TextUtils.isEmpty(lastIP)) {
				HAS_COPYRIGHT = ConfMgr.getBoolValue("appconfig",
						"ipdomian_has_copyright", true);
				CLIENT_IP = ConfMgr.getStringValue("appconfig",
						"ipdomian_client_ip", "");
				CLIENT_AREA = ConfMgr.getStringValue("appconfig",
						"ipdomian_client_area", "");
			} else {
				checkCopyight();
				// The IP is saved before the asynchronous check finishes. If that check fails, a
				// later init with the same IP reads the cache defaults passed above.
				ConfMgr.setStringValue("appconfig", "ipdomain_last_ip", ip,
						false);
			}
		}
		inited = true;
	}

	/**
	 * 如果打开了版权保护则返回true，否则返回是否有版权
	 */
	public static boolean isOpenCopyRight() {
		// The switch defaults to on, so the flag matters only after KEY_COPYRIGHT_ON has been
		// stored as false.
		boolean copyRightOn = ConfMgr.getBoolValue("appconfig",
				"KEY_COPYRIGHT_ON", true);
		LogMgr.i("版权", "isOpenCopyRight   copyRightOn:" + copyRightOn);
		return copyRightOn ? true : HAS_COPYRIGHT;
	}
}
