package cn.zenrevik.base.bean.quku;

/**
 * 自动标签条目，data为服务端附带的原始数据
 */
public class AutoTagInfo extends BaseQukuItemList {

	private String data;

	public AutoTagInfo() {
		super(TYPE_AUTO_TAG);
	}

	public void setData(String data) {
		this.data = data;
	}
}
