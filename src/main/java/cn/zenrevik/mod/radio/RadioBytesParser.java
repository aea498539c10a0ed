/*
 * Strips the first line of a radio service reply and keeps the rest as the XML payload inside a
 * BytesResult. parse must run before getBytesResult, which otherwise returns null.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BytesResult;
import cn.zenrevik.base.util.IOUtils;

import java.io.UnsupportedEncodingException;

/**
 * 电台XML解析器
 *
 */
public class RadioBytesParser
{
	BytesResult mBytesResult = null;
	
	/**
	 * 解析服务器返回的数据，获取有效XML数据，删除第一行签名字串
	 * @param data 数据
	 * @return XML数据
	 */
	private byte[] analysis(byte[] data)
	{
        byte[] result = null;
        byte[] newline = new byte[]{10};
        int index;
        if (data.length != 0) {

            // Example: the bytes SIG, a newline, then <r/> give index 3, start 4 and the payload
            // <r/>. A reply with no newline or with an empty first line yields null.
            index = IOUtils.indexOf(data, 0, newline);
            if (index == -1) {
                return result;
            }

            // 无签名字串，解释为无效数据
            if (TextUtils.isEmpty(new String(data, 0, index))) {
                return result;
            }

            int start = index + newline.length;
            String xmlString;
            try {
                xmlString = new String(data, start, data.length - start, "gbk");
            }
            catch (UnsupportedEncodingException e) {
                return result;
            }
            // The payload is decoded as GBK and re-encoded with the platform default charset, so
            // later parsers get default-charset bytes.
            result = xmlString.getBytes();
        }
        return result;
	}
	
	public BytesResult getBytesResult()
	{
		return mBytesResult;
	}

	/**
	 * 解析数据
	 */
	public void parse(byte[] data) throws Exception
	{
		mBytesResult = new BytesResult();
		mBytesResult.mXmlBytes = analysis(data);
		
		// The type is set to bytes only for a non-empty payload; an empty payload is normalised to
		// null.
		if (mBytesResult.mXmlBytes != null && mBytesResult.mXmlBytes.length > 0)
		{
			mBytesResult.mType = BytesResult.ResultType.bytes;
		}
		else
		{
			mBytesResult.mXmlBytes = null;
		}
	}
}
