/*
 * Callbacks for the stages of a VIP info fetch: start, completion with the user list, failure and
 * cancellation.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

public interface OnVipInfoGetTaskListener {
    void onVipInfoGetCanceled();

    void onVipInfoGetComplete(List<VipUserInfo> list);

    void onVipInfoGetFaild();

    void onVipInfoGetStart();
}
