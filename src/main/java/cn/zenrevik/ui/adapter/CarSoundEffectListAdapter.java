/*
 * Lists car brand groups. Each row shows the group's index text and a horizontal nested list of
 * its brands, built with CarSoundEffectBrandListAdapter. Tapping a brand looks up that brand's
 * model files, derives model names from them and shows a selection dialog. On confirm, a car-play
 * VIP user gets the chosen model's sound effect through CarSoundEffectManager. Anyone else sees a
 * prompt whose button opens the VIP payment page.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mvp.presenter.CarSoundEffectSettingPresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.SelectListDialog;

import java.util.ArrayList;
import java.util.List;

public class CarSoundEffectListAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<CarBrandGroup> mList;
    private CarSoundEffectSettingPresenter presenter;

    public CarSoundEffectListAdapter(Context context) {
        mContext = context;
        // Starts empty, so the adapter reports zero rows until update is called.
        mList = new ArrayList<>();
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
        CarSoundEffectViewHolder carSoundEffectViewHolder = (CarSoundEffectViewHolder) holder;
        CarBrandGroup carBrandGroup = mList.get(position);
        // getBrandIndex here is the group's index text, such as a letter heading for the brands
        // below it.
        carSoundEffectViewHolder.tvIndex.setText(carBrandGroup.getBrandIndex());
        // A fresh inner adapter and layout manager are created on every bind. A recycled row's
        // nested list is therefore fully replaced with the current group's brands.
        CarSoundEffectBrandListAdapter carSoundEffectBrandListAdapter = new CarSoundEffectBrandListAdapter(mContext);
        // Declared final so the click callback can fetch the tapped brand by its inner-list
        // position.
        final List<CarBrand> carBrands = carBrandGroup.getCarBrands();
        carSoundEffectBrandListAdapter.setData(carBrands);
        carSoundEffectViewHolder.brandListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        carSoundEffectViewHolder.brandListView.setAdapter(carSoundEffectBrandListAdapter);
        carSoundEffectBrandListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                final CarBrand carBrand = carBrands.get(position);
                // The confirm callback uses one chosen index for both carModelNames and
                // carModelFiles. The names list must therefore follow the same order as the files
                // array: choice 2 pairs name 2 with file 2.
                final String[] carModelFiles = CarSoundEffectUtil.getBrandModelFilesByBrand(mContext, carBrand.getBrandIndex(), carBrand.getBrandName());
                final List<String> carModelNames = CarSoundEffectUtil.getBrandModlesByBrandFile(carModelFiles);
                DialogUtils.showSelectListDialog(mContext, carModelNames, new SelectListDialog.OnSelectConfirmListener() {
                    @Override
                    public void confirm(int position) {
                        // VIP status is checked when the user confirms, not when the dialog opens.
                        if(MusicChargeUtils.isCarPlayVip()){
                            CarSoundEffectManager.getInstance().openCarSoundEffect(mContext, carBrand.getBrandIndex(), carBrand.getBrandName(),
                                    carModelNames.get(position), carModelFiles[position]);
                        }else {
                            // For non-VIP users, the button opens the VIP payment page with
                            // CAR_SOUND_EFFECT as the source and then closes the dialog.
                            DialogUtils.showSimpleWhiteDialog(mContext, "提 示",
                                mContext.getResources().getString(R.string.dialog_content_tips_use_car_effect),
                                "立即开通", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.CAR_SOUND_EFFECT, null);
                                        dialog.dismiss();
                                    }
                                });
                        }
                    }
                });
            }
        });
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_car_brand_group, null);
        return new CarSoundEffectViewHolder(view);
    }

    /**
     * The caller's list is kept by reference, and every visible group row is rebound.
     */
    public void update(List<CarBrandGroup> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public static class CarSoundEffectViewHolder extends BaseKuwoViewHolder {

        private TextView tvIndex;
        private RecyclerView brandListView;

        public CarSoundEffectViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            // The index colour is taken from the current skin once, when the holder is created.
            tvIndex.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            brandListView = (RecyclerView) itemView.findViewById(R.id.brandListView);
        }
    }

}
