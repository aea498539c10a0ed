/*
 * Drives the car sound effect settings screen. loadCarBrandData first shows the current brand
 * state, then shows a progress dialog, reads brand groups on a NET pool thread and posts back
 * through MessageManager to hide the dialog and refresh the view. openCarEffect turns the effect
 * on only for car-play VIP users, passing four saved config values to CarSoundEffectManager;
 * closeCarEffect just forwards to it. Each view call checks getView() for null, since the view may
 * be detached by the time a posted callback runs.
 */
package cn.zenrevik.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mvp.iview.ICarEffectSetView;
import cn.zenrevik.mvp.modle.CarSoundEffectModle;
import cn.zenrevik.mvp.modle.ICarSoundEffectModle;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.List;

/**
 * 车载音效设置逻辑处理
 */
public class CarSoundEffectSettingPresenter extends BasePresenter<ICarEffectSetView> {
    /**
     * Used both to show the VIP dialog and to start the effect, and kept for the presenter's
     * lifetime.
     */
    private Context mContext;
    private ICarSoundEffectModle carSoundEffectModle;

    public CarSoundEffectSettingPresenter(Context context){
        this.mContext=context;
        carSoundEffectModle=new CarSoundEffectModle();
    }

    public void closeCarEffect(){
        CarSoundEffectManager.getInstance().closeSoundCarEffect();
    }

    /**
     * 加载车品牌数据
     */
    public void loadCarBrandData(){
        loadCurrentCarSoundEffect();
        if (getView()!=null){
            getView().showProgressDialog();
        }
        if (carSoundEffectModle!=null){
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // The brand data read runs on the NET pool rather than on the thread that
                    // posts view updates.
                    KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                        @Override
                        public void run() {
                            // Declared final so the inner Runner can capture the list and hand it
                            // to the view.
                            final List<CarBrandGroup> listData =carSoundEffectModle.loadCarBrandData();

                            // View updates are posted back through MessageManager instead of being
                            // made from the worker thread.
                            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                                @Override
                                public void call() {
                                    if (getView()!=null){
                                        getView().hideProgressDialog();
                                        getView().refresh(listData);
                                    }

                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     *  加载当前车品牌音效信息
     */
    public void loadCurrentCarSoundEffect(){
        if (carSoundEffectModle!=null){
            // This database read runs synchronously on the caller's thread; only the view update
            // below is posted.
            final CarBrand currentCarBrand = carSoundEffectModle.loadCurrentCarEffectInfo();

            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (getView()!=null){
                        // A null brand means nothing has been saved yet, so the unset panel is
                        // shown, and refreshLeftPanel still receives the null.
                        if (currentCarBrand==null){
                            getView().showUnSetedPanel();
                        }else{
                            getView().showHadSetedPanel();
                        }
                        getView().refreshLeftPanel(currentCarBrand);
                    }
                }
            });
        }
    }

    /**
     * 开启特效
     */
    public boolean openCarEffect(){
        boolean isOpen=false;
        // Non-VIP users get a dialog whose button opens the VIP payment page, and the method
        // returns false without touching the effect.
        if (!MusicChargeUtils.isCarPlayVip()){
            DialogUtils.showSimpleWhiteDialog(mContext, "提 示", mContext.getResources().getString(R.string.dialog_content_tips_use_car_effect), "立即开通", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.CAR_SOUND_EFFECT, null);
                    dialog.dismiss();
                }
            });
        }else{
            // All four values come from the appconfig store with empty defaults, so the manager
            // receives empty strings for anything never saved.
            String carBrandId = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");
            String brand = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");
            String carName = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_index_default", "");
            String storagedIv = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_file_default", "");

            CarSoundEffectManager.getInstance().openCarSoundEffect(mContext,carName,brand,carBrandId,storagedIv);
            // true only means the open call was made; the manager's own outcome is not checked.
            isOpen=true;
        }
        return isOpen;
    }


}
