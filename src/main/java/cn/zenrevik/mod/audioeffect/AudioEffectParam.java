package cn.zenrevik.mod.audioeffect;

/**
 * The audio effect settings last given to the player. Balance volumes are percentages, 100 being
 * full volume on that side.
 */
public class AudioEffectParam {
	public int effectType = 0;
	public EqualizerItem eqItem;
	public short bassStrength = 0;
	public short virtualStrength = 0;
	public int leftVol = 100;
	public int rightVol = 100;
}
