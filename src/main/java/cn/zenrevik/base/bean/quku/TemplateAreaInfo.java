package cn.zenrevik.base.bean.quku;

/**
 * 专区（模板区域）条目
 */
public class TemplateAreaInfo extends BaseQukuItemList {

	public TemplateAreaInfo() {
		super(TYPE_TEMPLATE_AREA);
	}
}
