/*
 * Receives media key releases from the vehicle key-back system service and turns them into
 * play-control actions. The constructor registers this listener with that service once. After
 * that, each key-up is sent to the shared play-control module, and key-downs are ignored.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.util.Log;
import android.vehicle.BackKeyListener;
import android.vehicle.KeyBackManager;
import android.view.KeyEvent;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;

public class CHKeyBackMod implements BackKeyListener{

	public CHKeyBackMod(Context mContext){
		//注册控键监听
		KeyBackManager km = (KeyBackManager)mContext.getSystemService("keyback");
		// When the service is not available, nothing is registered and no key events ever arrive.
		if(km != null){
			String packageName = mContext.getPackageName();
			if(null == packageName){
				packageName = "cn.zenrevik.kwmusiccar";
			}
			km.registerKeyInfo(this, null, packageName);
		}
	}
	
	@Override
	public void onKeyDown(int keyCode) {
	}

	@Override
	public void onKeyUp(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_NEXT:// 下一首
		case 169:// 下一首（另一种车机定义）
			ModMgr.getPlayControl().playNext();
			Log.d("kuwo", "kuwo BackKeyListener#onKeyUp MediaControl next");
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:// 上一首
		case 168:// 上一首（另一种车机定义）
			ModMgr.getPlayControl().playPre();
			Log.d("kuwo", "kuwo BackKeyListener#onKeyUp MediaControl pre");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			// Play/pause with no current song only shows a toast, so neither pause nor continue is
			// called.
			if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
				ToastUtil.showDefault("暂无播放歌曲");
				break;
			}
			if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
				// Records in the player manager that this pause came from the user, before the
				// pause itself is issued.
				PlayManager.getInstance().setPausedByUser(true);
				ModMgr.getPlayControl().pause();
			} else {
				ModMgr.getPlayControl().continuePlay();
			}
			Log.d("kuwo", "kuwo BackKeyListener#onKeyUp MediaControl play pause");
			break;
		default:
			break;
		}
	}

}
