/*
 * Shows each QualityCheckItem of the inherited list as one text row. The text is built from the
 * item's fields, and the selected state marks the quality in use.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.adapter.GenericKuwoAdapter;

/**
 * Rows of the listening-quality popup under the play bar: one text per quality, with its size
 * and login hint, selected on the quality in use.
 */
public class QualityChoiceAdapterV2 extends GenericKuwoAdapter<QualityCheckItem> {

    public QualityChoiceAdapterV2(Context context) {
        super(context);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(View.inflate(context, R.layout.text_item_lis, null));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder baseHolder, int position) {
        super.onBindViewHolder(baseHolder, position);
        TextViewHolder holder = (TextViewHolder) baseHolder;
        // Typed by GenericKuwoAdapter, so no cast is needed.
        QualityCheckItem item = getItem(position);
        // E.g. name "HQ", size "[5.00Mb/320kbps]" and desc "login" give "HQ[5.00Mb/320kbps]
        // login". The size is joined without a separator, the desc after one space.
        StringBuilder text = new StringBuilder(item.mName);
        if (!TextUtils.isEmpty(item.mSize)) {
            text.append(item.mSize);
        }
        if (!TextUtils.isEmpty(item.desc)) {
            text.append(" ").append(item.desc);
        }
        holder.tvText.setText(text);
        // Set on every bind, checked or not, so a reused row keeps no earlier selection.
        holder.tvText.setSelected(item.isChecked);
    }

    static class TextViewHolder extends BaseKuwoViewHolder {
        TextView tvText;

        TextViewHolder(View itemView) {
            super(itemView);
            // The inflated text_item_lis layout must hold a TextView with id tv_text.
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
