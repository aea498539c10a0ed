/*
 * Draws the quick-jump index strip for car brand groups and highlights one entry. Position 0
 * always shows the fixed label "热"; every other position shows its group's brand index. locate
 * moves the highlight and redraws every row, and update swaps in a new list.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class QuickLocatViewAdapter extends BaseKuwoAdapter {
	private Context mContext;
	private List<CarBrandGroup> mData;
	/**
	 * Position of the highlighted entry, starting at 0. It is read by getCurrentIndex and compared
	 * against each position during binding.
	 */
	private  int locatIndex = 0 ;

	public QuickLocatViewAdapter(Context mContext,List<CarBrandGroup> mData){
		this.mContext = mContext;
		this.mData = mData;
	}

	public int getCurrentIndex(){
		return locatIndex ;
	}
	public Object getItem(int position) {
		return mData.get(position);
	}

	public int getItemCount() {
		return mData.size();
	}

	public void onBindViewHolder(BaseKuwoViewHolder baseKuwoViewHolder, int position) {
		super.onBindViewHolder(baseKuwoViewHolder, position);
		QuickLcateViewHolder holder = (QuickLcateViewHolder) baseKuwoViewHolder;
		// The label at position 0 is fixed, so the first group's own brand index is never
		// displayed.
		if(position ==0){
			holder.locatIndex.setText("热");
		}else{
			// Concatenating with "" turns the brand index into a String whatever its type.
			holder.locatIndex.setText(mData.get(position).getBrandIndex()+"");
		}

		// setSelected is applied on every bind, including false, because recycled holders may
		// carry an older highlight.
		if(locatIndex == position){
			holder.locatIndex.setSelected(true);
		}else{
			holder.locatIndex.setSelected(false);
		}
	}

	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = View.inflate(mContext, R.layout.item_qucik_locate_view, null);
		QuickLcateViewHolder quickLcateViewHolder = new QuickLcateViewHolder(convertView);
		return quickLcateViewHolder;
	}
	public static class QuickLcateViewHolder extends BaseKuwoViewHolder{
		private TextView locatIndex;
		public QuickLcateViewHolder(View itemView){
			super(itemView);
			locatIndex = (TextView) itemView.findViewById(R.id.locatIndex);
			locatIndex.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
		}
	}

	public  void locate(int index){
		this.locatIndex = index;
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list but leaves locatIndex unchanged.
	 */
	public void update(List<CarBrandGroup> data){
		this.mData = data;
		notifyDataSetChanged();;
	}
}
