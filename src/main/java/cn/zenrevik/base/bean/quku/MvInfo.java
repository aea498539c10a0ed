package cn.zenrevik.base.bean.quku;

public class MvInfo extends MusicInfo {

	public MvInfo() {
		// The type "mv" rather than "music" keeps these items out of getMusicChindren.
		super("mv");
		// MV 条目始终标记为有 MV
		setHasMv("1");
	}
}
