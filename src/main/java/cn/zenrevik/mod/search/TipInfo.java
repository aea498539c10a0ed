package cn.zenrevik.mod.search;

/**
 * Holds one suggested word parsed from a search tips response.
 */
public class TipInfo {
	public  String mKey ="";
	
	public TipInfo (String key) {
		mKey = key;
	}

}
