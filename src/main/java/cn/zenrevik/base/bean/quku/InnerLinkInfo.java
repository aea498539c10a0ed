package cn.zenrevik.base.bean.quku;

/**
 * 内链条目，url为要打开的页面
 */
public class InnerLinkInfo extends BaseQukuItem {

	public InnerLinkInfo() {
		super(TYPE_INNERLINK);
	}
}
