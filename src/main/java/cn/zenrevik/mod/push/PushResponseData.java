/*
 * Parses and stores the server's reply packet: an 8-byte PushHeaderData, a 20-byte block of ints
 * and shorts, and any remaining bytes as the message body. toPushResponseHeader decodes raw bytes,
 * and toBytes re-encodes only the 20-byte block. serialize and deserialize save and reload a reply
 * as Java objects, header first and then the whole reply. deserialize accepts only the classes
 * those two calls write.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class PushResponseData implements Serializable {
	private static final long serialVersionUID = -7459643598994032580L;
	// header
	private PushHeaderData mHeader;
	// data

	private int mMid;
	private int mStime;
	private short mHbcle;
	private short mUdpcle;
	private short mHasMsg;
	private short mZipeed;
	private int mMsgid;
	// body
	private byte[] mMsgBody = null;

	/**
	 * Reads back what serialize writes, in the same order: the header object, then this object,
	 * whose header is then set to the one read first.
	 */
	public static PushResponseData deserialize(String fullFileName)
			throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
				fullFileName)) {
			// Only PushHeaderData, PushResponseData and byte[] are resolved. Any other class named
			// in the stream raises InvalidClassException before it is loaded, and readObject then
			// throws it.
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!PushHeaderData.class.getName().equals(name)
						&& !PushResponseData.class.getName().equals(name)
						&& !byte[].class.getName().equals(name)) {
					throw new InvalidClassException(name, "unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			PushHeaderData hd = (PushHeaderData) ois.readObject();
			PushResponseData data = (PushResponseData) ois.readObject();
			data.setmHeader(hd);
			return data;
		} finally {
			// Closed in finally so the file is released even when a read or cast fails.
			ois.close();
		}
	}

	/**
	 * Size of the block after the header: 4 (mid) + 4 (stime) + 2 + 2 + 2 + 2 (four shorts) + 4
	 * (msgid) = 20.
	 */
	public static int getLength() {
		return 20;
	}

	public static PushResponseData toPushResponseHeader(byte[] b)
			throws IOException {
		PushResponseData pushResponseData = new PushResponseData();
		// pos is an offset into the destination buffers, not into b; each read advances through b
		// on its own.
		int pos = 0;
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		byte[] tmpHeader = new byte[PushHeaderData.getLength()];
		byte[] tmp2 = new byte[2];
		byte[] tmp4 = new byte[4];
		// The first 8 bytes of b go to the header parser, which leaves the stream at the start of
		// the 20-byte block.
		bais.read(tmpHeader, pos, PushHeaderData.getLength());
		pushResponseData.setmHeader(PushHeaderData.toPushHeartData(tmpHeader));

		bais.read(tmp4, pos, 4);
		pushResponseData.mMid = ByteUtil.byteArrayToInt(tmp4);
		bais.read(tmp4, pos, 4);
		pushResponseData.mStime = ByteUtil.byteArrayToInt(tmp4);
		// mHbcle is read before mUdpcle, and toBytes writes them in the same order.
		bais.read(tmp2, pos, 2);
		pushResponseData.mHbcle = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, pos, 2);
		pushResponseData.mUdpcle = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, pos, 2);
		pushResponseData.mHasMsg = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, pos, 2);
		pushResponseData.mZipeed = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp4, pos, 4);
		pushResponseData.mMsgid = ByteUtil.byteArrayToInt(tmp4);

		// Whatever follows the first 28 bytes (8 header + 20 block) is taken as the message body;
		// if nothing follows, mMsgBody stays null.
		int len = bais.available();
		if (len > 0) {
			pushResponseData.mMsgBody = new byte[len + 1];
			bais.read(pushResponseData.mMsgBody, pos,
					pushResponseData.mMsgBody.length);
		}
		bais.close();
		return pushResponseData;
	}

	public short getmHasMsg() {
		return mHasMsg;
	}

	public short getmHbcle() {
		return mHbcle;
	}

	public PushHeaderData getmHeader() {
		return mHeader;
	}

	public int getmMid() {
		return mMid;
	}

	public byte[] getmMsgBody() {
		return mMsgBody;
	}

	public int getmMsgid() {
		return mMsgid;
	}

	public int getmStime() {
		return mStime;
	}

	public short getmUdpcle() {
		return mUdpcle;
	}

	public short getmZipeed() {
		return mZipeed;
	}

	/**
	 * The header is written as its own object before this one so that deserialize can read it
	 * first.
	 */
	public void serialize(String fullFileName) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
				fullFileName));
		try {
			oos.writeObject(mHeader);
			oos.writeObject(this);
			oos.flush();
		} finally {
			oos.close();
		}

	}

	public void setmHasMsg(short mHasMsg) {
		this.mHasMsg = mHasMsg;
	}

	public void setmHbcle(short mHbcle) {
		this.mHbcle = mHbcle;
	}

	public void setmHeader(PushHeaderData mHeader) {
		this.mHeader = mHeader;
	}

	public void setmMid(int mMid) {
		this.mMid = mMid;
	}

	public void setmMsgBody(byte[] mMsgBody) {
		this.mMsgBody = mMsgBody;
	}

	public void setmMsgid(int mMsgid) {
		this.mMsgid = mMsgid;
	}

	public void setmStime(int mStime) {
		this.mStime = mStime;
	}

	public void setmUdpcle(short mUdpcle) {
		this.mUdpcle = mUdpcle;
	}

	public void setmZipeed(short mZipeed) {
		this.mZipeed = mZipeed;
	}

	/**
	 * Writes the 20-byte block only, without header or message body, in the order
	 * toPushResponseHeader reads it.
	 */
	public byte[] toBytes() throws IOException {
		byte[] tmpMid = null;
		byte[] tmpTime = null;
		byte[] tmpUdpcle = null;
		byte[] tmpHbcle = null;
		byte[] tmpHasMsg = null;
		byte[] tmpZipeed = null;
		byte[] tmpMsgId = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		tmpMid = ByteUtil.intToByteArray(mMid);
		tmpTime = ByteUtil.intToByteArray(mStime);
		tmpHbcle = ByteUtil.shortToByteArray(mHbcle);
		tmpUdpcle = ByteUtil.shortToByteArray(mUdpcle);
		tmpHasMsg = ByteUtil.shortToByteArray(mHasMsg);
		tmpZipeed = ByteUtil.shortToByteArray(mZipeed);
		tmpMsgId = ByteUtil.intToByteArray(mMsgid);

		byteArrayOutputStream.write(tmpMid);
		byteArrayOutputStream.write(tmpTime);
		byteArrayOutputStream.write(tmpHbcle);
		byteArrayOutputStream.write(tmpUdpcle);
		byteArrayOutputStream.write(tmpHasMsg);
		byteArrayOutputStream.write(tmpZipeed);
		byteArrayOutputStream.write(tmpMsgId);
		byteArrayOutputStream.flush();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}
}
