/*
 * Lists tracks by name and artist and marks one of them as current. pos is the marked index,
 * initially 0. The marked row shows the play indicator and uses the highlight color; every other
 * row hides the indicator and uses the normal text color. setPos redraws only when the index
 * changes, while setMusics swaps the list without redrawing.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class MVPlaylistAdapter extends BaseKuwoAdapter {
	private List<Music> musics = new ArrayList<>();
	private Context context;
	/**
	 * Compared with the adapter position on each bind; a value outside the list marks no row.
	 */
	private int pos = 0;

	public static class MvViewHolder extends BaseKuwoViewHolder {

		private TextView        tvArtist;
		private TextView        tvName;
		private ImageView       ivIndictor;

		public MvViewHolder(View view) {
			super(view);
			ivIndictor = (ImageView) view.findViewById(R.id.iv_play_indictor);
			tvName = view.findViewById(R.id.tv_name);
			tvArtist = view.findViewById(R.id.tv_artist);
		}
	}

	public MVPlaylistAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public int getItemCount() {
		return musics.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		MvViewHolder holder1 = (MvViewHolder) holder;
		Music item = getItem(position);
		holder1.tvName.setText(item.name);
		holder1.tvArtist.setText(item.artist);

		int textColor = context.getResources().getColor(R.color.text_color_highlight);

		// The marked-row state is set first and then undone for other rows, so every recycled
		// holder gets both visibility and color set.
		holder1.ivIndictor.setVisibility(View.VISIBLE);
		if (pos != position) {
			holder1.ivIndictor.setVisibility(View.GONE);
			textColor = context.getResources().getColor(R.color.text_color);
		}

		holder1.tvArtist.setTextColor(textColor);
		holder1.tvName.setTextColor(textColor);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_mv_playlist, null);
		return new MvViewHolder(view);
	}

	/**
	 * Does not call notifyDataSetChanged, and a following setPos with the current index will not
	 * redraw either.
	 */
	public void setMusics(List<Music> musics) {
		this.musics = musics;
	}

	public void setPos(int i) {
		// Skips a full refresh when the index is unchanged; for example, calling setPos(3) twice
		// redraws only once.
		if (pos == i)
			return;
		this.pos = i;
		notifyDataSetChanged();
	}
}
