/*
 * Turns the server reply to a registration or registration-SMS request into observer notifications
 * and, after a successful registration, a login. parseResult first rejects a missing, failed or
 * bodiless reply. It then parses the JSON body into a map and rejects one without a result key;
 * each rejection logs a REGISTER error code and notifies observers. The actType given at
 * construction selects the branch: 1, 2 and 3 report through OnReg and log in on success, while 4
 * reports through OnSendRegSms. The userInfo field must hold the submitted name, nickname and
 * password, because success copies them for the login.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

public class SignResultHandler extends ResultHandler {
	private final static String TAG = "SignResultHandler";

	public SignResultHandler(UserInfo userInfo, int actType) {
		super(userInfo, actType);

	}

	@Override
	public void parseResult(HttpResult httpResult) {
		// Network failure: a null result, a non-OK status or a missing body all end here, with
		// error type "0" and log code 8.
		if (httpResult == null || !httpResult.isOk() || httpResult.dataToString() == null) {
			// 网络错误
			ServiceLevelLogger.sendLog(LogDef.LogType.REGISTER.name(), null, 8);
			// Type 4 is the SMS request, so its failure goes to the SMS callback; every other
			// type, including unknown ones, is reported as a registration failure.
			if (4 == actType) {
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnSendRegSms(false, "网络错误", "0");
							}
						});
			} else {
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(false, "网络错误", "0");
							}
						});
			}

			LogMgr.e(TAG, "ys:handleSignResult| network error ");
			return;
		}
		// 解析结果
		Map<String, String> resultMap = JsonUtils
				.jsonToMap(httpResult.dataToString().replaceAll("\r\n", ""));
		// A null map or one with no result key counts as a server error, reported with log code 99
		// and error type "0".
		if (resultMap == null
				|| (resultMap.get("result") == null&& resultMap.get("result") == null)) {
			// 系统错误
			ServiceLevelLogger.sendLog(LogDef.LogType.REGISTER.name(), null, 99);
			if (4 == actType) {
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnSendRegSms(false, "服务器返回错误", "0");
							}
						});
			} else {
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(false, "服务器返回错误", "0");
							}
						});
			}

			LogMgr.e(TAG, "ys:handleSignResult| system error");
			return;
		}
		// =============用户注册===================
		if (1 == actType) {
			// Only the exact string "succ" counts as success; any other result, such as "fail",
			// takes the failure branch.
			if (resultMap.get("result") != null
					&& resultMap.get("result").equals("succ")) {
				System.out.println("ys:handleSignResult| sign succ");
				// A fresh UserInfo carrying only the submitted name, nickname and password, marked
				// not logged in, is what doLogin receives below.
				UserInfo tempUserInfo = new UserInfo();
				tempUserInfo.setUserName(userInfo.getUserName());
				tempUserInfo.setNickName(userInfo.getNickName());
				tempUserInfo.setPassword(userInfo.getPassword());
				tempUserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
				// msg must be final for the anonymous Caller to capture it; a missing msg becomes
				// an empty string.
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				// The notification is issued before doLogin is called, with error type "-1". For a
				// body of {"result":"succ","msg":"ok"} this sends OnReg(true, "ok", "-1").
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(true, msg, "-1");
							}
						});

				ModMgr.getUserInfoMgr().doLogin(tempUserInfo);

			} else {
				// The server's enum field becomes the error type, so {"result":"fail","enum":"3"}
				// gives observers OnReg(false, "", "3").
				final String errType = resultMap.get("enum") == null ? ""
						: resultMap.get("enum");
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				ServiceLevelLogger.sendLog(LogDef.LogType.REGISTER.name(), null, 1);
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(false, msg, errType);
							}
						});

				LogMgr.e(TAG, "handleSignResult| sign failed msg=" + msg);
			}
		}

		// =============发送注册验证码===================
		else if (4 == actType) {
			// Logs the msg and enum fields for every SMS reply, success or not; absent fields
			// print as null.
			LogMgr.e(TAG,
					"msg=" + resultMap.get("msg") + " errType="
							+ resultMap.get("enum"));
			if (resultMap.get("result") != null
					&& resultMap.get("result").equals("succ")) {
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnSendRegSms(true, msg, "-1");
							}
						});

				LogMgr.e(TAG, "handleSignResult| send sms succ msg=" + msg);
			} else {
				// SMS failure mirrors registration failure but sends no REGISTER log.
				final String errType = resultMap.get("enum") == null ? ""
						: resultMap.get("enum");
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnSendRegSms(false, msg, errType);
							}
						});
				LogMgr.e(TAG, "handleSignResult| send sms failed msg=" + msg);
			}

		}

		else if (2 == actType) {
			if (resultMap.get("result") != null
					&& resultMap.get("result").equals("succ")) {
				System.out.println("ys:handleSignResult| sign succ");
				UserInfo tempUserInfo = new UserInfo();
				tempUserInfo.setUserName(userInfo.getUserName());
				tempUserInfo.setNickName(userInfo.getNickName());
				tempUserInfo.setPassword(userInfo.getPassword());
				tempUserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);

				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(true, msg, "-1");
							}
						});
				ModMgr.getUserInfoMgr().doLogin(tempUserInfo);

			} else {
				final String errType = resultMap.get("enum") == null ? ""
						: resultMap.get("enum");
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				ServiceLevelLogger.sendLog(LogDef.LogType.REGISTER.name(), null, 1);
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(false, msg, errType);
							}
						});

				LogMgr.e(TAG, "handleSignResult| sign failed msg=" + msg);
			}

		}
		else if (3 == actType) {
			// Type 3 first logs the raw result and msg under another tag, and its failure path
			// sends no REGISTER log.
			LogMgr.e("UserInfoMgrImpl", resultMap.get("result") + "   "
			+ resultMap.get("msg"));
			if (resultMap.get("result") != null
					&& resultMap.get("result").equals("succ")) {
				System.out.println("ys:handleSignResult| sign succ");
				UserInfo tempUserInfo = new UserInfo();
				tempUserInfo.setUserName(userInfo.getUserName());
				tempUserInfo.setNickName(userInfo.getNickName());
				tempUserInfo.setPassword(userInfo.getPassword());
				tempUserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(true, msg, "-1");
							}
						});
				ModMgr.getUserInfoMgr().doLogin(tempUserInfo);

			} else {
				final String msg = resultMap.get("msg") == null ? ""
						: resultMap.get("msg");
				final String errType = resultMap.get("enum") == null ? ""
						: resultMap.get("enum");

				MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller<IUserInfoMgrObserver>() {

							@Override
							public void call() {
								ob.IUserInfoMgrObserver_OnReg(false, msg, errType);
							}
						});

				LogMgr.e(TAG, "handleSignResult| sign failed msg=" + msg);
			}
		}
	}

}
