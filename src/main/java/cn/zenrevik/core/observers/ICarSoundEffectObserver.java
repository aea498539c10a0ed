package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.audioeffect.CarBrand;

/**
 * Sent on MessageID.OBSERVER_CAR_EFFECT once a car sound effect has been loaded and applied.
 */
public interface ICarSoundEffectObserver extends IObserverBase {
    void onCarSoundEffectChanged(CarBrand carBrand);
}
