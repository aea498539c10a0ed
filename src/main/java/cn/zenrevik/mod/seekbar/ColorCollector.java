package cn.zenrevik.mod.seekbar;

import android.support.annotation.ColorInt;

public interface ColorCollector {

	/**
	 * 收集分节模式所有颜色
	 *
	 * @param colors 填充颜色数组，分别代表，已播放轨道颜色，未播放轨道颜色，分割线颜色
	 * @return 成功，返回 true，失败，返回 false
	 */
	boolean collectSectionTrackColor(@ColorInt int[] colors);

}
