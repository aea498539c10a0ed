/*
 * Reads the device's telephony and connectivity state and turns it into small integer codes and
 * text labels. The outer class's public methods delegate to the nested SimCard helpers.
 * getOperator passes the subscriber id through getSimCard and then maps the resulting code to a
 * label with type2ValueForOperator. SimCard holds the constants used both by the SIM
 * classification and by the active-network classification, and the two label mappers compare
 * against those same values.
 */
package cn.zenrevik.mod.flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class KwFlowUtils {

	public static String getMobile(Context context) {
		return SimCard.getMobile(context);
	}

	public static int getSimCard(Context context) {
		return SimCard.getSimCard(context);
	}

	/**
	 * Only TYPE_CMCC, TYPE_CUCC and TYPE_CTCC get their own label; TYPE_UNKNOWN and TYPE_OTHER
	 * both come back as "OTHER".
	 */
	public static String getOperator(Context context) {
		return SimCard.type2ValueForOperator(getSimCard(context));
	}

	public static class SimCard {

		/**
		 * Codes shared by getSimCard, getAccessPointName and both type2Value mappers; the mappers
		 * test by value, so each constant has to stay distinct from the others.
		 */
		public static final int TYPE_CMCC = 1;
		public static final int TYPE_CUCC = 0;
		public static final int TYPE_CTCC = 2;
		public static final int TYPE_CTLTE = 8;
		public static final int TYPE_OTHER = 3;
		public static final int TYPE_UNKNOWN = 4;
		public static final int TYPE_NET = 5;
		public static final int TYPE_WAP = 6;
		public static final int TYPE_WIFI = 7;

		/**
		 * Gives an empty string only when no telephony service is returned; otherwise the result
		 * of getLine1Number is passed through as is.
		 */
		static String getMobile(Context context) {
			String phone = "";
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager == null) {
				phone = "";
			} else {

				phone = manager.getLine1Number();
			}
			return phone;
		}

		/**
		 * 联通:46001 46006 46009
		 * 
		 * 移动： 46000 46002 46007
		 * 
		 * 电信：46003 46005 46011
		 * 
		 */
		static int getSimCard(Context context) {
			// Empty, non-numeric, not exactly 15 characters long, or all zeros are all rejected
			// before any prefix test, so such ids yield TYPE_UNKNOWN rather than TYPE_OTHER.
			String simCardNo = getSubscriberId(context);
			if (TextUtils.isEmpty(simCardNo)
					|| !TextUtils.isDigitsOnly(simCardNo)
					|| simCardNo.length() != 15
					|| simCardNo.equals("000000000000000")) {
				return TYPE_UNKNOWN;
			}
			// The first five digits pick the code; a well-formed id matching none of the listed
			// prefixes falls through to TYPE_OTHER.
			if (simCardNo.startsWith("46000") || simCardNo.startsWith("46002")
					|| simCardNo.startsWith("46007")) {
				return TYPE_CMCC;
			}

			if (simCardNo.startsWith("46001") || simCardNo.startsWith("46006")
					|| simCardNo.startsWith("46009")) {
				return TYPE_CUCC;
			}

			if (simCardNo.startsWith("46003") || simCardNo.startsWith("46005")
					|| simCardNo.startsWith("46011")) {
				return TYPE_CTCC;
			}

			return TYPE_OTHER;
		}

		static String getSimSerialNumber(Context context) {
			TelephonyManager manager = null;

			try
			{
				manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Any Throwable, including the NullPointerException from a missing service, is
				// swallowed and reported as null.
				return manager.getSimSerialNumber();

			}
			catch(Throwable thr)
			{
				//ignore
				return null;
			}
		}

		static int getAccessPointName(Context context) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null)
				return TYPE_UNKNOWN;
			// An active network with empty extra info returns TYPE_UNKNOWN before the Wi-Fi test
			// runs, so such a Wi-Fi connection is not reported as TYPE_WIFI.
			String apn = info.getExtraInfo();
			if (TextUtils.isEmpty(apn))
				return TYPE_UNKNOWN;

			apn = apn.toLowerCase();
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				return TYPE_WIFI;
			}

			// Order matters: "net" is tested before "wap", so a lowercased name containing both,
			// such as "wapnet", gives TYPE_NET; "ctlte" must match the whole name.
			if (apn.contains("net")) {
				return TYPE_NET;
			} else if (apn.contains("wap")) {
				return TYPE_WAP;
			} else if (apn.equalsIgnoreCase("ctlte")) {
				// 天翼
				return TYPE_CTLTE;
			}
			// cmwap/uniwap/3gwap
			// cmnet/uninet/3gnet/ctnet
			return TYPE_OTHER;
		}

		static String getSubscriberId(Context context) {
			TelephonyManager manager = null;

			try
			{
				manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				return manager.getSubscriberId();
			}
			catch(Throwable thr)
			{
				//ignore
				return null;
			}
		}

		/**
		 * Any value outside the known constants, for example 99, becomes "unknown".
		 */
		static String type2Value(int type) {
			return (type == TYPE_CMCC) ? "CMCC" :
								(type == TYPE_CUCC) ? "CUCC" : (type == TYPE_CTCC) ? "CTCC" : (type == TYPE_NET) ? "net" : (type == TYPE_WAP) ? "wap" : (type == TYPE_WIFI) ? "wifi" :  (type == TYPE_CTLTE) ? "ctlte" : (type == TYPE_OTHER) ? "other" : "unknown";
		}

		static String type2ValueForOperator(int type) {
			return (type == TYPE_CMCC) ? "CMCC" :
								(type == TYPE_CUCC) ? "CUCC" : (type == TYPE_CTCC) ? "CTCC" :  "OTHER";
		}
	}

}
