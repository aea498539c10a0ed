package cn.zenrevik.base.bean.quku;

/**
 * 游戏条目
 */
public class GameInfo extends AppInfo {

	public GameInfo() {
		super(TYPE_GAME);
	}
}
