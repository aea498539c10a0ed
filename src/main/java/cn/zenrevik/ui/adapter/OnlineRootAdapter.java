/*
 * Shows catalogue items as square cover cards, each with a play or pause icon that reflects
 * whether that item is what the player is playing now. setBaseQukuItems appends the items and
 * builds the Glide request options that onBindViewHolder reads, so it has to run before the first
 * bind. Each bind reads the current skin pack from SkinMgr and the playing list and status from
 * ModMgr's play control. A tap on the song play icon reports the position, and whether the item is
 * current, to the registered OnPlayClickListener. setUpdate redraws either the row of the playing
 * song or every row.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.GlideRoundTransform;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.RootItemView;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.palette.GlidePalette;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayProxy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class OnlineRootAdapter extends BaseKuwoAdapter {
	private Context context;
	private List<BaseQukuItem> baseQukuItems = new ArrayList<>();
	private OnPlayClickListener onPlayClickListener;
	private View parent = null;
	/**
	 * Edge length in pixels of the square cover. It is computed once in the constructor and
	 * applied to both width and height on every bind.
	 */
	private  int with;
	private  RequestOptions options;

	public OnlineRootAdapter(Context context) {
		this.context = context;
		int height = DeviceUtils.HEIGHT;
		if (height > 0) {
			// cover size: half of the screen height left after the top bar and margins
			with = (height - context.getResources().getDimensionPixelSize(R.dimen.root_top_height) - context.getResources().getDimensionPixelSize(R.dimen.y100) - context.getResources().getDimensionPixelSize(R.dimen.y48)*2) / 2;
		} else {
			// Used when DeviceUtils.HEIGHT is not positive. For example, with a height of 720 and
			// dimensions of 100, 100 and 48, the branch above gives (720 - 100 - 100 - 96) / 2 =
			// 212.
			with = context.getResources().getDimensionPixelOffset(R.dimen.y210);
		}
	}


	@Override
	public BaseQukuItem getItem(int position) {
		return baseQukuItems.get(position);
	}

	@Override
	public int getItemCount() {
		return baseQukuItems.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		BaseQukuViewHolder holder = (BaseQukuViewHolder) baseKuwoViewHolder;
		BaseQukuItem item = getItem(position);
		SkinPack currentSkinPack = SkinMgr.getIntance().getCurrentSkinPack();
		// Holders are recycled, so every bind sets a background. A non-type-1 skin gets the skin's
		// cover drawable. Type 1, or no skin pack, gets back the layout's own background saved in
		// the holder. If the cast or the lookup throws, the view keeps whatever background it
		// already had.
		if(currentSkinPack !=null && currentSkinPack.getType()!= 1){
			try {
				BitmapDrawable drawable = (BitmapDrawable) SkinMgr.getIntance().getDrawable(R.drawable.skin_home_cover);
				holder.layoutCover.setBackground(drawable);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			holder.layoutCover.setBackground(holder.layoutCoverBackground);
		}
		int p_w = 0;
		// Only non-type-1 skins get an x8 inset so the skin frame shows around the image.
		// Otherwise the padding goes back to 0.
		if(currentSkinPack !=null && currentSkinPack.getType()!= 1){
			p_w = context.getResources().getDimensionPixelOffset(R.dimen.x8);;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layoutCover.getLayoutParams();
		layoutParams.width = with;
		layoutParams.height = with;
		holder.layoutCover.setLayoutParams(layoutParams);
		holder.layoutCover.setPadding(p_w,p_w,p_w,p_w);
		// RadioInfo items use ivPlayRadio and all other items use ivPlay, so only one icon is
		// visible per card.
		boolean radio = item instanceof RadioInfo;
		ImageView imageCover = holder.imageCover;
		if(radio){
			holder.ivPlay.setVisibility(View.GONE);
			holder.ivPlayRadio.setVisibility(View.VISIBLE);
		}else{
			holder.ivPlay.setVisibility(View.VISIBLE);
			holder.ivPlayRadio.setVisibility(View.GONE);
		}
		MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
		boolean isPlayCurrent = false;
		long id = item.getId();
		// For a radio list the item id is compared with the list's radio id; for any other list
		// PlayMusicHelper decides. The pause icon appears only when the item is current and the
		// status is PLAYING or BUFFERING. Every other case, including a null list, shows the play
		// icon.
		if(nowPlayingList != null){
			if(nowPlayingList.getType() == ListType.LIST_RADIO){
				isPlayCurrent = id == nowPlayingList.getRadioId();
			}else{
				isPlayCurrent = PlayMusicHelper.isPlayCurrent(id);
			}
			if(isPlayCurrent){
				PlayProxy.Status status= ModMgr.getPlayControl().getStatus();
				if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING){
					if(radio){
						holder.ivPlayRadio.setImageResource(R.drawable.home_radio_suspen_selector);
					}else{
						holder.ivPlay.setImageResource(R.drawable.home_song_suspen_selector);
					}
				}else{
					if(radio){
						holder.ivPlayRadio.setImageResource(R.drawable.home_radio_play_selector);
					}else{
						holder.ivPlay.setImageResource(R.drawable.home_song_play_selector);
					}
				}
			}else{
				if(radio){
					holder.ivPlayRadio.setImageResource(R.drawable.home_radio_play_selector);
				}else{
					holder.ivPlay.setImageResource(R.drawable.home_song_play_selector);
				}
			}
		}else{
			if(radio){
				holder.ivPlayRadio.setImageResource(R.drawable.home_radio_play_selector);
			}else{
				holder.ivPlay.setImageResource(R.drawable.home_song_play_selector);
			}
		}

		// The position travels in the view tag and is parsed back on click. If parsing fails, pos
		// stays -1 and the tap is ignored. Only ivPlay gets this listener.
		holder.ivPlay.setTag(position);
		holder.ivPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = -1;
				try {
					pos = Integer.parseInt(v.getTag() + "");
				} catch (Exception e) {
				}
				boolean isPlayCurrent = false;
				if(pos >=0){
					MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
					long id = item.getId();
					// The callback fires whether or not a list is playing. With no list,
					// isPlayCurrent stays false.
					if(nowPlayingList != null){
						if(nowPlayingList.getType() == ListType.LIST_RADIO){
						   isPlayCurrent = id == nowPlayingList.getRadioId();
						}else{
							isPlayCurrent = PlayMusicHelper.isPlayCurrent(id);
						}
						if (onPlayClickListener != null) {
							onPlayClickListener.onPlayClick(OnlineRootAdapter.this, pos, isPlayCurrent);
						}
					}else{
						if (onPlayClickListener != null) {
							onPlayClickListener.onPlayClick(OnlineRootAdapter.this, pos, isPlayCurrent);
						}
					}
				}
			}
		});
		holder.textName.setText(item.getName());
		// The load uses the options built in setBaseQukuItems. GlidePalette takes a colour from
		// the loaded image and paints it into background_relative.
		String url = item.getImageUrl();
		Glide.with(context).load(url)
				.apply(options)
				.listener(GlidePalette.with(url)
						.use(0)
						.intoBackground(holder.background_relative).crossfade(false))
				.into(imageCover);;
	}

	@Override
	public BaseQukuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_base_quku, viewGroup, false);
		return new BaseQukuViewHolder(convertView);
	}

	/**
	 * Adds to the existing items rather than replacing them, so calling it twice holds both
	 * batches. The request options are rebuilt on every call.
	 */
	public void setBaseQukuItems(List<BaseQukuItem> baseQukuItems) {
		this.baseQukuItems.addAll(baseQukuItems);
		options = new RequestOptions()
				.placeholder(R.drawable.lyric_cover_loading)
				.error(R.drawable.lyric_cover_loading)
				.transform(new GlideRoundTransform(context, context.getResources().getDimensionPixelOffset(R.dimen.x6)));
		notifyDataSetChanged();
	}


	public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
		this.onPlayClickListener = onPlayClickListener;
	}

	public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
		private View layoutCover;
		/**
		 * The background the layout was inflated with, saved here so a bind can restore it after a
		 * skin drawable was applied.
		 */
		private Drawable layoutCoverBackground;
		private RootItemView background_relative;
		private ImageView imageCover;

		private TextView textName;
		private ImageView ivPlay;
		private ImageView ivPlayRadio;




		public BaseQukuViewHolder(View itemView) {
			super(itemView);
			layoutCover = (ViewGroup) itemView.findViewById(R.id.layout_cover);
			layoutCoverBackground = layoutCover.getBackground();
			background_relative = (RootItemView) itemView.findViewById(R.id.background_relative);
			imageCover =  (ImageView) itemView.findViewById(R.id.iv_item_cover);
			textName = (TextView) itemView.findViewById(R.id.tv_item_name);
			ivPlay = (ImageView) itemView.findViewById(R.id.iv_play1);
			ivPlayRadio = (ImageView) itemView.findViewById(R.id.iv_play2);
		}
	}

	/**
	 * With true, only the row at the playing song's songListPosition is redrawn, which treats that
	 * index as an adapter position. Nothing happens when no song is playing. With false, every row
	 * is redrawn.
	 */
	public  void setUpdate(boolean isUpdate){
		if(isUpdate){
			Music nowPlayingMusic= ModMgr.getPlayControl().getNowPlayingMusic();
			if(nowPlayingMusic !=null){
				notifyItemChanged(nowPlayingMusic.songListPosition);
			}
		}else{
			notifyDataSetChanged();
		}
	}

	public interface OnPlayClickListener {
		/**
		 * The third argument receives the isPlayCurrent value computed in the click handler.
		 */
		void onPlayClick(OnlineRootAdapter quKuAdapter, int position, boolean isBuffing);
	}
}
