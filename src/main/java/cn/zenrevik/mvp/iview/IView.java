package cn.zenrevik.mvp.iview;

/**
 * 视图层标记接口；各页面的视图接口都继承它
 * @see cn.zenrevik.mvp.presenter.IPresenter
 */
public interface IView {
}
