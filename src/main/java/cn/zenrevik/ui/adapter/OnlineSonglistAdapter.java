/*
 * Lists song lists as cover, name and description rows. The Glide options are built once in the
 * constructor: they round the corners by x6 and use the loading drawable both as placeholder and
 * on error. setArtists swaps in the caller's list, and updateArtistInfos appends to whichever list
 * is held at the time. Text colours come from the skin when each holder is created.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.mod.skin.SkinMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineSonglistAdapter extends BaseKuwoAdapter {
	private Context context;
	private List<SongListInfo> songLists = new ArrayList<>();
	private RequestOptions options;

	public OnlineSonglistAdapter(Context context) {
		this.context = context;
		options = new RequestOptions()
				.placeholder(R.drawable.lyric_cover_loading)
				.error(R.drawable.lyric_cover_loading)
				.transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
	}

	@Override
	public SongListInfo getItem(int position) {
		return songLists.get(position);
	}

	@Override
	public int getItemCount() {
		return songLists.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		OnlineMVViewHolder holder = (OnlineMVViewHolder) baseKuwoViewHolder;
		SongListInfo item = getItem(position);
		holder.tvName.setText(item.getName());
		holder.tvDes.setText(item.getDescript());
		ImageView ivCover = holder.ivCover;
		Glide.with(context).load(item.getImageUrl()) .apply(options).into(ivCover);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the root's layout_* attributes have no parent to be
		// applied against.
		View convertView = View.inflate(context, R.layout.item_online_songlist, null);
		return new OnlineMVViewHolder(convertView);
	}

	/**
	 * Keeps the caller's list object itself. A later updateArtistInfos therefore adds into that
	 * same list, which the caller can see.
	 */
	public void setArtists(List<SongListInfo> songLists) {
		this.songLists = songLists;
		notifyDataSetChanged();
	}

	public void updateArtistInfos(List<SongListInfo> songLists) {
		this.songLists.addAll(songLists);
		notifyDataSetChanged();
	}

	public static class OnlineMVViewHolder extends BaseKuwoViewHolder {

		private ImageView ivCover;
		private TextView tvName;
		private TextView tvDes;

		public OnlineMVViewHolder(View itemView) {
			super(itemView);
			ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
			tvName =  (TextView) itemView.findViewById(R.id.tv_name);
			tvDes =  (TextView) itemView.findViewById(R.id.tv_des);
			// The colour is read once per holder, so holders that already exist keep the colour of
			// the skin that was active when they were created.
			tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
			tvDes.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		}
	}
}
