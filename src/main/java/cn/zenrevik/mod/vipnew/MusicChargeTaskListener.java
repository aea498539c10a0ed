/*
 * Callbacks for a MusicChargeTask's start, cancel, failure and success; the int argument receives
 * the task's insertType.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

public interface MusicChargeTaskListener {
	void onMusicChargeStart(MusicChargeData data, MusicChargeTask task);
	void onMusicChargeCancel();
	void onMusicChargeFail(MusicChargeData data, int query);
	void onMusicChargeSuccess(MusicChargeData data, List<VipUserInfo> vipUserInfos, int query);
}
