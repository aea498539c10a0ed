/*
 * AppInfo created with type TYPE_AD_HSY and a public pushId that starts at 0.
 */
package cn.zenrevik.base.bean.quku;

public class AdHsyInfo extends AppInfo {

	public static final String HSY = "HSY";
	public int pushId;

	public AdHsyInfo(){
		super(TYPE_AD_HSY);
		pushId = 0;
	}
}
