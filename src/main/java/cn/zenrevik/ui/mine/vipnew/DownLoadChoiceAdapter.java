package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.DownloadQualityViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download-quality dialog: name with size and bitrate or format, and a check mark on
 * the chosen quality.
 */
public class DownLoadChoiceAdapter extends BaseKuwoAdapter {
    private Context mContext;
    private List<QualityCheckItem> mList = new ArrayList<>();

    public DownLoadChoiceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Holds the caller's list, so its later changes show after the next notify.
     */
    public void setList(List<QualityCheckItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_download_list_dialog, null);
        return new DownloadQualityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        DownloadQualityViewHolder holder = (DownloadQualityViewHolder) baseHolder;
        QualityCheckItem item = mList.get(position);
        holder.tvName.setText(TextUtils.isEmpty(item.mSize) ? item.mName : item.mName + item.mSize);
        holder.tvName.setSelected(item.isChecked);
        holder.ivSelectState.setSelected(item.isChecked);
    }
}
