/*
 * MV playlist node that overrides the default digest with a fixed value.
 */
package cn.zenrevik.base.bean.quku;

public class MvPlInfo extends BaseQukuItemList {

	public MvPlInfo() {
		super("mvpl");
	}

	@Override
	public String getDefaultDigest() {
		return "14";
	}

}
