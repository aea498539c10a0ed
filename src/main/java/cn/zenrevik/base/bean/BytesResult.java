package cn.zenrevik.base.bean;

/**
 * 接口返回的原始数据。mType stays none until some bytes are set.
 */
public class BytesResult {

	public enum ResultType {
		none, bytes
	}

	public ResultType mType = ResultType.none;
	public byte[] mXmlBytes;
}
