/*
 * Shows the available skin packs as cards with a cover, a name and an "in use" marker. Binding
 * compares each pack with SkinMgr's current pack, and chooses the cover source by pack type: a
 * bundled drawable for type 1, or a thumbnail file on disk for type 2. update swaps in a new list
 * and redraws.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinPickerAdapter extends BaseKuwoAdapter {
	private Context context;
	private List<SkinPack> skinPacks = new ArrayList<>();

	public SkinPickerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public SkinPack getItem(int position) {
		return skinPacks.get(position);
	}

	@Override
	public int getItemCount() {
		return skinPacks.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		SkinPackViewHolder holder = (SkinPackViewHolder) baseKuwoViewHolder;
		SkinPack item = getItem(position);
		SkinPack currentSkinPack = SkinMgr.getIntance().getCurrentSkinPack();
		// The marker is hidden first because holders are recycled. It is then shown when this pack
		// equals the current one, or, when there is no current pack, when this pack is of type 1.
		holder.ivSkinUsing.setVisibility(View.GONE);
		if((currentSkinPack==null && item.getType() == 1) ||(currentSkinPack != null && currentSkinPack.equals(item))){
			holder.ivSkinUsing.setVisibility(View.VISIBLE);
		}
		String skinName = item.getSkinName();
		// The colour is set again on every bind, so a recycled holder picks up the skin active now
		// and not only the one from its creation.
		holder.tvSkinName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		holder.tvSkinName.setText(skinName);
		switch (item.getType()) {
			case 1:
				Glide.with(context).load(R.drawable.skin_default).into(holder.ivSkinCover);
				break;
			case 2:
				String dir = item.getSkinPath();
				// The path joins the base directory, the skin path, the thumbnails path and the
				// cover name. For example, skin path "blue", thumbnails "thumb" and cover "c.png"
				// give base + "blue/thumb/c.png".
				String filePath =  DirUtils.getDirectory(13) + dir + "/" + item.getThumbnailsPath() + "/" + item.getCover();
				Glide.with(context).load(new File(filePath)).into(holder.ivSkinCover);
				LogMgr.e("Skin","filePath:" + filePath);
				break;
		}
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new SkinPackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skin_picker, viewGroup, false));
	}

	/**
	 * Stores the caller's list directly and redraws every card.
	 */
	public void update(List<SkinPack> skinPacks) {
		this.skinPacks = skinPacks;
		notifyDataSetChanged();
	}

	private static class SkinPackViewHolder extends BaseKuwoViewHolder {
		private ImageView ivSkinUsing;
		private ImageView ivSkinCover;
		private TextView tvSkinName;

		public SkinPackViewHolder(View view) {
			super(view);
			ivSkinUsing = (ImageView) view.findViewById(R.id.iv_skin_using);
			ivSkinCover = (ImageView) view.findViewById(R.id.iv_skin_cover);
			tvSkinName =  (TextView) view.findViewById(R.id.tv_skin_name);
			tvSkinName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		}
	}
}
