/*
 * Resolves a playable MV address for a resource id on a network worker thread and reports it
 * through a listener. getMVUrl stores the listener on the shared singleton and fetches a text
 * response from the URL built for the requested quality. onFinished posts the result through the
 * message manager, so the callback runs asynchronously there. There is only one listener field, so
 * a second request replaces the listener of an earlier one that is still running.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

public class MVAntistealing 
{
	public static MVAntistealing getInstance()
	{
		return s_instance;
	}
	
	public void getMVUrl(MVAntistealingListener listener, Quality quality, final long rid)
	{
		if( null == listener )
		{
			return;
		}
		
		this.listener = listener;
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable(){
			
			@Override
			public void run()
			{	
				// Any quality other than LOW, including null, requests the HIGH name.
				String mvUrl = UrlManagerUtils.getMVUrl(rid, quality == Quality.LOW ? Quality.LOW.getName() : Quality.HIGH.getName() );
				String str = HttpSession.getString(mvUrl);
				if( null == str )
				{
					onFinished(null);
				}
				else
				{
					// The response is split on LF or CRLF. The first line that starts with url=
					// and has a non-empty value wins, so a line "url= abc " yields "abc". If no
					// line matches, null is reported.
					String[] strArray = str.split("\\n|\\r\\n");
					String key = "url=";
					for( String temp : strArray )
					{
						if( temp.startsWith(key) )
						{
							int index = temp.indexOf("=");
							if( index != -1)
							{
								temp = temp.substring(index+1).trim();
								if( !TextUtils.isEmpty(temp) )
								{
									onFinished(temp);
									return;
								}
							}
						}
					}
					
					onFinished(null);
				}
			}
		});
	}
	
	private void onFinished(final String url) 
	{
		MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
			
			@Override
			public void call() {
				if( null != listener )
				{
					listener.onMVAntistealingFinished(url);
				}
			}
		});
	}

	private MVAntistealingListener listener;
	private static MVAntistealing s_instance = new MVAntistealing();
	
	public enum Quality
	{
		LOW
		{		
			public String getName()
			{
				return "MP4L";
			}
		},
		HIGH
		{
			public String getName()
			{
				return "MP4";
			}
		},
		;
		abstract public String getName();
	}
	
	public interface MVAntistealingListener
	{
		void onMVAntistealingFinished(String url);
	}
}
