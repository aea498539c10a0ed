/*
 * Serializable record of a vip user's dates, counters and ids in public fields. isValid is true
 * only when mEndDate is strictly greater than systemTime, so both must use the same time unit.
 * mOrder starts at -1.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;

public class VipUserInfo implements Serializable {
    public long mBeginDate;
    public long mBuyDate;
    public String mCategray;
    public int mClass;
    public int mDownCnt;
    public int mDownUpper;
    public long mEndDate;
    public String mFinal;
    public int mId;
    public String mPid;
    public int mPlayCnt;
    public int mPlayUpper;
    public long systemTime;
    public String mType;

    public int mOrder = -1;
    public boolean mIsOldVipUser = false;

    public boolean isValid() {
        return mEndDate > systemTime;
    }

}
