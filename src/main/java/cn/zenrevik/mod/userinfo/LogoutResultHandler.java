/*
 * Handles the server reply to a logout request. Only when the body contains "result=ok" does it
 * wipe the shared account record and reset the stored login settings.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.modulemgr.ModMgr;

public class LogoutResultHandler extends ResultHandler {
	private final static String TAG = "LogoutResultHandler";

	public LogoutResultHandler(UserInfo userInfo, int actType) {
		super(userInfo, actType);

	}

	@Override
	public void parseResult(HttpResult httpResult) {
		//result=ok
		if (httpResult != null && httpResult.isOk()) {
			if (httpResult.dataToString() !=null && httpResult.dataToString().contains("result=ok")) {
				UserInfo usernInfo = ModMgr.getUserInfoMgr().getUserInfo();
				usernInfo.clear();
				usernInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
				// Targets the userInfo passed to this handler's constructor, not the manager's
				// record cleared above.
				userInfo.setOnLineStatus(UserInfo.USER_OFFLINE);
				ConfMgr.setStringValue("", "login_type", "kong", false);
				ConfMgr.setStringValue("", "login_access_token", "", false);
			}
		}
	}
}
