/*
 * Holds the fixed push packet header of four 16-bit fields, mVer, mType, mMlen and mMagic, and
 * converts it to and from its 8-byte wire form. toPushHeartData reads the fields in the same order
 * that toBytes writes them, so the two round-trip. The heartbeat request and the response parser
 * both place this header at the front of their packets.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PushHeaderData implements Serializable {
	private static final long serialVersionUID = 5864640792412704434L;
	public static final short REQ_VER = 0x0002; // 协议版本
	public static final short SYNC_DATA = 0x4399; // push

	/**
	 * New headers default to REQ_VER; parsing overwrites it with the value on the wire.
	 */
	private short mVer = REQ_VER; // 协议版本
	private short mType;
	private short mMlen;
	private short mMagic;

	/**
	 * Four 2-byte shorts, 4 × 2 = 8; the response parser sizes its header buffer by this value.
	 */
	public static short getLength() {
		return (short) 8;
	}

	/**
	 * 将二进制字节数据转换为PushHeaderData。
	 * 
	 * @param b
	 *            二进制字节数据
	 * @return PushHeaderData
	 * @throws IOException
	 */
	public static PushHeaderData toPushHeartData(byte[] b) throws IOException {
		PushHeaderData pushHeaderData = new PushHeaderData();
		int pos = 0;
		// Only the first 8 bytes of b are read, starting at offset 0; any later bytes are ignored
		// here.
		ByteArrayInputStream bais = new ByteArrayInputStream(b, pos,
				PushHeaderData.getLength());
		// One 2-byte buffer is reused for every field, so each value is converted before the next
		// read overwrites it.
		byte[] tmp2 = new byte[2];
		bais.read(tmp2, 0, 2);
		pushHeaderData.mVer = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, 0, 2);
		pushHeaderData.mType = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, 0, 2);
		pushHeaderData.mMlen = ByteUtil.byteArrayToShort(tmp2);
		bais.read(tmp2, 0, 2);
		pushHeaderData.mMagic = ByteUtil.byteArrayToShort(tmp2);
		bais.close();
		return pushHeaderData;
	}

	public short getmMagic() {
		return mMagic;
	}

	public short getmMlen() {
		return mMlen;
	}

	public short getmType() {
		return mType;
	}

	public short getmVer() {
		return mVer;
	}

	public void setmMagic(short mMagic) {
		this.mMagic = mMagic;
	}

	public void setmMlen(short mMlen) {
		this.mMlen = mMlen;
	}

	public void setmType(short mType) {
		this.mType = mType;
	}

	public void setmVer(short mVer) {
		this.mVer = mVer;
	}

	public byte[] toBytes() throws IOException {
		byte[] tmpVer = ByteUtil.shortToByteArray(mVer);
		byte[] tmpType = ByteUtil.shortToByteArray(mType);
		byte[] tmpMlen = ByteUtil.shortToByteArray(mMlen);
		byte[] tmpMagic = ByteUtil.shortToByteArray(mMagic);

		// Field order here must match the read order in toPushHeartData, or parsed headers would
		// swap fields.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byteArrayOutputStream.write(tmpVer);
		byteArrayOutputStream.write(tmpType);
		byteArrayOutputStream.write(tmpMlen);
		byteArrayOutputStream.write(tmpMagic);
		byteArrayOutputStream.flush();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

}
