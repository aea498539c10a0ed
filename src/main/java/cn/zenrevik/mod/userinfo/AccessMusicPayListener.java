/*
 * Callback that delivers the real VIP entries plus downloadable songs and albums on success, or
 * signals failure with no data.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

public interface AccessMusicPayListener {
	public void onSuccess(List<VipUserInfo> listRealVip,
			List<Music> listDownloadRealMusic, List<AlbumInfo> listDownloadAlbum);

	public void onFail();
}
