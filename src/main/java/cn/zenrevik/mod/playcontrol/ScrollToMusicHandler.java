/*
 * Delivers a request to locate a song in a list through the handler's message queue, so the
 * listener is called later on the handler's thread. scrollToMusic packs the arguments into a
 * Holder and posts message 0. handleMessage unpacks it and passes the song's index to the
 * listener.
 */
package cn.zenrevik.mod.playcontrol;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.bean.Music;

import java.util.List;

//MSG_SCROLL_TO_MUSIC

public class ScrollToMusicHandler extends Handler
{
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 0:
			Holder holder = (Holder)msg.obj;
			if( null != holder )
			{
				scrollToMusicImpl(holder.music, holder.musicList, holder.listener);
			}
			msg.obj = null;
			break;
		}
	}

	public void scrollToMusic(Music music, List<Music> musicList, OnScrollMusicListener listener)
	{
		if(null == music || null == musicList || musicList.isEmpty() )
		{
			return;
		}
		
		Holder holder = new Holder();
		holder.music = music;
		holder.musicList = musicList;
		holder.listener = listener;
		// Pending requests are dropped first, so when several calls arrive before the queue runs,
		// only the latest is delivered.
		removeMessages(0);
		sendMessage(obtainMessage(0, holder));
	}
	
	private void scrollToMusicImpl(Music music, List<Music> musicList, OnScrollMusicListener listener)
	{		
		if(null == music || null == musicList || musicList.isEmpty() )
		{
			return;
		}
		
		// indexOf relies on Music equality. A song that is not in the list gives -1, which is
		// still passed to the listener.
		int index = musicList.indexOf(music);
		if( null != listener )
		{
			listener.onScrollMusic(music, musicList, index);
		}
	}
	
	static class Holder
	{
		public Music music;
		public List<Music> musicList;
		public OnScrollMusicListener listener;
	}
	
	public interface OnScrollMusicListener
	{
		void onScrollMusic(Music music, List<Music> musicList, int index);
	}
}
