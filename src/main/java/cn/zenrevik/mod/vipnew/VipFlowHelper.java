package cn.zenrevik.mod.vipnew;

import android.app.Activity;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.dialog.DialogHolder;
import cn.zenrevik.ui.dialog.DialogUtils;

/**
 * Steps of the download flow that come before the quality choice.
 */
public class VipFlowHelper {
    private static final VipFlowHelper sInstance = new VipFlowHelper();

    public static VipFlowHelper getInstance() {
        return sInstance;
    }

    private VipFlowHelper() {
    }

    /**
     * When the song (or its album) has to be bought before it can be downloaded at any quality,
     * shows that notice instead of the quality list and returns true. Otherwise returns false and
     * the caller shows the quality list, which handles the VIP cases per quality.
     */
    public boolean initPayMsgView(Music music, DownloadChargeData data) {
        if (!MusicChargeUtils.isVipSwitch() || music.musicAuthInfo == null) {
            return false;
        }
        MusicAuthResult result = music.musicAuthInfo.getDownloadMusicAuthResult(DownloadProxy.Quality.Q_LOW);
        if (result == null) {
            return false;
        }
        int msgId;
        switch (result.mMusicChargeType) {
            case SONG:
                msgId = R.string.dialog_tips_need_buy_song;
                break;
            case ALBUM:
                msgId = R.string.dialog_tips_need_buy_alum;
                break;
            default:
                return false;
        }
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String msg = activity.getResources().getString(msgId);
        // A logged-out user may have bought it already, so a login button is offered.
        if (UserInfoHelper.isUserLogon()) {
            DialogUtils.showSimpleWhiteDialog(activity, "提示", msg, "确定", DialogHolder.DefaultOnClickListener);
        } else {
            DialogUtils.showSimpleWhiteDialog(activity, "提示", msg, "已购买，登录", "确定",
                    new DialogHolder.ShowLoginDlgInterface(activity));
        }
        return true;
    }
}
