/*
 * Lists plain search strings, one text row each, styled from the current skin when the holder is
 * created. setTexts replaces the list and redraws everything.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class SearchTextAdapter extends BaseKuwoAdapter {
	private Context context;
	private List<String> texts = new ArrayList<>();

	public SearchTextAdapter(Context context) {
		this.context = context;
	}

	@Override
	public String getItem(int position) {
		return texts.get(position);
	}

	@Override
	public int getItemCount() {
		return texts.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		TextViewHolder holder = (TextViewHolder) baseKuwoViewHolder;
		String item = getItem(position);
		holder.textView.setText(item);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = View.inflate(context, R.layout.item_search_text, null);
		// Each row takes the parent's current height, which is 0 if the parent has not been laid
		// out yet. Its width wraps the text.
		int height = viewGroup.getHeight();
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
		return new TextViewHolder(convertView);
	}

	/**
	 * Stores the caller's list directly instead of copying it.
	 */
	public void setTexts(List<String> texts) {
		this.texts = texts;
		notifyDataSetChanged();
	}

	public static class TextViewHolder extends BaseKuwoViewHolder {

		private TextView textView;

		public TextViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_text);
			// The background shape and text colour come from the skin active when the holder is
			// created.
			textView.setBackground(SkinMgr.getIntance().getDrawable(R.drawable.text_search_shape));
			textView.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		}
	}
}
