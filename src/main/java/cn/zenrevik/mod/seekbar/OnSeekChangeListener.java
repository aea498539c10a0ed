package cn.zenrevik.mod.seekbar;

/**
 * Listener of an IndicatorSeekBar. onSeeking comes on every progress change, from the user or
 * from code; the tracking calls bracket a drag by the user.
 */
public interface OnSeekChangeListener {

	void onSeeking(SeekParams seekParams);

	void onStartTrackingTouch(IndicatorSeekBar seekBar);

	void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
