/*
 * Builds the rows of a library-and-settings menu. Each KuwoLocalItem is one of three kinds: a
 * single MusicList, a group of lists, or a plain entry made of a type constant and a label.
 * setItems replaces the backing list and redraws every row. onBindViewHolder chooses a label, an
 * optional detail text and an icon for the item's type. It then uses Glide to load either the
 * logged-in user's avatar or that icon resource into the row's RoundImageView.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.ui.view.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class KuwoLocalAdapter extends BaseKuwoAdapter {

	/**
	 * Rows in display order; getItem and getItemCount read this list, and setItems swaps it out
	 * whole.
	 */
	private List<KuwoLocalItem> items = new ArrayList<>();

	private Context context;

	/**
	 * One row model whose meaningful fields depend on type: TYPE_MUSCI_LIST uses musicList,
	 * TYPE_LIST_MUSCI_LIST uses musicLists and name, and the other types use only name.
	 */
	public static class KuwoLocalItem {

		 public static final int TYPE_MUSCI_LIST=1;
		 public static final int TYPE_SKIN=2;
		 public static final int TYPE_SOUND_EFFECT=3;
		 public static final int TYPE_LISTEN_SETTING=4;
		 public static final int TYPE_LOGIN=5;
		 public static final int TYPE_DOWNLOAD_SETTING=6;
		 public static final int TYPE_DOWNLOAD_PATH=7;
		 public static final int TYPE_CLEAR_CACHE=8;
		 public static final int TYPE_CHECK_UPDATE=9;
		 public static final int TYPE_EXIT=10;
		 public static final int TYPE_DOANLOWD_WHEN_PLAYING=11;
		 public static final int TYPE_DOWNLOAD_MANAGE=12;
		 public static final int TYPE_LIST_MUSCI_LIST=13;
		 public static final int TYPE_MUSIC_BAG=14;
		 public static final int TYPE_MUSIC_LOCAL=15;

		private int type;

		private String name;

		private String id;

		private MusicList musicList;
		
		private List<MusicList> musicLists;
		
		/**
		 * The row's label comes from the list's show name at bind time, so name stays unset here.
		 */
		public static KuwoLocalItem getItem(MusicList list) {
			KuwoLocalItem item = new KuwoLocalItem();
			item.setMusicList(list);
			item.setType(TYPE_MUSCI_LIST);
			return item;
		}
		
		
		
		/**
		 * The bind step shows only the fixed label and the playlist icon for this kind; it does
		 * not read musicLists.
		 */
		public static KuwoLocalItem getItem(List<MusicList> list) {
			KuwoLocalItem item = new KuwoLocalItem();
			item.setMusicLists(list);
			item.setType(TYPE_LIST_MUSCI_LIST);
			item.setName("我的歌单");
			return item;
		}

		/**
		 * A type that matches no case in onBindViewHolder still binds, with the default
		 * recently-played icon and the given name.
		 */
		public static KuwoLocalItem getItem(int type, String name) {
			KuwoLocalItem item = new KuwoLocalItem();
			item.setType(type);
			item.setName(name);
			return item;
		}

		public String getId() {
			return id;
		}

		public MusicList getMusicList() {
			return musicList;
		}

		public List<MusicList> getMusicLists() {
			return musicLists;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMusicList(MusicList musicList) {
			this.musicList = musicList;
		}

		public void setMusicLists(List<MusicList> musicLists) {
			this.musicLists = musicLists;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	public KuwoLocalAdapter(Context context) {
		this.context = context;
	}

	public static class KuwoLocalViewHolder extends BaseKuwoViewHolder {

		private RoundImageView  ivIcon;
		private TextView    tvName;
		private TextView    tvDetail;
		private ViewGroup.LayoutParams params;

		public KuwoLocalViewHolder(View view) {
			super(view);
			ivIcon = (RoundImageView) view.findViewById(R.id.iv_item_icon);
			tvName = (TextView) view.findViewById(R.id.tv_item_name);
			tvDetail = (TextView) view.findViewById(R.id.tv_item_detail);
		}
	}
	
	@Override
	public KuwoLocalItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		
		// The cast holds because onCreateViewHolder creates only KuwoLocalViewHolder.
		KuwoLocalViewHolder holder1 = (KuwoLocalViewHolder) holder;
		KuwoLocalItem item = getItem(position);
		
		// Defaults cover rows that no branch below changes: detail is cleared on a recycled
		// holder, and any unmatched type keeps the recently-played icon.
		String name = null;
		String detail = "";
		int resId = R.drawable.icon_recentplay_selecter;
		// Rounding is reset on every bind because holders are recycled; only the logged-in login
		// row turns it back on.
		holder1.ivIcon.needRoundImage(false);
		if(item.getType() == KuwoLocalItem.TYPE_MUSCI_LIST) {
			MusicList musicList= item.getMusicList();
			if(musicList != null) {
				name = musicList.getShowName();
				// Local-disk lists get an icon by show name. "本地音乐" exactly gives the music icon,
				// and a name containing "usb" or "disk" gives the USB icon. Every other name gets
				// the SD icon, whether or not it contains "sd". The matching is case-sensitive, so
				// "USB1" ends up with the SD icon.
				if(musicList.getType()==ListType.LIST_LOCAL_DISK){

					if (name.equals("本地音乐")) {
						resId =R.drawable.local_icon_music;
					} else if(name.contains("usb")||name.contains("disk")){
						resId = R.drawable.local_icon_usb;

					}else if(name.contains("sd")){
						resId = R.drawable.local_icon_sd;
					}else{
						resId = R.drawable.local_icon_sd;

					}
				}else {
					// Only all-local, favorite and recently-played lists map to their own icons;
					// any other list type keeps the default.
					switch (musicList.getType()) {
						case LIST_LOCAL_ALL:
							resId = R.drawable.local_icon_music;
							break;
						case LIST_MY_FAVORITE:
							resId = R.drawable.my_icon_like;
							break;
						case LIST_RECENTLY_PLAY:
							resId = R.drawable.icon_recentplay_selecter;
							break;
					}
				}
			}
		} else {
			name = item.getName();
			switch(item.getType()) {
				case KuwoLocalItem.TYPE_LIST_MUSCI_LIST:
					resId = R.drawable.icon_my_song_list_selector;
					break;
				case KuwoLocalItem.TYPE_LOGIN:
					resId = R.drawable.my_icon_login;
					// When a user is logged in, the label becomes the nickname, falling back to
					// the user name if the nickname is null or empty. The icon view is also
					// rounded to suit the avatar loaded below.
					if(UserInfoHelper.isUserLogon()){
						UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
						name = userInfo.getNickName();
						if(TextUtils.isEmpty(name))
							name = userInfo.getUserName();
						holder1.ivIcon.needRoundImage(true);
					}
					break;
				case KuwoLocalItem.TYPE_SKIN:
					resId = R.drawable.icon_my_skin_selecter;
					break;
				case KuwoLocalItem.TYPE_SOUND_EFFECT:
					resId = R.drawable.my_icon_sound_effect;
					break;
				case KuwoLocalItem.TYPE_LISTEN_SETTING:
					resId = R.drawable.my_icon_listen_sound;
					break;
				case KuwoLocalItem.TYPE_DOWNLOAD_SETTING:
					resId = R.drawable.my_icon_download_sound;
					break;
					case KuwoLocalItem.TYPE_DOANLOWD_WHEN_PLAYING:
						resId = R.drawable.my_icon_biantingbiancun;
						// The detail shows "已打开" unless the stored download-while-playing flag is
						// false. When no value is stored, the default comes from
						// SettingsDefualtValueUtls.
						detail="已打开";
						if(!ConfMgr.getBoolValue("","download_when_play_setting_enable",SettingsDefualtValueUtls.getDownloadWhenListenDefualtValue())){
							detail="已关闭";

						}
						break;
				case KuwoLocalItem.TYPE_CLEAR_CACHE:
					resId = R.drawable.my_icon_empty_cache;

					break;
				case KuwoLocalItem.TYPE_CHECK_UPDATE:
					resId = R.drawable.icon_about_us_selecter;

					break;
				case KuwoLocalItem.TYPE_EXIT:
					resId = R.drawable.my_icon_exit;

					break;

				case KuwoLocalItem.TYPE_DOWNLOAD_MANAGE:
					resId = R.drawable.my_icon_download;
					break;
				case KuwoLocalItem.TYPE_MUSIC_BAG:
					resId = R.drawable.icon_my_music_bag_selecter;
					break;
				case KuwoLocalItem.TYPE_MUSIC_LOCAL:
					resId = R.drawable.my_local;
					break;

			}
		}
		
		holder1.tvDetail.setText(detail);
		holder1.tvName.setText(name);
		// Colors are read from SkinMgr on every bind, so rows pick up a skin change the next time
		// they are rebound.
		holder1.tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));	
		holder1.tvDetail.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color_down));	

		// This repeats the login check made above, so the avatar and the rounding always go
		// together. All other rows load the resId drawable.
		if (UserInfoHelper.isUserLogon()&&item.getType() == KuwoLocalItem.TYPE_LOGIN) {  // 绑定头像
			String url = ModMgr.getUserInfoMgr().getUserInfo().getHeadPic();
			Glide.with(context).load(url).apply(new RequestOptions().error(R.drawable.login_default_head).placeholder(R.drawable.login_default_head)).into(holder1.ivIcon);
		} else {
			Glide.with(context).load(resId).into(holder1.ivIcon);
		}

	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with no parent.
		View view = View.inflate(context, R.layout.item_kuwo_local, null);
		return new KuwoLocalViewHolder(view);
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, then redraws every row.
	 */
	public void setItems(List<KuwoLocalItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
}
