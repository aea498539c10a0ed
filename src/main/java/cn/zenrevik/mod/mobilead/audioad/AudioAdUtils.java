/*
 * Static helpers that show and hide the small bottom lyric ad image on the MainActivity instance,
 * hand the lyric ad dialog to DialogUtils, and define the on-disk paths for ad files. Both
 * bottom-ad methods do nothing when MainActivity.getInstance() is null. showBottomAdDialog loads
 * the small image from SongAdInfo and makes it visible. When a jump target exists, a click hides
 * the image, sends a CLICK statistic with the small count id, and calls jumpTo with fromType 1.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ui.dialog.DialogUtils;

public class AudioAdUtils {

    private static final String TAG = "AudioAdUtils";

    /**
     * Each derived path is FILEPATH with a single letter appended; no separator is inserted here.
     */
    public static final String FILEPATH = DirUtils.getDirectory(14);
    public static final String SMALL_PIC_PATH = FILEPATH + "s";
    public static final String BIG_PIC_PATH = FILEPATH + "l";
    public static final String AUDIO_PATH = FILEPATH + "a";

    public static boolean fromLyric = false;

    /**
     * 隐藏底层歌词投放
     *
     */
    public static void goneBottomAdDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            final ImageView imageView = (ImageView) activity.findViewById(R.id.iv_audio_ad_bottom_pic);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出底层歌词投放
     *
     * @param songAdInfo
     */
    public static void showBottomAdDialog(final SongAdInfo songAdInfo) {

        final MainActivity activity = MainActivity.getInstance();

        if (activity != null) {
            String path = songAdInfo.getSmallImgPath();

            final ImageView imageView = (ImageView) activity.findViewById(R.id.iv_audio_ad_bottom_pic);
            // The file at the small image path is decoded with a requested size of 100 by 100.
            imageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(path, 100, 100));
            imageView.setVisibility(View.VISIBLE);

            final String jumpType = songAdInfo.getSmallJumpType();
            final String jumpTitle = songAdInfo.getSmallJumpTitle();
            final String jumpTo = songAdInfo.getSmallJump();

            // 设置点击事件
            if (!TextUtils.isEmpty(jumpTo)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageView.setVisibility(View.GONE);
                        ModMgr.getMobileAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK, songAdInfo.getCountIdSmall());
                        jumpTo(jumpType, jumpTitle, jumpTo, 1);
                    }
                });
            }
        }
    }

    public static void jumpTo(String jumpType, String jumpTitle, String jumpUrl, int fromType) {
    }

    /**
     * Returns whatever DialogUtils.showAdDialog returns for this ad.
     */
    public static Dialog showLyricAdDialog(SongAdInfo songAdInfo) {
        return DialogUtils.showAdDialog(songAdInfo);
    }

    /**
     * The result is simply whether a MainActivity instance currently exists.
     */
    public static boolean showOpenVipDialog() {
        if (MainActivity.getInstance() != null) {
            return true;
        } else {
            return false;
        }
    }

}
