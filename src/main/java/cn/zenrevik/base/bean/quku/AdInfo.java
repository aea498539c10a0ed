package cn.zenrevik.base.bean.quku;

/**
 * 广告条目
 */
public class AdInfo extends AppInfo {

	public AdInfo() {
		super(TYPE_AD);
	}
}
