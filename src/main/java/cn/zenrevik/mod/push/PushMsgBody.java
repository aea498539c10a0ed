/*
 * Serializable value object for one push message: id, type, priority, text fields, URL, and push
 * and end times, read and set through plain accessors.
 */
package cn.zenrevik.mod.push;

import java.io.Serializable;
import java.util.Date;

public class PushMsgBody implements Serializable {
	private static final long serialVersionUID = -7469056593093481806L;
	private long mMsgID;
	private int mType;
	private int mPriority;
	private String mTitle;
	private String mText;
	private String mContent;
	private String mUrl;
	private Date mPushTime;
	private Date mEndTime;

	/**
	 * For type -1 the content holds the id of the notification to cancel, so content "17" gives
	 * 17. Non-numeric or null content gives 0 because the parse exception is swallowed, and every
	 * other type also gives 0.
	 */
	public int getCancelId() {
		// 取消指定通知
		if (mType == -1) {
			try {
				return Integer.parseInt(mContent);
			} catch (NumberFormatException e) {
			}
		}

		return 0;
	}

	public String getmContent() {
		return mContent;
	}

	public Date getmEndTime() {
		return mEndTime;
	}

	public long getmMsgID() {
		return mMsgID;
	}

	public int getmPriority() {
		return mPriority;
	}

	public Date getmPushTime() {
		return mPushTime;
	}

	public String getmText() {
		return mText;
	}

	public String getmTitle() {
		return mTitle;
	}

	public int getmType() {
		return mType;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmEndTime(Date mEndTime) {
		this.mEndTime = mEndTime;
	}

	public void setmMsgID(long mMsgID) {
		this.mMsgID = mMsgID;
	}

	public void setmPriority(int mPriority) {
		this.mPriority = mPriority;
	}

	public void setmPushTime(Date mPushTime) {
		this.mPushTime = mPushTime;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
