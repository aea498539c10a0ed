package cn.zenrevik.base.bean.quku;

/**
 * 铃声列表条目
 */
public class RingPLInfo extends BaseQukuItemList {

	public RingPLInfo() {
		super(TYPE_RINGPL);
	}
}
