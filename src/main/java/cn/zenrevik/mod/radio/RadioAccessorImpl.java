/*
 * Builds request URLs for the radio HTTP service, runs them synchronously and turns each reply
 * into a BytesResult. Each public syn* method picks a request type and its parameters. buildUrl
 * checks them through __buildUrl and returns null on any problem, and requestRadioInterface
 * fetches the URL with HttpSession and hands the body to RadioBytesParser. A null URL, a failed
 * HTTP call or a parse exception all end as a null result. These calls block, so they run on
 * worker threads such as RqstMoreMusicsThread.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BytesResult;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 电台访问器实现类
 */
public class RadioAccessorImpl implements IRadioAccessor
{
	private static final String TAG = "IRadioAccessorImpl";
	
	/**
	 * 创建url字串
	 * @param iRequestType 请求类型
	 * @param fids 频道id列表，如果有的话
	 * @param size 音乐列表大小，如果有的话
	 * @param mid 音乐id，如果有的话
	 * @param mtaste 操作类型，如果有的话
	 * @param cat 电台分类，如果有的话
	 * @return 创建失败时返回null
	 */
	private StringBuilder __buildUrl(int iRequestType, int[] fids, int size, long mid, int mtaste, String cat)
	{
		// Holds only the parameters for this request type; it is appended after the common prefix,
		// so these parts always follow ver.
		StringBuilder sbResult = new StringBuilder();
		
		LogMgr.d(TAG, "[__buildUrl] requestType = " + iRequestType);
		
		switch (iRequestType)
		{
		case 1:
		case 7: // 首页频道
			break;
			
		case 2:
			if (fids == null || fids.length < 1)
			{
				LogMgr.e(TAG, "[__buildUrl] fids is empty");
				return null;
			}
			sbResult.append("&fid=");
			sbResult.append(bulidFidsList(fids));
			break;
			
		case 3: // 收听人数
			if (fids == null || fids.length < 1)
			{
				LogMgr.e(TAG, "[__buildUrl] fids is empty");
				return null;
			}
			sbResult.append("&fid=");
			sbResult.append(bulidFidsList(fids));
			break;
			
		case 4: // 电台歌曲
			if (fids == null || fids.length < 1)
			{
				LogMgr.e(TAG, "[__buildUrl] fids is empty");
				return null;
			}
			
			if (size < 1)
			{
				LogMgr.e(TAG, "[__buildUrl] size less than 1");
				return null;
			}
			
			sbResult.append("&fid=");
			sbResult.append(bulidFidsList(fids));
			sbResult.append("&size=");
			sbResult.append(size);
			
			// kid is added only when the app uid is not empty, so the same fids and size can give
			// two different URLs.
			String strUid = App.getAppUid();
			if (!strUid.equalsIgnoreCase(""))
			{
				sbResult.append("&kid=");
				sbResult.append(strUid);
			}

			break;
			
		case 5: // 离开频道
			if (fids == null || fids.length < 1)
			{
				LogMgr.e(TAG, "[__buildUrl] fids is empty");
				return null;
			}
			
			sbResult.append("&fid=");
			sbResult.append(bulidFidsList(fids));
			break;
			
		case 6: // 歌曲操作反馈
			// Operation feedback requires exactly one fid, a positive music id and a non-zero
			// mtaste; anything else makes the whole URL null.
			if (fids == null || fids.length != 1)
			{
				LogMgr.e(TAG, "[__buildUrl] fids is empty");
				return null;
			}
			if (mid <= 0)
			{
				LogMgr.e(TAG, "[__buildUrl] mid <= 0");
				return null;
			}
			if (mtaste == 0)
			{
				LogMgr.e(TAG, "[__buildUrl] mtaste == OptionType.UNSUPPORT_TYPE");
				return null;	
			}
			
			sbResult.append("&fid=");
			sbResult.append(bulidFidsList(fids));
			sbResult.append("&mid=");
			sbResult.append(mid);
			sbResult.append("&mtaste=");
			sbResult.append(mtaste);
			break;
			
		case 8: // 分类电台列表
			if (cat == null)
			{
				LogMgr.e(TAG, "[__buildUrl] cat is empty");
				return null;
			}
			sbResult.append("&cat=");
			
			try
			{
				// The category is percent-encoded as GBK bytes, so the server receives GBK-encoded
				// category names.
				sbResult.append(URLEncoder.encode(cat, "gbk"));
			}
			catch (UnsupportedEncodingException e)
			{
				LogMgr.e(TAG, "[__buildUrl] nvalid char encoding");
				return null;
			}
			break;
		case 9: { // 电台信息
            if (fids == null || fids.length < 1) {
                LogMgr.e(TAG, "[__buildUrl] fids is empty");
                return null;
            }
            sbResult.append("&fid=");
            sbResult.append(bulidFidsList(fids));
            break;
        }
		// An unknown request type gives null rather than a URL without parameters.
		default:
			LogMgr.e(TAG, "_build url: invalid request type");
			return null;
		}
		
		// Example: type 4, fids {12, 34}, size 20 and a non-empty app uid give
		// type=4&uid=0&login=0&ver=..., then &fid=12,34&size=20&kid=..., then &paytag=1 after the
		// fixed service path.
		StringBuilder builder = new StringBuilder();
		builder.append("http://radio.example/newradio.nr?");
		builder.append("type=" + iRequestType);
        
        // getCurrentUserId as shown returns 0, so the check takes the else branch and requests
        // carry uid=0&login=0.
        long uid = getCurrentUserId();
        builder.append("&uid=" + uid);
        if (uid > 0)
        {
            builder.append("&login=1");
        }
        else
        {
            builder.append("&login=0");
        }
        
        builder.append("&ver=");
        builder.append(DeviceUtils.INSTALL_SOURCE);
        builder.append(sbResult);
        
        builder.append("&paytag=1");
        
        return builder;
		
	}
	
	private StringBuilder buildUrl(int iRequestType)
	{
		return buildUrl(iRequestType, null, 0, 0, 0, null);
	}
	private StringBuilder buildUrl(int iRequestType, String cat)
	{
		return buildUrl(iRequestType, null, 0, 0, 0, cat);
	}
	
	private StringBuilder buildUrl(int iRequestType, int[] fids)
	{
		return buildUrl(iRequestType, fids, 0, 0, 0, null);
	}
    
    private StringBuilder buildUrl(int iRequestType, int[] fids, int size)
    {
        return buildUrl(iRequestType, fids, size, 0, 0, null);
    }

	/**
	 * 创建url，出错时返回null
	 */
	private StringBuilder buildUrl(int iRequestType, int[] fids, int size, long mid, int mtaste, String cat)
	{
		// Any exception thrown while building is printed and mapped to null, so the overloads and
		// requestRadioInterface only deal with a null return.
		StringBuilder result = null;
		try {
            result = __buildUrl(iRequestType, fids, size, mid, mtaste, cat);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

		return result;
	}

	private StringBuilder buildUrl(int iRequestType, int[] fids, long mid, int mtaste)
	{
		return buildUrl(iRequestType, fids, 0, mid, mtaste, null);
	}


	/**
	 * 从电台id列表创建字串
	 */
	private String bulidFidsList(int[] fids)
	{
		// A null array gives an empty string, but __buildUrl checks that fids is not empty before
		// each call.
		if (fids == null)
		{
			return "";
		}
		
		StringBuilder strFids = new StringBuilder();
		// Example: {3, 7, 9} becomes "3,7,9"; a comma goes before each id except the first.
		for (int i = 0; i < fids.length; i++)
		{
			// 必需为逗号分隔
			if ( i != 0 )
			{
				strFids.append(",");
			}
			
			strFids.append(fids[i]);
		}
		
		return strFids.toString();
	}

    /**
     * 当请求电台操作时，需要提供当前登陆用户的ID
     */
    private long getCurrentUserId()
    {
        return 0;
    }

	
	/**
	 * 请求电台操作接口
	 */
	private BytesResult requestRadioInterface(StringBuilder requestUrl)
	{
		BytesResult bytesResult = null;
		
		// The do/while(false) lets each failure break to a single return of the still-null result.
		do
		{
			if ( requestUrl == null )
			{
				LogMgr.w(TAG, "[requestRadioInterface] invalid url!");
				break;
			}
			
			String url = requestUrl.toString();
			LogMgr.d(TAG, "[requestRadioInterface] url = " + url);
			
			HttpSession session = new HttpSession();
			HttpResult httpResult = session.get(url);
			
			if (!httpResult.isOk())
			{
				LogMgr.e(TAG, "[requestRadioInterface] url = " + url + ", err info: " + httpResult.errorDescribe);
				break;
			}
			
			
			RadioBytesParser parser = new RadioBytesParser();
			try
			{
				parser.parse(httpResult.data);
			}
			catch (Exception e)
			{
				LogMgr.e(TAG, e);
				break;
			}
			
			// After a successful parse the result object exists, but its mXmlBytes can be null
			// when the body had no signature line or nothing after it.
			bytesResult = parser.getBytesResult();
			
		} while (false);
		
		return bytesResult;
	}
	
	@Override
	public BytesResult synReportLeaveChannel(int fid)
	{
		return requestRadioInterface(buildUrl(5, new int[]{fid}));
	}
	
	@Override
	public BytesResult synReportOperation(int fid, long mid, int mtaste)
	{
		return requestRadioInterface(buildUrl(6, new int[]{fid}, mid, mtaste));
	}
	
	@Override
	public BytesResult synRequestChannelsByType(String cat)
	{
		// An empty or null category returns null before any URL is built.
		if (TextUtils.isEmpty(cat))
		{
			return null;
		}
		
		return requestRadioInterface(buildUrl(8, cat));
	}
	
	@Override
	public BytesResult synRequestMainPageChannels()
	{
		return requestRadioInterface(buildUrl(7));
	}
	
	@Override
	public BytesResult synRequestRadioInfos(int[] fids)
	{
		if (fids == null || fids.length < 1)
		{
			return null;
		}
		
		return requestRadioInterface(buildUrl(9, fids));
	}
	
	@Override
	public BytesResult synRequestRadioListenersCount(int[] fids)
	{
		// There is no fid check here; __buildUrl rejects a null or empty array for type 3, and the
		// request then returns null.
		return requestRadioInterface(buildUrl(3, fids));
	}
	
	@Override
	public BytesResult synRequestRadioMusics(int[] fids, int size)
	{
        // buildUrl checks fids and size for type 4, then the offset is appended after paytag. The
        // offset is read from the "quku" config entry keyed by the first fid, defaulting to 0; for
        // example, fids {12} reads "radio12". Only the first fid's offset is sent, even when
        // several ids are given.
        StringBuilder linkBuilder = buildUrl(4, fids, size);
        if (fids.length > 0) {
            int nRadioId = fids[0];
            long radioOffSet = ConfMgr.getLongValue("quku", "radio" + nRadioId, 0);
            linkBuilder.append("&offset=");
            linkBuilder.append(radioOffSet);
            LogMgr.i("RadioOffset", "get fid = " + nRadioId + "offset = " + radioOffSet);
        }
        return requestRadioInterface(linkBuilder);
	}
}
