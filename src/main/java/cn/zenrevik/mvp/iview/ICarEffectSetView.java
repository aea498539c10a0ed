/*
 * View contract for the car sound effect settings screen: the presenter wraps brand loading in
 * show and hide progress calls, picks the set or unset panel, and refreshes the left panel with
 * the current brand.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

/**
 * 车载特效接口
 */
public interface ICarEffectSetView extends IView {

    /**
     * 显示进度条
     */
    void showProgressDialog();

    void showUnSetedPanel();

    void showHadSetedPanel();

    /**
     * 初始化车品牌音效数据
     * @param carBrandGroups
     */
    void refresh(List<CarBrandGroup> carBrandGroups);

    /**
     * 初始化当前车品牌音效信息
     */
    void refreshLeftPanel(CarBrand carBrand);

    /**
     * 刷新快速选择数据
     */
    void refreshQuickPanel(List<CarBrandGroup> groups);

    /**
     * 隐藏进度条
     */
    void hideProgressDialog();

}
