/*
 * Shows a list of named choices with one of them marked. selectedPos is the marked row, initially
 * the first, and onBindViewHolder sets the select indicator from it. setSelected only stores the
 * index and does not itself call notifyDataSetChanged.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.aycj.R;

public class ListDialogAdapter extends GenericKuwoAdapter<ListDialogAdapter.ListDialogItem> {

	private int selectedPos = 0;
	
	public ListDialogAdapter(Context context) {
		super(context);
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public static class ListDialogItem {
		private String name;
		/**
		 * The adapter never reads id; it is carried for the caller.
		 */
		private int id;
		
		public int getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public void setName(String name) {
			this.name = name;
		}
	}
	
	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		
		// The view holder class is DownloadQualityViewHolder, built by onCreateViewHolder over
		// item_add_music_list_dialog.
		DownloadQualityViewHolder holder1 = (DownloadQualityViewHolder) holder;
		ListDialogItem item = getItem(position);
		holder1.tvName.setText(item.getName());
		// Both branches set the state, so a recycled holder never keeps a stale mark.
		if (selectedPos == position) {
			holder1.ivSelectState.setSelected(true);
		} else {
			holder1.ivSelectState.setSelected(false);
		}
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_add_music_list_dialog, null);
		return new DownloadQualityViewHolder(view);
	}

	public void setSelected(int position) {
		this.selectedPos = position;
	}

}
