/*
 * Implements ISearchMgr by passing history calls to static SearchHistoryUtils methods and tip
 * requests to a SearchTipsRunner. init() must run first, because until it creates searchHistory
 * the history calls do nothing and getHistory returns null.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMgrImpl implements ISearchMgr {
	private SearchHistoryUtils searchHistory = null;
	
	
	private volatile SearchTipsRunner searchTipsRunner = null;
	
	@Override
	public ArrayList<TipInfo> GetTipRespItems() {
		return searchTipsRunner != null ? searchTipsRunner.getTips() : null;
	}

	@Override
	public void addHistory(String key) {
		if (searchHistory != null) {
			SearchHistoryUtils.add(key);
		}
	}

	@Override
	public List<String> getHistory() {
		return searchHistory != null ? SearchHistoryUtils.getHistoryList() : null;
	}

	@Override
	public void init() {
		if(searchHistory ==null){
			searchHistory = new SearchHistoryUtils();
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void removeHistory(String keyword) {
		if (searchHistory != null) {
			SearchHistoryUtils.remove(keyword);
		}
		
	}

	@Override
	public void requestTips(String keyword) {
		if(searchTipsRunner != null){
			// Flagging the old runner makes its pending request clear its tips and stop, so
			// results for an earlier keyword are dropped.
			searchTipsRunner.cancled = true;
			searchTipsRunner = null;
		}
		if(!TextUtils.isEmpty(keyword)){
			searchTipsRunner = new SearchTipsRunner(keyword);
			// run() is called directly, so the HTTP request blocks the calling thread, and
			// GetTipRespItems shows the results once this returns. An empty keyword leaves no
			// runner, so GetTipRespItems returns null.
			searchTipsRunner.run();
		}
		
	}


}
