package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;

import cn.zenrevik.aycj.R;

/**
 * Rows of the download-quality dialog: name with size and bitrate or format, and a check mark on
 * the chosen quality.
 */
public class DownLoadChoiceAdapter extends QualityChoiceAdapter {

    public DownLoadChoiceAdapter(Context context) {
        super(context, R.layout.item_download_list_dialog);
    }
}
