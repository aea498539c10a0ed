/*
 * Holds shared search constants: the cache category, the log tag, an 8000 ms HTTP timeout, a tip
 * record type and request status values.
 */
package cn.zenrevik.mod.search;

public class SearchDefine {
	public static final String SEARCH_CACHE_CATEGORY = "SEARCH_CACHE";
	public static final String LOG_TAG = "SearchMgr";

	public static final long TIMEOUT = 8 * 1000;
	
	public static class SearchTipItem{
		public String relWord;
		public int sNum=0;
		public int rNum=0;
		
		public SearchTipItem(String rw,int s,int r){
			this.relWord=rw;
			this.sNum=s;
			this.rNum=r;
		}
	}
	
   public enum RequestStatus {
        SUCCESS, FAILED, CANCLE, NONE
    }
}
