/*
 * Holds the message, button labels and click listener for a simple dialog, and offers shared click
 * listeners. One only dismisses, one opens the login dialog on the positive button, and one opens
 * the VIP payment page or the login dialog. Every listener here dismisses the dialog before doing
 * anything else.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.ui.JumpUtils;

public class DialogHolder {

    public String msg;
    public String okText;
    public String cancleText;
    public DialogInterface.OnClickListener onClickListener;//点击事件监听器

    /**
     * 默认点击事件，点击后只会close Dialog
     */
    public static final DialogInterface.OnClickListener DefaultOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null)
                dialog.dismiss();
        }
    };

    public static class ShowLoginDlgInterface implements DialogInterface.OnClickListener {

        private Context mContext;

        public ShowLoginDlgInterface(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // -1 is DialogInterface.BUTTON_POSITIVE; any other button only closes the dialog.
            if (-1 == which) {//跳转登录
                if (mContext != null)
                    DialogUtils.showLoginDialog(mContext);
            }
        }
    }

    public static class ShowVipPayDlgInterface implements DialogInterface.OnClickListener {

        private Context mContext;

        private MusicBagLog.PathFrom pathFrom;
        private Music music;


        public ShowVipPayDlgInterface(Context mContext, MusicBagLog.PathFrom pathFrom, Music music) {
            this.mContext = mContext;

            this.pathFrom = pathFrom;
            this.music = music;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // -1 is the positive button and -2 the negative one; the payment jump uses pathFrom
            // and music but still requires a non-null context.
            if (-1 == which) {//跳转开通Vip
                if (mContext != null) {
                    JumpUtils.JumpToWebVipPayFragment(pathFrom, music);
                }
            } else if (-2 == which) {//跳转登录
                if (mContext != null)
                    DialogUtils.showLoginDialog(mContext);
            }

        }
    }

}
