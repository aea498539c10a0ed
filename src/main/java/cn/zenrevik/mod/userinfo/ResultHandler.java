/*
 * Base for HTTP reply handlers: subclasses override parseResult and use actType to tell which
 * request the reply answers.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

public abstract class ResultHandler {
	protected int actType;
	protected UserInfo userInfo;

	public ResultHandler(UserInfo userInfo, int actType) {
		this.userInfo = userInfo;
		this.actType = actType;
	}

	public void parseResult(HttpResult httpResult) {
	}

}
