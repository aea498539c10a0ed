package cn.zenrevik.service.remote.kwplayer;

/**
 * Sound effect parameters of one car model. A new instance holds the neutral values that a reset
 * restores: flat bands, no bass, clarity or compensation, and surround and image enhancement at
 * 100, their "off" value.
 */
public class CarEffxParams {
	/** Gains of the ten EQ bands, in millibels from -1200 to 1200. */
	public int[] nEQBandsGain = new int[10];
	/** Low and high frequency speaker compensation, 0 to 100. */
	public int nLFreqSpkCompMode = 0;
	public int nHFreqSpkCompMode = 0;
	/** 0 to 100. */
	public int nSpeakerCount = 0;
	/** 0 to 600. */
	public int nBassGain = 0;
	/** 0 to 200. */
	public int nClarity = 0;
	/** 100 (off) to 200. */
	public int n360Surround = 100;
	/** 100 (off) to 200. */
	public int nImageEnhance = 100;
	/** Rear speaker volume in percent of the maximum volume, 0 to 100. */
	public int nRearvolume = 50;
}
