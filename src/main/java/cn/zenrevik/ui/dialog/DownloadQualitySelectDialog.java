/*
 * A list dialog titled 下载音质 that lets the user pick a download quality and saves it to config. The
 * constructor builds the items and adapter once; the value stored under
 * new_music_quality_when_download, or the settings default, is turned into a list position to
 * preselect a row, and a tap stores the tapped item's id and closes the dialog.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualitySelectDialog extends ListDialog {
    /**
     * These ids, not list positions, are what gets persisted, so they stay stable whether or not
     * the lossless item is present.
     */
    private static final int QUALITY_S = 1;
    private static final int QUALITY_H = 2;
    private static final int QUALITY_P = 3;
    private static final int QUALITY_FF = 4;
    private static final int QUALITY_AUTO = 0;

    public DownloadQualitySelectDialog(Context context) {
        super(context, "下载音质");
        createAdapter(context);
    }

    private void createAdapter(Context context) {

        List<ListDialogAdapter.ListDialogItem> list = new ArrayList<>();

        String auto = context.getString(R.string.auto_select);
        ListDialogAdapter.ListDialogItem autoItem = new ListDialogAdapter.ListDialogItem();
        autoItem.setName("" + auto);
        autoItem.setId(QUALITY_AUTO);
        list.add(autoItem);

        StringBuilder sStringBuilder = new StringBuilder();
        sStringBuilder.append(context.getString(R.string.s_qulity)).append("(1-2M/首)");
        ListDialogAdapter.ListDialogItem sItem = new ListDialogAdapter.ListDialogItem();
        sItem.setName(sStringBuilder.toString());
        sItem.setId(QUALITY_S);
        list.add(sItem);

        StringBuilder hQuality = new StringBuilder();
        hQuality.append(context.getString(R.string.h_qulity)).append("(4-5M/首)");
        ListDialogAdapter.ListDialogItem highSound = new ListDialogAdapter.ListDialogItem();
        highSound.setName(hQuality.toString());
        highSound.setId(QUALITY_H);
        list.add(highSound);

        StringBuilder pQualityStr = new StringBuilder();
        // The two higher tiers get the first_download string in front of their label, and every
        // tier shows a size-per-song hint.
        pQualityStr.append(context.getString(R.string.first_download));
        pQualityStr.append(context.getString(R.string.p_qulity)).append("(7-10M/首)");
        ListDialogAdapter.ListDialogItem pSound = new ListDialogAdapter.ListDialogItem();
        pSound.setName(pQualityStr.toString());
        pSound.setId(QUALITY_P);
        list.add(pSound);

        // The lossless item is added only while the isLosslessDownload setting is on, defaulting
        // to true, so the list holds four or five items.
        if (KwSettingMgr.getInstance().getSettingBoolean("isLosslessDownload", true)) {
            StringBuilder ffQualityStr = new StringBuilder();
            ffQualityStr.append(context.getString(R.string.first_download));
            ffQualityStr.append(context.getString(R.string.ff_qulity)).append("(25-35M/首)");
            ListDialogAdapter.ListDialogItem ffSound = new ListDialogAdapter.ListDialogItem();
            ffSound.setName(ffQualityStr.toString());
            ffSound.setId(QUALITY_FF);
            list.add(ffSound);
        }
        // id2Postion receives the item list and the stored id to work out which row starts
        // checked.
        BaseKuwoAdapter adapter =
                createListDialogAdapter(context, list,
                        id2Postion(list, ConfMgr.getIntValue("", "new_music_quality_when_download", SettingsDefualtValueUtls.getDownloadQualityDefualtValue())),
                        new BaseKuwoAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(BaseKuwoAdapter base, int position) {
                                final Object item = base.getItem(position);
                                // The item's id, not its position, is written, so the saved value
                                // means the same quality whichever items are listed.
                                final int itemId = ((ListDialogAdapter.ListDialogItem) item).getId();
                                ConfMgr.setIntValue("", "new_music_quality_when_download", itemId, true);
                                DownloadQualitySelectDialog.this.dismiss();
                            }
                        });
        setBaseKuwoAdapter(adapter);
    }

}
