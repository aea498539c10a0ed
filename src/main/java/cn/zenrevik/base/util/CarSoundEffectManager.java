/*
 * Keeps one shared record of the active car brand and model with its effect parameters, and pushes
 * those parameters to the audio effect module with effect value 6; closing writes 0 instead.
 * openCarSoundEffect loads the model on a dedicated handler thread, from the database first and
 * from the preset file as a fallback, then applies it, records the choice in app config and
 * notifies observers. The change, preset and reset methods work on the loaded carBrand: they push
 * new parameters down and persist them on a pool thread. Until a brand has been opened or set,
 * they return early.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandModle;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 车载音效管理类，设置车载音效，关闭车载音效，开启车载音效，还原音效，恢复车厂预设
 */
public class CarSoundEffectManager {
    private final String TAG = "CarSoundEffectManager";
    /**
     * Written on the car_effect handler thread by openCarSoundEffect, and read or replaced by the
     * public methods on their callers' threads.
     */
    private CarBrand carBrand;
    private ThreadMessageHandler carEffectHandler;
    /**
     * Created on the first getInstance call.
     */
    private static CarSoundEffectManager manager;

    private CarSoundEffectManager() {
    }

    public static CarSoundEffectManager getInstance() {
        if (manager == null)
            manager = new CarSoundEffectManager();
        return manager;
    }

    /**
     * The caller returns before the database write runs on the NET pool. isUpdate is passed
     * straight to addCarEffexToDatabase, and the outcome is only logged.
     */
    private void saveData(final CarBrandModle carBrandModle, final boolean isUpdate) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                boolean flag = CarSoundEffectUtil.addCarEffexToDatabase(carBrandModle, isUpdate);
                LogMgr.d(TAG, "add data: " + flag);
            }
        });
    }

    /**
     * 改变音效参数
     */
    public void changeCarSoundEffect(CarEffxParams param) {
        // Needs a loaded brand. The given parameters replace those on the current model, are
        // applied with value 6 and are saved as an update.
        if (carBrand == null || param == null)
            return;
        CarBrandModle carBrandModle = carBrand.getCarBrandModle();
        carBrandModle.setCarEffxParams(param);
        //设置到底层
        ModMgr.getAudioEffectMgr().setCarEffect(6, carBrandModle.getCarEffxParams());
        saveData(carBrandModle, true);
    }

    /**
     * 关闭车载音效
     */
    public void closeSoundCarEffect() {
        // Stores 0 as the effect value before switching the module off. carBrand is left in place,
        // so change, preset and reset still find a model afterwards.
        ConfMgr.setIntValue("appconfig", "key_sound_effect", 0, true);
        ModMgr.getAudioEffectMgr().setEffectType(0);
        LogMgr.d(TAG, "carsoundeffect closed");
    }

    /**
     * 获得车型音效
     */
    public CarBrand getCarBrand() {
        return carBrand;
    }

    /**
     * 开启车载音效
     */
    public void openCarSoundEffect(final Context context, final String index, final String brand, final String modleName, final String fileName) {
        // All four identifiers are required, though index and fileName are used only when the
        // database has no entry for the model name.
        if (TextUtils.isEmpty(modleName) || TextUtils.isEmpty(brand) || TextUtils.isEmpty(index) || TextUtils.isEmpty(fileName)) {
            LogMgr.e(TAG, "carsoundeffect open faild: modle is null or other is null");
            return;
        }
        // Created on the first open and reused by later ones.
        if (carEffectHandler == null) {
            carEffectHandler = new ThreadMessageHandler("car_effect");
        }
        MessageManager.getInstance().asyncRunTargetHandler(carEffectHandler.getHandler(), new MessageManager.Runner() {
            @Override
            public void call() {
                // The database lookup uses only the model name, so a saved set, including user
                // edits, takes precedence over the file preset.
                carBrand = CarSoundEffectUtil.loadCarEffectParamsFromDatabase(modleName);
                if (carBrand == null) {
                    carBrand = CarSoundEffectUtil.loadCarEffectParamsFromFile(App.getInstance(), index, brand, modleName, fileName);
                }

                if (carBrand == null) {
                    LogMgr.e(TAG, "carsoundeffect open faild");
                    return;
                }
                CarBrandModle carBrandModle = carBrand.getCarBrandModle();
                // Stored here, before the observers below read the current model back from the
                // database.
                CarSoundEffectUtil.addCarEffexToDatabase(carBrandModle, false);
                // The parameters are applied, then the selection is recorded in config: effect
                // value 6, plus the model, brand, index and file name needed to reopen it. The
                // first config write passes true and the others false.
                ModMgr.getAudioEffectMgr().setCarEffect(6, carBrandModle.getCarEffxParams());
                ConfMgr.setIntValue("appconfig", "key_sound_effect", 6, true);
                ConfMgr.setStringValue("appconfig", "key_car_sound_effect_module_default", carBrandModle.getBrandModle(), false);
                ConfMgr.setStringValue("appconfig", "key_car_sound_effect_brand_default", carBrandModle.getBrandName(), false);
                ConfMgr.setStringValue("appconfig", "key_car_sound_effect_index_default", carBrandModle.getBrandIndex(), false);
                ConfMgr.setStringValue("appconfig", "key_car_sound_effect_file_default", carBrandModle.getModleFileName(), false);
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
                    @Override
                    public void call() {
                        // The observer reads the carBrand field when it runs, so it sees whatever
                        // brand is current at that moment.
                        ob.onCarSoundEffectChanged(carBrand);
                    }
                });
                LogMgr.d(TAG, "carsoundeffect open success");
            }
        });
    }

    /**
     * 重新读取车厂预设
     * 并设置到底层
     */
    public CarEffxParams presetCarSoundEffect(Context context) {
        // Reloads the preset from file using the current model's identifiers and replaces carBrand
        // with it. If the reload fails, carBrand becomes null, and later calls return early until
        // a brand is opened or set again.
        if (carBrand == null)
            return null;
        CarBrandModle carBrandModle = carBrand.getCarBrandModle();
        if (carBrandModle == null)
            return null;

        carBrand = CarSoundEffectUtil.loadCarEffectParamsFromFile(context, carBrandModle.getBrandIndex(), carBrandModle.getBrandName(), carBrandModle.getBrandModle(), carBrandModle.getModleFileName());
        if (carBrand == null)
            return null;
        carBrandModle = carBrand.getCarBrandModle();
        if (carBrandModle == null)
            return null;
        CarEffxParams param = carBrandModle.getCarEffxParams();
        if (param == null)
            return null;
        //设置到底层
        ModMgr.getAudioEffectMgr().setCarEffect(6, carBrandModle.getCarEffxParams());
        // Saved with isUpdate false, whereas change and reset pass true.
        saveData(carBrandModle, false);
        return param;
    }

    /**
     * 设置为原始音效参数
     */
    public CarEffxParams resetCarSoundEffect() {
        if (carBrand == null)
            return null;
        // A freshly constructed CarEffxParams holds its default values. These are applied, saved
        // as an update and returned to the caller.
        CarEffxParams param = new CarEffxParams();
        CarBrandModle carBrandModle = carBrand.getCarBrandModle();
        carBrandModle.setCarEffxParams(param);
        //设置到底层
        ModMgr.getAudioEffectMgr().setCarEffect(6, carBrandModle.getCarEffxParams());
        saveData(carBrandModle, true);
        return param;
    }

    /**
     * Installs a brand directly, without the database, file, config or observer steps that
     * openCarSoundEffect performs.
     */
    public void setCarBrand(CarBrand carBrand) {
        this.carBrand = carBrand;
    }

}
