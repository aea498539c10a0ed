/*
 * Shows three sound effects in a three-column grid and stores the chosen one under
 * "key_sound_effect" in "appconfig". Tapping the effect that is already stored turns effects off,
 * storing 0 and passing 0 to the audio effect manager. Tapping any other effect selects it. The
 * config observer, attached in onViewCreated and detached in onDestroy, refreshes the adapter
 * after each write. A bundle "key_from" of "from_now_playing" makes the back key also call
 * JumpUtils.jump(6).
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SoundEffectAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的音效
 */
public class SoundEffectSettingFragment extends BaseKuwoFragment {

    private RecyclerView rvContent = null;
    /**
     * Set only in onViewCreated from the "key_from" bundle value, and false otherwise.
     */
    private boolean isFromNowplaying = false;
    private SoundEffectAdapter soundEffectAdapter = null;

    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {
        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean succ) {

        }

        @Override
        public void IConfigMgrObserver_ItemChanged(String section,
                                                   String item) {
            // Matches on the item name alone, whatever the section. Writes made by this fragment's
            // own click handler also trigger the refresh.
            if ("key_sound_effect".equals(item)) {
                soundEffectAdapter.update();
            }
        }

        @Override
        public void IConfigMgrObserver_RealTimeSave() {
        }
    };

    public SoundEffectSettingFragment() {
        setLayoutContentId(R.layout.layout_sound_effect_setting_content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KwFragmentController.getInstance().back();
            if (isFromNowplaying) {
                JumpUtils.jump(6);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only taken over when opened from now playing. Otherwise it falls through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromNowplaying) {
            KwFragmentController.getInstance().back();
            JumpUtils.jump(6);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If getKuwoBundle yields null, the NullPointerException is swallowed and isFromNowplaying
        // stays false.
        try {
            String from = getKuwoBundle().getString("key_from");
            if (from != null && from.equals("from_now_playing")) {
                isFromNowplaying = true;
            }
        } catch (NullPointerException e) {

        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 0));
        List<SoundEffectAdapter.SoundEffect> list = new ArrayList<>();
        // The ids 1, 2 and 3 are the values stored in config and matched by the cases in
        // setEffect.
        list.add(new SoundEffectAdapter.SoundEffect(1, "3D环绕", "立体环绕 不限设备", R.drawable.my_sound_3d_bg, R.drawable.my_sound_3d_icon));
        list.add(new SoundEffectAdapter.SoundEffect(2, "超重低音", "低而不浑 嗨无止境", R.drawable.my_sound_bass_bg, R.drawable.my_sound_bass_icon));
        list.add(new SoundEffectAdapter.SoundEffect(3, "纯净人声", "突出人声 清晰通透", R.drawable.my_sound_voice_bg, R.drawable.my_sound_voice_icon));
        soundEffectAdapter = new SoundEffectAdapter(getContext());
        soundEffectAdapter.setSoundEffects(list);
        soundEffectAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The -1 is always replaced in one of the two branches below before it is stored.
                int effect = -1;
                SoundEffectAdapter.SoundEffect soundEffect = soundEffectAdapter.getItem(position);
                // The stored effect id, or the default from SettingsDefualtValueUtls if none is
                // stored.
                int mEffecrType = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getSoundEffectDefualtValue());
                // For example, with 2 stored, tapping the id-2 bass item stores 0 and sets effect
                // type 0. Tapping the id-1 3D item instead stores 1 and sets type 1.
                if (soundEffect.getId() == mEffecrType) {
                    effect = 0;
                    setEffect(soundEffect.getId(), true);
                } else {
                    effect = soundEffect.getId();
                    setEffect(soundEffect.getId(), false);
                }
                ConfMgr.setIntValue("appconfig", "key_sound_effect", effect, true);
            }
        });
        rvContent.setAdapter(soundEffectAdapter);
    }

    /**
     * def true resets the effect type to 0, and false applies the id itself. Id 4 applies only on
     * NEON-capable devices and otherwise shows a toast. Any other id is ignored.
     */
    private void setEffect(int id, boolean def) {
        switch (id) {
            case 4://支持neon的设备
                if (DeviceUtils.IS_NEON_SUPPORT) {
                    ModMgr.getAudioEffectMgr().setEffectType(!def ? 4 : 0);
                } else {
                    ToastUtil.showDefault("您的手机不支持此功能");
                }
                break;
            case 2:
                ModMgr.getAudioEffectMgr().setEffectType(!def ? 2 : 0);
                break;
            case 1:
                ModMgr.getAudioEffectMgr().setEffectType(!def ? 1 : 0);
                break;
            case 3:
                ModMgr.getAudioEffectMgr().setEffectType(!def ? 3 : 0);
                break;
        }
    }
}
