/*
 * Feeds a ViewPager with preview pages for one skin pack, each page 0.8 of the pager width so the
 * next page shows at the edge. For a type-1 pack the page count comes from two built-in drawables;
 * for other packs it comes from the file paths. setSkinPack must run before the pager asks for
 * getCount, because getCount reads skinPack.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinDetailAdapter extends PagerAdapter {
	private Context context;
	private List<String> paths;
	private List<Integer> ids;
	private SkinPack skinPack;

	public SkinDetailAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return (skinPack.getType() == 1) ? ids.size() : paths.size();
	}
	/**
	 * Returns null when paths is null or the position is out of range. instantiateItem treats null
	 * or empty as the cue to use a resource id instead.
	 */
	public String getItem(int position){
		String url = null;
		if(paths != null && paths.size() > position && position>=0){
			url =  paths.get(position);
		}
		return  url;
	}
	/**
	 * Returns -1 when no id list was set up, which only happens for packs that are not type 1.
	 */
	private int getId(int position) {
		return ids == null ? -1 : ids.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged rebuilds all pages rather than
		// reusing them.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public float getPageWidth(int position) {
		return 0.8f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView)
				LayoutInflater.from(container.getContext()).inflate(R.layout.item_skin_detail, container, false);
		container.addView(imageView);
		String url =getItem(position);
		// Without a path the page shows the built-in drawable at the same index. Otherwise Glide
		// loads the image from the local file.
		if(TextUtils.isEmpty(url)){
			imageView.setImageResource(getId(position));
		}else{
			Glide.with(context)
					.load(new File(url))
					.into(imageView);
		}

		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Type 1 builds the fixed list of two built-in previews. Other types leave ids untouched.
	 */
	public void setSkinPack(SkinPack skinPack) {
		this.skinPack = skinPack;
		if (skinPack.getType() == 1) {
			ids =new ArrayList<>();
			ids.add(R.drawable.skin_default);
			ids.add(R.drawable.skin_normal_play);
		}
	}
}
