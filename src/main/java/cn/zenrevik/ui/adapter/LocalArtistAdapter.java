/*
 * Shows artists as a name plus a cover image. Glide loads each cover from the ArtistInfo URL with
 * one RequestOptions built in the constructor. Those options use the loading drawable as both
 * placeholder and error image and round the corners by dimension x6. setArtists replaces the list,
 * and updateArtistInfos appends to it; both redraw every row.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistAdapter extends BaseKuwoAdapter {

	/**
	 * Artists in display order.
	 */
	private List<ArtistInfo> mvs = new ArrayList<>();
	private Context context;
	private RequestOptions options;

	public static class LocalArtistViewHolder extends BaseKuwoViewHolder {

		private TextView tvName;
		private ImageView ivCover;

		public LocalArtistViewHolder(View view) {
			super(view);
			ivCover = (ImageView) view.findViewById(R.id.iv_cover);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			// The text color is applied once when a holder is created, so a later skin change does
			// not recolor holders that already exist.
			tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		}
	}

	public LocalArtistAdapter(Context context) {
		this.context = context;
		// Built once and reused for every bind, so the rounding transform is not recreated per
		// row.
		options = new RequestOptions()
				.placeholder(R.drawable.lyric_cover_loading)
				.error(R.drawable.lyric_cover_loading)
				.transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
	}

	@Override
	public ArtistInfo getItem(int position) {
		return mvs.get(position);
	}

	@Override
	public int getItemCount() {
		return mvs.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		LocalArtistViewHolder holder1 = (LocalArtistViewHolder) holder;
		ArtistInfo item = getItem(position);
		holder1.tvName.setText(item.getName());

		ImageView ivCover=holder1.ivCover;
		ModMgr.getLocalMgr().getList(item.getName(), ListType.LIST_LOCAL_ARTIST);

		Glide.with(context).load(item.getUrl()).apply(options).into(ivCover);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_online_artist, null);
		return new LocalArtistViewHolder(view);
	}

	/**
	 * Keeps the caller's list reference itself, so later appends go into that same list object.
	 */
	public void setArtists(List<ArtistInfo> mvs) {
		this.mvs = mvs;
		notifyDataSetChanged();
	}

	/**
	 * addAll changes the current list in place; after setArtists, that is the caller's own list,
	 * which also sees the appended artists.
	 */
	public void updateArtistInfos(List<ArtistInfo> list) {
		mvs.addAll(list);
		notifyDataSetChanged();
	}
}
