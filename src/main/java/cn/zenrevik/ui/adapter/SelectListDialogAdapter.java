/*
 * Lists SelectListDialog choices as rows with a title and a selection icon. Each row's selected
 * flag is copied onto both the title and the icon with setSelected, so their state-based drawables
 * and colours follow it. The adapter only shows the flags and never changes them; update swaps in
 * a new list.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.dialog.SelectListDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialogAdapter extends BaseKuwoAdapter {
	private Context mContext;
	private List<SelectListDialog.SelectModle> mList = new ArrayList<>();

	public SelectListDialogAdapter(Context mContext) {
		this.mContext = mContext;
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
	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		SelectListViewHolder holder = (SelectListViewHolder) baseKuwoViewHolder;
		SelectListDialog.SelectModle selectModle = mList.get(position);

		holder.tvName.setText(selectModle.getTitleStr());
		// Both views are set on every bind, including false, because a recycled holder may still
		// be marked selected.
		if (selectModle.isSelected()) {
			holder.tvName.setSelected(true);
			holder.iconSelect.setSelected(true);
		} else {
			holder.tvName.setSelected(false);
			holder.iconSelect.setSelected(false);
		}


	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = View.inflate(mContext, R.layout.item_add_music_list_dialog, null);
		SelectListViewHolder selectListViewHolder = new SelectListViewHolder(convertView);
		return selectListViewHolder;
	}


	/**
	 * Replaces the list reference and redraws every row. Callers change the selection by editing
	 * the models and calling this again.
	 */
	public void update(List<SelectListDialog.SelectModle> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public static class SelectListViewHolder extends BaseKuwoViewHolder {

		private TextView tvName;
		private ImageView iconSelect;


		public SelectListViewHolder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.list_name);
			iconSelect = (ImageView) itemView.findViewById(R.id.iv_select_state);
		}
	}
}
