/*
 * Data-source contract the car effect presenter calls; it creates CarSoundEffectModle as the
 * implementation.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

/**
 * 车载特效数据层接口
 */
public interface ICarSoundEffectModle {

    List<CarBrandGroup> loadCarBrandData();

    List<String> loadCarEffectIndex();


    public CarBrand loadCurrentCarEffectInfo();
}
