package cn.zenrevik.mod.seekbar;

/**
 * What an IndicatorSeekBar reports while its progress changes.
 */
public class SeekParams {
	public final IndicatorSeekBar seekBar;
	public int progress;
	public float progressFloat;
	/** True when the change comes from the user's touch, false when set by code. */
	public boolean fromUser;

	SeekParams(IndicatorSeekBar seekBar) {
		this.seekBar = seekBar;
	}
}
