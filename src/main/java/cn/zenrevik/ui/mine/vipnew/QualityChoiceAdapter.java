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
 * Rows of the listening-quality dialog: name, size and bitrate, the login hint if any, and a check
 * mark on the quality in use.
 */
public class QualityChoiceAdapter extends BaseKuwoAdapter {
    private Context mContext;
    private final int mLayout;
    private List<QualityCheckItem> mList = new ArrayList<>();

    public QualityChoiceAdapter(Context context) {
        this(context, R.layout.item_lis_dialog);
    }

    /** Rows inflated from layout, which holds list_name and iv_select_state. */
    protected QualityChoiceAdapter(Context context, int layout) {
        mContext = context;
        mLayout = layout;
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
        View view = View.inflate(mContext, mLayout, null);
        return new DownloadQualityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        DownloadQualityViewHolder holder = (DownloadQualityViewHolder) baseHolder;
        QualityCheckItem item = mList.get(position);
        StringBuilder text = new StringBuilder(item.mName);
        if (!TextUtils.isEmpty(item.mSize)) {
            text.append(item.mSize);
        }
        if (!TextUtils.isEmpty(item.desc)) {
            text.append(" ").append(item.desc);
        }
        holder.tvName.setText(text);
        holder.tvName.setSelected(item.isChecked);
        holder.ivSelectState.setSelected(item.isChecked);
    }
}
