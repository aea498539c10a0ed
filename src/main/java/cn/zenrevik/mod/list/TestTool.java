/*
 * Logs an error whenever a condition passed to caseAssert is false.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.log.LogMgr;

public class TestTool {
	static void caseAssert(boolean value) {
		if (!value) {
			LogMgr.e("Test Case Error", "出现错误了");
		}
	}
}
