/*
 * Callbacks for a deduction's start, its success with a song list, and its failure.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface TakeOffObserver {
	public void onStart();
	
	public void onSuccess(List<Music> musics);
	
	public void onFail();
}
