/*
 * Shows the car brands of one group as rows, each with the brand name and a logo. The owning
 * adapter calls setData before it attaches this adapter to a RecyclerView, and the base class
 * reports row clicks by position. Logo loading is handed to CarSoundEffectUtil.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class CarSoundEffectBrandListAdapter extends BaseKuwoAdapter {

    /**
     * Starts out null. getItemCount and getItem read it directly, so setData must run before any
     * RecyclerView asks for rows.
     */
    private List<CarBrand> mList;
    private Context mContext;

    public CarSoundEffectBrandListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CarBrandListViewHolder carBrandListViewHolder = (CarBrandListViewHolder) holder;
        CarBrand carBrand = mList.get(position);
        carBrandListViewHolder.tvBrandName.setText(carBrand.getBrandName());
        // The logo is loaded through CarSoundEffectUtil from the brand's logo value into the row's
        // ImageView.
        CarSoundEffectUtil.disPlayImage(carBrandListViewHolder.ivLogo, mContext, carBrand.getBrandlogo());
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_car_sound_effect_brand, null);
        return new CarBrandListViewHolder(view);
    }

    /**
     * No notifyDataSetChanged is called here. It is meant to be called before the adapter is
     * attached, as CarSoundEffectListAdapter does.
     */
    public void setData(List<CarBrand> list) {
        mList = list;
    }

    public static class CarBrandListViewHolder extends BaseKuwoViewHolder {

        private TextView tvBrandName;
        private ImageView ivLogo;

        public CarBrandListViewHolder(View itemView) {
            super(itemView);
            tvBrandName = (TextView) itemView.findViewById(R.id.brand_name);
            // The name colour is taken from the current skin once, when the holder is created.
            tvBrandName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }

}
