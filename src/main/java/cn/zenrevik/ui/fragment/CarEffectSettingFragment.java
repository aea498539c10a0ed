/*
 * Lists car brand groups for choosing a car sound effect, with a side index list kept in step with
 * the main list and a panel that shows the chosen brand with an on/off switch. It is the view of
 * CarSoundEffectSettingPresenter: onViewCreated builds the views, asks the presenter to load brand
 * data and subscribes to car-effect and config messages, and the presenter calls back refresh,
 * refreshLeftPanel and the panel and progress methods. A car-effect change, or a change of the
 * key_sound_effect config key, makes the presenter reload the current effect. onDestroy detaches
 * the presenter and both observers.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.uilib.CenterIndexToast;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mvp.iview.ICarEffectSetView;
import cn.zenrevik.mvp.presenter.CarSoundEffectSettingPresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.CarSoundEffectListAdapter;
import cn.zenrevik.ui.adapter.QuickLocatViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarEffectSettingFragment extends BaseKuwoFragment implements ICarEffectSetView {
    private RecyclerView mListView;
    private CarSoundEffectListAdapter mAdapter;
    private RecyclerView mQuickLocateView;
    private QuickLocatViewAdapter quickAdapter;
    /**
     * Read by the index click handler and the scroll handler; it starts empty and
     * refreshQuickPanel replaces it, and both handlers treat a position in the index list and in
     * the main list as the same group.
     */
    private List<CarBrandGroup> mData;
    private View unSetedPanel;
    private View hadSetedPanel;
    private CarSoundEffectSettingPresenter mPresenter;
    private ImageView btnSwitch;
    private TextView brandName;
    private ImageView carLogo;
    private ProgressBar progressBar;


    public CarEffectSettingFragment() {
        this.setLayoutContentId(R.layout.fragment_car_effect_setting);

    }

    private void initView(View view) {
        // The presenter is created and attached here, before onViewCreated calls loadCarBrandData,
        // so it already has a view when data comes back.
        mPresenter = new CarSoundEffectSettingPresenter(getContext());
        mPresenter.attachView(this);
        mListView = (RecyclerView) view.findViewById(R.id.logListView);
        mQuickLocateView = (RecyclerView) view.findViewById(R.id.qucikLocatView);
        mData = new ArrayList<>();
        quickAdapter = new QuickLocatViewAdapter(getContext(), mData);
        // A tap on the row already selected does nothing; otherwise the index highlights it, the
        // main list jumps to the same position, and a centred toast shows that group's index when
        // mData has that position.
        quickAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                if (quickAdapter.getCurrentIndex() != position) {
                    quickAdapter.locate(position);
                    mListView.scrollToPosition(position);
                    if (mData != null && mData.size() > position) {
                        CenterIndexToast.getInstance(MainActivity.getInstance(), mData.get(position).getBrandIndex()).show();
                    }
                }
            }
        });
        mQuickLocateView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mQuickLocateView.setAdapter(quickAdapter);

        mAdapter = new CarSoundEffectListAdapter(getContext());
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        // Each scroll state change takes the first visible row of the main list and selects the
        // same row in the index. The toast shows only when the selection moves, but the index list
        // is scrolled every time. The position is -1 when no row is visible, which the range check
        // skips.
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (mData.size() > position && position >= 0) {
                    if (quickAdapter.getCurrentIndex() != position) {
                        quickAdapter.locate(position);
                        CenterIndexToast.getInstance(MainActivity.getInstance(), mData.get(position).getBrandIndex()).show();
                    }
                    mQuickLocateView.scrollToPosition(position);
                }

            }

            // Only defers to the base class; all syncing happens in onScrollStateChanged.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        unSetedPanel = view.findViewById(R.id.unsetted_pannel);
        hadSetedPanel = view.findViewById(R.id.setted_pannel);

        // The detail screen opens only when the presenter reports that the car effect could be
        // turned on.
        view.findViewById(R.id.btn_effect_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.openCarEffect()) {
                    JumpUtils.jumpToCarSoundEffectSettingDetail();
                }
            }
        });

        btnSwitch = (ImageView) view.findViewById(R.id.switch_car_effect);
        carLogo = (ImageView) view.findViewById(R.id.car_logo);
        brandName = (TextView) view.findViewById(R.id.brand_name);

        // The switch's selected state stands for on. Turning off always deselects and closes the
        // effect; turning on selects only when openCarEffect returns true, so a failed open leaves
        // the switch off.
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    mPresenter.closeCarEffect();
                } else {
                    if (mPresenter.openCarEffect()) {
                        v.setSelected(true);
                    }
                }
            }
        });

        // The progress bar may be absent from the layout, so it is null-checked here and in the
        // show and hide methods, and starts hidden.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void hideProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the same two observers attached in onViewCreated, so messages stop reaching this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CAR_EFFECT, carSoundEffectObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mPresenter.loadCarBrandData();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CAR_EFFECT, carSoundEffectObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, configMgrObserver);


    }

    /**
     * Both the index and the main list receive the same list of groups, which keeps their
     * positions aligned.
     */
    @Override
    public void refresh(List<CarBrandGroup> carBrandGroups) {
        refreshQuickPanel(carBrandGroups);
        mAdapter.update(carBrandGroups);
    }

    @Override
    public void refreshLeftPanel(CarBrand carBrand) {

        if (carBrand != null) {
            this.btnSwitch.setSelected(true);
            if (carBrand.getCarBrandModle() != null) {
                this.brandName.setText(carBrand.getCarBrandModle().getBrandModle() + "");
            }
            int currentEffect = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getSoundEffectDefualtValue());
            // 6 is the car sound effect mode
            if (currentEffect != 6) {
                this.btnSwitch.setSelected(false);
            } else {
                this.btnSwitch.setSelected(true);
            }
            CarSoundEffectUtil.disPlayImage(carLogo, App.getInstance(), carBrand.getBrandlogo());
        }
    }

    @Override
    public void refreshQuickPanel(List<CarBrandGroup> carBrandGroups) {
        // Replacing the reference means the click and scroll handlers read the new list from now
        // on.
        mData = carBrandGroups;
        quickAdapter.update(mData);

    }

    @Override
    public void showHadSetedPanel() {
        unSetedPanel.setVisibility(View.GONE);
        hadSetedPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnSetedPanel() {
        unSetedPanel.setVisibility(View.VISIBLE);
        hadSetedPanel.setVisibility(View.GONE);
    }

    /**
     * The brand passed in is not used; the presenter reloads the current effect itself.
     */
    private IObserverBase carSoundEffectObserver = new ICarSoundEffectObserver() {
        @Override
        public void onCarSoundEffectChanged(CarBrand carBrand) {

            mPresenter.loadCurrentCarSoundEffect();

        }
    };

    /**
     * Reacts only to key_sound_effect, in whichever section it changes; the other two callbacks do
     * nothing.
     */
    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {
        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
            if ("key_sound_effect".equals(key)) {
                mPresenter.loadCurrentCarSoundEffect();
            }

        }

        @Override
        public void IConfigMgrObserver_RealTimeSave() {

        }

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean success) {

        }
    };


}
