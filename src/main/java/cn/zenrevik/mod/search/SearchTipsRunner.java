/*
 * Fetches search suggestions for one keyword over HTTP and parses them into TipInfo items in
 * mTipsList, which callers read through getTips. run() makes the request on the calling thread.
 * The volatile cancled flag is checked after the request, after decoding and after parsing, and
 * whenever it is set the list is cleared, so a cancelled keyword leaves no tips.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchTipsRunner implements Runnable {

	private String key;
	public volatile boolean cancled = false;
	
	private ArrayList<TipInfo> mTipsList = null;


    public SearchTipsRunner(String key) {
    	mTipsList = new ArrayList<TipInfo> ();
        this.key = key;
    }

    private boolean isDownload() {
        return !NetworkStateUtil.isOnlyWifiConnect();
    }

    public void clearTips(){
    	if(mTipsList != null){
    		mTipsList.clear();
    	}
    }
    
    /**
     * 获取关键词数据
     */
    private void getSearchTips() {
        HttpResult result = null;
        String url = UrlManagerUtils.getSearchTipsRequest(key);
        HttpSession http = new HttpSession();
        http.setTimeout(SearchDefine.TIMEOUT);

        if (!TextUtils.isEmpty(url)) {
            result = http.get(url);
        }
        // A request cancelled while the call was blocking is cleared and dropped here, before any
        // decoding.
        if (cancled) {
            this.clearTips();
            LogMgr.i("清除", "11111");
            return;
        }
        String txt = null;
        if (result != null && result.isOk() && result.data != null) {
            try {
                txt = new String(result.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (cancled) {
                this.clearTips();
                LogMgr.i("清除", "22222");
                return;
            }
            // An empty body leaves the list as it was.
            if (TextUtils.isEmpty(txt)) {

            }else{
				  // Each match needs three CRLF-ended lines, for example
				  // "RELWORD=abc\r\nSNUM=12\r\nRNUM=3\r\n", which gives the tip "abc". Only the
				  // word is kept, and since .+ stops at line ends the word is a single line.
				  Pattern pattern = Pattern.compile("RELWORD=(.+)\\r\\nSNUM=(\\d+)\\r\\nRNUM=(\\d+)\\r\\n" );  
				  Matcher matcher = pattern.matcher(txt);
				  // The list is cleared before adding, so the new matches replace earlier results
				  // instead of being appended to them.
				  this.clearTips();
				  String word = null;
		          while (matcher.find()) {  
		           	word = matcher.group(1);
		           	mTipsList.add(new TipInfo(word));
		          }
		          if (cancled) {
		          	this.clearTips();
		              LogMgr.i("清除", "33333");
		              return;
		          }
            }
        }
    }
    
    private void addSearchTipItem(List<SearchDefine.SearchTipItem> result,String relWord,String sNum,String rNum){
		if(result != null){
			result.add(new SearchDefine.SearchTipItem(relWord,Integer.parseInt(sNum),Integer.parseInt(rNum)));
		}
	}
	
	public ArrayList<TipInfo> getTips () {
		// The live list is returned, not a copy, so a later clearTips also empties the list a
		// caller already holds.
		return mTipsList;
	}

	@Override
	public void run() {
	    if (!cancled) getSearchTips();
	}
}
