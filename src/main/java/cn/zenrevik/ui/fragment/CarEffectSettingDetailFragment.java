/*
 * Shows and edits the sound-effect parameters of the car brand model that CarSoundEffectManager
 * currently holds. onViewCreated calls initView, which binds eighteen seek bars, sets their ranges
 * and registers this fragment as their listener, then refreshUI copies that model's CarEffxParams
 * into the bars. When the user lets go of a bar, onStopTrackingTouch writes the value back into
 * the same CarEffxParams object and hands the whole object to the manager, so each edit is applied
 * at once. Reset and preset ask the manager to replace the parameters and then reload the bars,
 * and save writes currentParam to a file named after the brand and model.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.CarEffectParamUtil;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandModle;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * Only onStopTrackingTouch of the three seek bar callbacks does any work, so a value is applied
 * once per drag rather than once per step.
 */
public class CarEffectSettingDetailFragment extends BaseKuwoFragment implements FullScreenFragmentInterface, SeekBar.OnSeekBarChangeListener {

    private TextView tvTitle;
    private View bacgGroundView;


    private SeekBar skEq0;
    private SeekBar skEq1;
    private SeekBar skEq2;
    private SeekBar skEq3;
    private SeekBar skEq4;
    private SeekBar skEq5;
    private SeekBar skEq6;
    private SeekBar skEq7;
    private SeekBar skEq8;
    private SeekBar skEq9;
    private SeekBar skLFreqSpkCompMode;
    private SeekBar skSpeakerCount;
    private SeekBar skClarity;
    private SeekBar skImageEnhance;
    private SeekBar sk360Surround;
    private SeekBar skHFreqSpkCompMode;
    private SeekBar skBassGain;
    private SeekBar skRearvolume;

    /**
     * carBrand, carBrandModle and currentParam are reread from the manager on each refreshUI;
     * currentParam is the object the bars edit in place and the one that save writes out.
     */
    private CarBrand carBrand;
    private CarBrandModle carBrandModle;
    private CarEffxParams currentParam;

    /**
     * Picks the shared title bar layout and this screen's content layout for the base fragment.
     */
    public CarEffectSettingDetailFragment() {
        this.setLayoutTopId(R.layout.layout_base_title_top);
        this.setLayoutContentId(R.layout.fragment_car_effect_setting_detail);

    }

    private void initView(View view) {
        bacgGroundView = view.findViewById(R.id.background);
        bacgGroundView.setBackgroundDrawable(SkinMgr.getIntance().getDrawable(R.drawable.skin_bg));
        this.tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitle.setText("音效设置");

        //初始化seekbar
        skEq0 = (SeekBar) view.findViewById(R.id.eq0);
        skEq1 = (SeekBar) view.findViewById(R.id.eq1);
        skEq2 = (SeekBar) view.findViewById(R.id.eq2);
        skEq3 = (SeekBar) view.findViewById(R.id.eq3);
        skEq4 = (SeekBar) view.findViewById(R.id.eq4);
        skEq5 = (SeekBar) view.findViewById(R.id.eq5);
        skEq6 = (SeekBar) view.findViewById(R.id.eq6);
        skEq7 = (SeekBar) view.findViewById(R.id.eq7);
        skEq8 = (SeekBar) view.findViewById(R.id.eq8);
        skEq9 = (SeekBar) view.findViewById(R.id.eq9);

        // The ten EQ bars run 0 to 2400, one step per unit of stored gain, so progress 1200 stands
        // for a gain of 0.
        skEq0.setMax(2400);
        skEq1.setMax(2400);
        skEq2.setMax(2400);
        skEq3.setMax(2400);
        skEq4.setMax(2400);
        skEq5.setMax(2400);
        skEq6.setMax(2400);
        skEq7.setMax(2400);
        skEq8.setMax(2400);
        skEq9.setMax(2400);

        // The other bars use their own maxima: bass gain 600, clarity 200, and 100 for speaker
        // count, both compensation modes, surround, image enhance and rear volume.
        skSpeakerCount = (SeekBar) view.findViewById(R.id.nSpeakerCount);
        skSpeakerCount.setMax(100);
        skLFreqSpkCompMode = (SeekBar) view.findViewById(R.id.nLFreqSpkCompMode);
        skLFreqSpkCompMode.setMax(100);
        skHFreqSpkCompMode = (SeekBar) view.findViewById(R.id.nHFreqSpkCompMode);
        skHFreqSpkCompMode.setMax(100);
        skBassGain = (SeekBar) view.findViewById(R.id.nBassGain);
        skBassGain.setMax(600);
        skClarity = (SeekBar) view.findViewById(R.id.nClarity);
        skClarity.setMax(200);
        sk360Surround = (SeekBar) view.findViewById(R.id.n360Surround);
        sk360Surround.setMax(100);
        skImageEnhance = (SeekBar) view.findViewById(R.id.nImageEnhance);
        skImageEnhance.setMax(100);
        skRearvolume = (SeekBar) view.findViewById(R.id.nRearvolume);
        skRearvolume.setMax(100);

        // One listener serves all eighteen bars, and onStopTrackingTouch tells them apart by view
        // id.
        skEq0.setOnSeekBarChangeListener(this);
        skEq1.setOnSeekBarChangeListener(this);
        skEq2.setOnSeekBarChangeListener(this);
        skEq3.setOnSeekBarChangeListener(this);
        skEq4.setOnSeekBarChangeListener(this);
        skEq5.setOnSeekBarChangeListener(this);
        skEq6.setOnSeekBarChangeListener(this);
        skEq7.setOnSeekBarChangeListener(this);
        skEq8.setOnSeekBarChangeListener(this);
        skEq9.setOnSeekBarChangeListener(this);
        skSpeakerCount.setOnSeekBarChangeListener(this);
        skLFreqSpkCompMode.setOnSeekBarChangeListener(this);
        skHFreqSpkCompMode.setOnSeekBarChangeListener(this);
        skBassGain.setOnSeekBarChangeListener(this);
        skClarity.setOnSeekBarChangeListener(this);
        sk360Surround.setOnSeekBarChangeListener(this);
        skImageEnhance.setOnSeekBarChangeListener(this);
        skRearvolume.setOnSeekBarChangeListener(this);

        // Loading values through setProgress only reaches the empty onProgressChanged, never
        // onStopTrackingTouch, so filling the bars does not send anything back to the manager.
        refreshUI();


        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshUI reloads brand, model and parameters from the manager after the reset,
                // so the bars show what the manager now holds.
                CarSoundEffectManager.getInstance().resetCarSoundEffect();
                refreshUI();
            }
        });

        view.findViewById(R.id.btn_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as reset, with MainActivity's instance passed to the manager for
                // the preset.
                CarSoundEffectManager.getInstance().presetCarSoundEffect(MainActivity.getInstance());
                refreshUI();
            }
        });


        // The back arrow, the back label and the save button share clickListener, which picks the
        // action by view id.
        view.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_back_name).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_save).setOnClickListener(clickListener);
    }

    /**
     * When the manager has no brand, carBrand becomes null while currentParam keeps its previous
     * object, and the bars are set only when currentParam is non-null.
     */
    private void refreshUI() {
        carBrand = CarSoundEffectManager.getInstance().getCarBrand();
        if (carBrand != null) {
            carBrandModle = carBrand.getCarBrandModle();
            currentParam = carBrandModle.getCarEffxParams();
        }

        if (currentParam != null) {

            // EQ gains are stored in [-1200, 1200]; the bars run from 0 to 2400
            skEq0.setProgress(currentParam.nEQBandsGain[0] + 1200);
            skEq1.setProgress(currentParam.nEQBandsGain[1] + 1200);
            skEq2.setProgress(currentParam.nEQBandsGain[2] + 1200);
            skEq3.setProgress(currentParam.nEQBandsGain[3] + 1200);
            skEq4.setProgress(currentParam.nEQBandsGain[4] + 1200);
            skEq5.setProgress(currentParam.nEQBandsGain[5] + 1200);
            skEq6.setProgress(currentParam.nEQBandsGain[6] + 1200);
            skEq7.setProgress(currentParam.nEQBandsGain[7] + 1200);
            skEq8.setProgress(currentParam.nEQBandsGain[8] + 1200);
            skEq9.setProgress(currentParam.nEQBandsGain[9] + 1200);

            // These values map onto their bars one to one, except surround and image enhance
            // below.
            skSpeakerCount.setProgress(currentParam.nSpeakerCount);
            skLFreqSpkCompMode.setProgress(currentParam.nLFreqSpkCompMode);
            skHFreqSpkCompMode.setProgress(currentParam.nHFreqSpkCompMode);
            skBassGain.setProgress(currentParam.nBassGain);
            skClarity.setProgress(currentParam.nClarity);
            // Surround and image enhance are stored 100 above what the bar shows: a stored 150
            // appears as progress 50, and onStopTrackingTouch adds the 100 back.
            sk360Surround.setProgress(currentParam.n360Surround - 100);
            skImageEnhance.setProgress(currentParam.nImageEnhance - 100);
            skRearvolume.setProgress(currentParam.nRearvolume);

        }
    }


    /**
     * The file name is the brand name, an underscore, the model name and .txt, so brand A with
     * model B gives A_B.txt. With no brand the util is not called and the failure toast shows;
     * otherwise its boolean result picks the success or failure toast.
     */
    private void saveParamToLocal() {

        boolean isSaveSuc = carBrand != null && CarEffectParamUtil.saveParamToLocal(carBrand.getBrandName() + "_" + carBrand.getCarBrandModle().getBrandModle() + ".txt", currentParam);
        if (isSaveSuc) {
            ToastUtil.showDefault("参数保存成功");
        } else {
            ToastUtil.showDefault("参数保存失败");
        }
    }


    /**
     * The whole screen is built here, once the fragment's view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Back views pop the current fragment through KwFragmentController; save writes the current
     * parameters to a file. Other ids fall through without effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;

                case R.id.btn_save:
                    saveParamToLocal();
                    break;

            }
        }
    };

    /**
     * Left empty on purpose of the flow in this class: changes are applied only when a drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Reverses the mapping in refreshUI: EQ bars subtract 1200 (progress 1500 becomes gain 300),
     * surround and image enhance add 100, and every other bar is copied as is. Nothing is changed
     * or sent while no parameters are loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (currentParam != null) {
            switch (seekBar.getId()) {
                case R.id.eq0:
                    currentParam.nEQBandsGain[0] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq1:
                    currentParam.nEQBandsGain[1] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq2:
                    currentParam.nEQBandsGain[2] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq3:
                    currentParam.nEQBandsGain[3] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq4:
                    currentParam.nEQBandsGain[4] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq5:
                    currentParam.nEQBandsGain[5] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq6:
                    currentParam.nEQBandsGain[6] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq7:
                    currentParam.nEQBandsGain[7] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq8:
                    currentParam.nEQBandsGain[8] = seekBar.getProgress() - 1200;
                    break;
                case R.id.eq9:
                    currentParam.nEQBandsGain[9] = seekBar.getProgress() - 1200;
                    break;
                case R.id.nLFreqSpkCompMode:
                    currentParam.nLFreqSpkCompMode = seekBar.getProgress();
                    break;
                case R.id.nSpeakerCount:
                    currentParam.nSpeakerCount = seekBar.getProgress();
                    break;
                case R.id.nClarity:
                    currentParam.nClarity = seekBar.getProgress();
                    break;
                case R.id.nImageEnhance:
                    currentParam.nImageEnhance = seekBar.getProgress() + 100;
                    break;
                case R.id.nHFreqSpkCompMode:
                    currentParam.nHFreqSpkCompMode = seekBar.getProgress();
                    break;
                case R.id.nBassGain:
                    currentParam.nBassGain = seekBar.getProgress();
                    break;
                case R.id.n360Surround:
                    currentParam.n360Surround = seekBar.getProgress() + 100;
                    break;
                case R.id.nRearvolume:
                    currentParam.nRearvolume = seekBar.getProgress();
                    break;
            }
            // The full parameter object is sent after every edit, so the manager always receives
            // all current values and not only the one that moved.
            CarSoundEffectManager.getInstance().changeCarSoundEffect(currentParam);
        }
    }

}
