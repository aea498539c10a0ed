/*
 * Builds the text commands used for list synchronisation and converts list types between local
 * enum values and server strings. Each get*Command method validates a MusicListInner, appends one
 * CRLF-terminated record of semicolon-separated key=value fields to the caller's StringBuilder,
 * and returns whether it appended anything. Because of that, a caller can collect several records
 * in one buffer. The two find methods scan the lists that the ListMgrImpl singleton holds for a
 * given type.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

public class CloudHelp {
	private static String TAG = "CloudHelp";

	/**
	 * Scans the lists of the given type held by ListMgrImpl; the first whose cloud id equals pid is returned, or
	 * null if none does.
	 */
	public static MusicListInner findByCloudIdAndType(ListType type, long pid) {
		for (MusicListInner list : ListMgrImpl.getInstance().listSet.getListInnerCollection(type)) {
			if (list.getCloudID() == pid)
				return list;
		}

		return null;
	}

	/**
	 * Same scan as findByCloudIdAndType but compares the local id; the first match wins and null
	 * means no list matched.
	 */
	public static MusicListInner findByIdAndType(ListType type, long id) {
		for (MusicListInner list : ListMgrImpl.getInstance().listSet.getListInnerCollection(type)) {
			if (list.getId() == id)
				return list;
		}

		return null;
	}

	/**
	 * ADD is only produced for a named, user-created list that has no cloud id yet; its local id
	 * goes out as tmpid, the key that CloudListData reads back into its id field.
	 */
	public static boolean getAddCommand(StringBuilder tmp, MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())
				|| list.getCloudID() != 0
				|| list.getType() != ListType.LIST_USER_CREATE) {
			// 验证是否为不合法的列表
			return false;
		} else {
			tmp.append("name=").append(ListMgrImpl.replaceIllegalChar(list.getName()));
			// The guard above makes pid 0 at this point.
			tmp.append(";pid=").append(list.getCloudID());
			tmp.append(";ver=").append(list.getVersion());
			tmp.append(";type=").append(getServerType(list.getType()));
			tmp.append(";op=ADD");
			tmp.append(";tmpid=").append(list.getId());
			tmp.append(";data=");
			// For ADD and UPDATE the data field carries the song rids written by getRid.
			getRid(tmp, list);
			tmp.append("\r\n");
			return true;
		}
	}

	/**
	 * && binds tighter than ||, so only a user-created list with cloud id 0 is rejected here; a
	 * list of any other type passes even when its cloud id is 0.
	 */
	public static boolean getCheckCommand(StringBuilder tmp, MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())
				|| list.getCloudID() == 0
				&& list.getType() == ListType.LIST_USER_CREATE) {
			// 非法列表
			return false;
		} else {
			tmp.append("name=").append(ListMgrImpl.replaceIllegalChar(list.getName()));
			tmp.append(";pid=").append(list.getCloudID());
			tmp.append(";ver=").append(list.getVersion());
			tmp.append(";type=").append(getServerType(list.getType()));
			tmp.append(";op=CHECK");
			tmp.append(";tmpid=").append(list.getId());
			// CHECK leaves data empty and then adds a sig field with the list's music signature,
			// so the record ends "...;data=;sig=<value>" instead of listing rids.
			tmp.append(";data=");
			tmp.append(";sig=").append(list.getMusicSig());
			tmp.append("\r\n");
			return true;
		}
	}

	public static boolean getDeleteCommand(StringBuilder tmp, MusicListInner list) {
		if (list == null || TextUtils.isEmpty(list.getName())
				|| list.getCloudID() == 0) {
			return false;
		} else {
			// The "_fordelete" marker is removed before escaping, and the type is sent as GENERAL
			// whatever the list's own type is.
			String name = list.getName().replace("_fordelete", "");
			tmp.append("name=").append(ListMgrImpl.replaceIllegalChar(name));
			tmp.append(";pid=").append(list.getCloudID());
			tmp.append(";ver=").append(list.getVersion());
			tmp.append(";type=").append(getServerType(ListType.LIST_USER_CREATE));
			tmp.append(";op=DEL");
			tmp.append(";tmpid=").append(list.getId());
			tmp.append(";data=");
			tmp.append("\r\n");

			return true;
		}
	}

	/**
	 * Inverse of getServerType for its five names; "ORDER" also maps to LIST_ORDER, although
	 * getServerType has no case for it. Unrecognised strings are logged and become
	 * LIST_ERROR_TYPE.
	 */
	public static ListType getLocalType(String type) {
		if (type.equals("MOBI_DEFAULT")) {
			return ListType.LIST_DEFAULT;
		} else if (type.equals("PC_DEFAULT")) {
			return ListType.LIST_PC_DEFAULT;
		} else if (type.equals("GENERAL")) {
			return ListType.LIST_USER_CREATE;
		} else if (type.equals("RADIO")) {
			return ListType.LIST_RADIO;
		} else if (type.equals("MYFAVORITE")) {
			return ListType.LIST_MY_FAVORITE;
		} else if (type.equals("ORDER")) {
			return ListType.LIST_ORDER;
		} else {
			LogMgr.e(TAG, "getLocalType:" + type);
			return ListType.LIST_ERROR_TYPE;
		}
	}

	public static String getServerType(ListType type) {
		switch (type) {
		case LIST_DEFAULT:
			return "MOBI_DEFAULT";
		case LIST_PC_DEFAULT:
			return "PC_DEFAULT";
		case LIST_USER_CREATE:
			return "GENERAL";
		case LIST_RADIO:
			return "RADIO";
		case LIST_MY_FAVORITE:
			return "MYFAVORITE";
		// Types with no server name, LIST_ORDER among them, are logged and give null.
		default: {
			LogMgr.e(TAG, "getServerType:" + type.getTypeName());
			return null;
		}
		}
	}

	/**
	 * Uses the same validity rule as getCheckCommand; the record has the same layout as ADD but
	 * sends op=UPDATE.
	 */
	public static boolean getUpdateCommand(StringBuilder tmp, MusicListInner list) {
		if (list == null
				|| TextUtils.isEmpty(list.getName())
				|| list.getCloudID() == 0
				&& list.getType() == ListType.LIST_USER_CREATE) {
			// 验证是否为不合法的列表
			return false;
		} else {
			tmp.append("name=").append(ListMgrImpl.replaceIllegalChar(list.getName()));
			tmp.append(";pid=").append(list.getCloudID());
			tmp.append(";ver=").append(list.getVersion());
			tmp.append(";type=").append(getServerType(list.getType()));
			tmp.append(";op=UPDATE");
			tmp.append(";tmpid=").append(list.getId());
			tmp.append(";data=");
			getRid(tmp, list);
			tmp.append("\r\n");

			return true;
		}
	}

	/**
	 * Writes rids separated by commas with no trailing comma, skipping songs whose rid is 0 or
	 * less or for which isPlayOnlyByCar() is true. For rids 5, 0 and 9 it writes "5,9". It returns
	 * true in every case.
	 */
	public static boolean getRid(StringBuilder tmp, MusicListInner list) {
		boolean first = true;
		for (Music ele : list) {
			if (ele.rid <= 0 || ele.isPlayOnlyByCar()) continue;
			if (!first)
				tmp.append(",");
			else
				first = false;
			tmp.append(ele.rid);
		}

		return true;
	}

}
