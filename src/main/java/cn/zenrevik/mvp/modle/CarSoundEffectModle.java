/*
 * Supplies car sound effect data from bundled resources and saved config. It builds brand groups
 * with a hot group at the front, an index list that starts with a hot entry, and the current brand
 * looked up by its saved id. The class has no fields and keeps nothing between calls.
 */
package cn.zenrevik.mvp.modle;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车载特效数据层
 */
public class CarSoundEffectModle implements  ICarSoundEffectModle{

    /**
     * 从资源文件中读取车品牌音效数据，并在首位插入热门分组
     */
    @Override
    public List<CarBrandGroup> loadCarBrandData() {
        List<CarBrandGroup> carBrandGroups =CarSoundEffectUtil.readDataFromAssert(App.getInstance());
        // Inserting at position 0 keeps the hot group first, mirroring the "热" entry that
        // loadCarEffectIndex puts at index 0.
        carBrandGroups.add(0,parseData(CarSoundEffectUtil.getHotIndex(App.getInstance())));
        return carBrandGroups;
    }

    @Override
    public List<String> loadCarEffectIndex() {
        String[] brandIndexs = CarSoundEffectUtil.getBrandIndexs(App.getInstance());
        // Stays null, not empty, when the resource has no indexes, so callers must check for null
        // before using it.
        List<String> indexs=null;
        if (brandIndexs!=null&&brandIndexs.length>0){
            indexs =new ArrayList<>();
            indexs.add("热");
            indexs.addAll(Arrays.asList(brandIndexs));
        }

        return indexs;
    }

    /**
     * 从数据库中加载当前车品牌音效信息
     */
    public CarBrand loadCurrentCarEffectInfo(){
        // The id saved in appconfig selects the database row, and the empty default is passed
        // through unchanged.
        String carBrandId = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");

        return CarSoundEffectUtil.loadCarEffectParamsFromDatabase(carBrandId);
    }

    /**
     * 解析推荐车品牌数据
     * @param hotCar
     */
    public CarBrandGroup parseData(String hotCar){
        CarBrandGroup group=new CarBrandGroup();
        group.setBrandIndex("热门");
        List<CarBrand> carBrands =new ArrayList<>();
        // Null or empty input still yields a hot group, holding an empty brand list rather than
        // null.
        if (!TextUtils.isEmpty(hotCar)){
            try {
                JSONArray jsonArray =new JSONArray(hotCar);
                JSONObject jsonObject;
                CarBrand carBrand;
                for (int i=0;i<jsonArray.length();i++){
                    carBrand=new CarBrand();
                    jsonObject= (JSONObject) jsonArray.get(i);
                    carBrand.setBrandName(jsonObject.optString("name"));
                    carBrand.setBrandlogo(jsonObject.optString("name"));
                    carBrand.setBrandIndex(jsonObject.optString("index"));
                    carBrands.add(carBrand);
                }
            } catch (JSONException e) {
                // On malformed JSON the brands parsed before the error are kept and the group is
                // still returned.
                e.printStackTrace();
            }

        }
        group.setCarBrands(carBrands);
        return group;
    }
}
