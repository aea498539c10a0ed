/*
 * Defines the search module contract: requesting keyword tips, reading the parsed tips, and
 * adding, listing and removing search history.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.ArrayList;
import java.util.List;

public interface ISearchMgr extends IModuleBase {

	/*
	 * 请求搜索提示
	 */
	void requestTips(String key);
	
	// 获取回复数据的分析结果
	ArrayList<TipInfo> GetTipRespItems();
	
	// 历史记录
	List<String> getHistory();

	// 增加记录
	void addHistory(String key);
	
	// 移除搜索历史
	void removeHistory(String keyword);
}
