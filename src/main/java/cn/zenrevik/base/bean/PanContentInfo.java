package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

/**
 * 潘多拉内容条目
 */
public class PanContentInfo extends BaseQukuItemList {

	private String info;

	public PanContentInfo() {
		super(TYPE_PANCONTENT);
	}

	@Override
	public String getInfo() {
		// Returns null until setInfo is called.
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
