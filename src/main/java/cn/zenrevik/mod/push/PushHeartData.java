/*
 * Builds the heartbeat request packet: an 8-byte PushHeaderData followed by fixed-width int, short
 * and byte-array fields and an optional message body. Callers fill the fields through setters, set
 * a header, then call toBytes, which writes everything in one fixed order. The four byte-array
 * fields have preset sizes of 24, 32, 16 and 16 bytes. Their setters copy into those arrays
 * instead of replacing them, so every packet keeps the same field widths.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PushHeartData {
	// header
	private PushHeaderData mHeader;

	// data
	private int mMid; // 消息类型
	private int mUid = 0;
	private short mReply = 0;
	private short mCtype; // 上传操作标记
	private short mCstat; // 客户端状态
	private short mSofts; // 连接状态
	private int mLastMsg;
	/**
	 * Fixed-width fields: setters copy into these arrays, so their lengths never change and bytes
	 * that are never set stay zero.
	 */
	private byte[] mVersion = new byte[24];
	private byte[] mSource = new byte[32];
	private byte[] mPlatform = new byte[16];
	private byte[] mMachine = new byte[16];
	private int mLoginUid;
	private int adCode;
	/**
	 * Optional trailer; when it is null, toBytes writes only the fixed fields.
	 */
	private byte[] mMsgbody = null;

	private final static Short HEART_DATA_TOTAL_LENTH = (short) 116;

	public static short getLength() {
		return HEART_DATA_TOTAL_LENTH;
	}

	public int getAdCode() {
		return adCode;
	}

	public byte[] getMsgbody() {
		return mMsgbody;
	}

	public short getmCstat() {
		return mCstat;
	}

	public short getmCtype() {
		return mCtype;
	}

	public PushHeaderData getmHeader() {
		return mHeader;
	}

	public int getmLastMsg() {
		return mLastMsg;
	}

	public int getmLoginUid() {
		return mLoginUid;
	}

	/**
	 * Returns the internal array itself, so a caller writing into it changes what toBytes sends;
	 * the other byte-array getters behave the same way.
	 */
	public byte[] getmMachine() {
		return mMachine;
	}

	public int getmMid() {
		return mMid;
	}

	public byte[] getmPlatform() {
		return mPlatform;
	}

	public short getmReply() {
		return mReply;
	}

	public short getmSofts() {
		return mSofts;
	}

	public byte[] getmSource() {
		return mSource;
	}

	public int getmUid() {
		return mUid;
	}

	public byte[] getmVersion() {
		return mVersion;
	}

	public void setAdCode(int adCode) {
		this.adCode = adCode;
	}

	public void setMsgbody(byte[] mMsgbody) {
		this.mMsgbody = mMsgbody;
	}

	public void setmCstat(short mCstat) {
		this.mCstat = mCstat;
	}

	public void setmCtype(short mCtype) {
		this.mCtype = mCtype;
	}

	public void setmHeader(PushHeaderData mHeader) {
		this.mHeader = mHeader;
	}

	public void setmLastMsg(int mLastMsg) {
		this.mLastMsg = mLastMsg;
	}

	public void setmLoginUid(int mLoginUid) {
		this.mLoginUid = mLoginUid;
	}

	/**
	 * Copies at most this.mMachine.length (16) bytes: a 20-byte input keeps its first 16, while a
	 * 10-byte input fills bytes 0..9 and leaves 10..15 as they were. The other array setters
	 * follow the same rule with their own sizes.
	 */
	public void setmMachine(byte[] mMachine) {
		int i = 0;
		for (; i < mMachine.length; i++) {
			if (i == this.mMachine.length) {
				break;
			}
			this.mMachine[i] = mMachine[i];
		}
	}

	public void setmMid(int mMid) {
		this.mMid = mMid;
	}

	public void setmPlatform(byte[] mPlatform) {
		int i = 0;
		for (; i < mPlatform.length; i++) {
			if (i == this.mPlatform.length) {
				break;
			}
			this.mPlatform[i] = mPlatform[i];
		}
	}

	public void setmReply(short mReply) {
		this.mReply = mReply;
	}

	public void setmSofts(short mSofts) {
		this.mSofts = mSofts;
	}

	/**
	 * Same truncating copy into the 32-byte mSource; the IOException is only declared, nothing
	 * inside raises it.
	 */
	public void setmSource(byte[] mSource) throws IOException {
		int i = 0;
		for (; i < mSource.length; i++) {
			if (i == this.mSource.length) {
				break;
			}
			this.mSource[i] = mSource[i];
		}
	}

	public void setmUid(int mUid) {
		this.mUid = mUid;
	}

	public void setmVersion(byte[] mVersion) {
		int i = 0;
		for (; i < mVersion.length; i++) {
			if (i == this.mVersion.length) {
				break;
			}
			this.mVersion[i] = mVersion[i];
		}
	}

	/**
	 * mHeader must be set before this call, since its bytes are written first; ints go through
	 * intToByteArray and shorts through shortToByteArray.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		byte[] tmpHeader = mHeader.toBytes();
		byte[] tmpMid = ByteUtil.intToByteArray(this.mMid);
		byte[] tmpUid = ByteUtil.intToByteArray(this.mUid);
		byte[] tmpReply = ByteUtil.shortToByteArray(this.mReply);
		byte[] tmpCtype = ByteUtil.shortToByteArray(this.mCtype);
		byte[] tmpCstat = ByteUtil.shortToByteArray(this.mCstat);
		byte[] tmpSofts = ByteUtil.shortToByteArray(this.mSofts);
		byte[] tmpLastmsg = ByteUtil.intToByteArray(this.mLastMsg);
		// mLoginUid and adCode are encoded here but written only after the four byte arrays.
		byte[] adUid = ByteUtil.intToByteArray(this.mLoginUid);
		byte[] adCid = ByteUtil.intToByteArray(this.adCode);

		byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(tmpHeader);
		byteArrayOutputStream.write(tmpMid);
		byteArrayOutputStream.write(tmpUid);
		byteArrayOutputStream.write(tmpReply);
		byteArrayOutputStream.write(tmpCtype);
		byteArrayOutputStream.write(tmpCstat);
		byteArrayOutputStream.write(tmpSofts);
		byteArrayOutputStream.write(tmpLastmsg);
		byteArrayOutputStream.write(mVersion);
		byteArrayOutputStream.write(mSource);
		byteArrayOutputStream.write(mPlatform);
		byteArrayOutputStream.write(mMachine);
		byteArrayOutputStream.write(adUid);
		byteArrayOutputStream.write(adCid);
		if (mMsgbody != null)
			byteArrayOutputStream.write(mMsgbody);
		byteArrayOutputStream.flush();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

}
