/*
 * Handler for message-code replies whose parseResult defers to the base, which does nothing, so
 * the reply has no effect.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public class SendMessageResultHandler extends ResultHandler {

	public SendMessageResultHandler(UserInfo userInfo, int actType) {
		super(userInfo, actType);

	}

	@Override
	public void parseResult(HttpResult httpResult) {
		super.parseResult(httpResult);
	}
}
