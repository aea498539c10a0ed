package cn.zenrevik.base.bean.quku;

/**
 * 联通流量包条目
 */
public class UnicomFlowInfo extends BaseQukuItem {

	public UnicomFlowInfo() {
		super(TYPE_UNICOM_FLOW);
	}
}
