/*
 * Holds a list row's name text and selection icon, found through list_name and iv_select_state.
 * The fields are public so that code outside this class can fill them.
 */
package cn.zenrevik.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;

public class DownloadQualityViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
	public TextView tvName;
	public ImageView ivSelectState;
	
	public DownloadQualityViewHolder(View itemView) {
		super(itemView);
		tvName = (TextView) itemView.findViewById(R.id.list_name);
		ivSelectState = (ImageView) itemView.findViewById(R.id.iv_select_state);
	}
}
