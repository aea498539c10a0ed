package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

/**
 *  界面逻辑层接口
 * @see BasePresenter
 */
public interface IPresenter<I extends IView> {
	/**
	 *  绑定视图
	 * @param view
	 */
	void attachView(I view);

	/**
	 *  解除界面绑定
	 */
	void detachView();

	/**
	 *
	 *  获取视图
	 */
	I getView();
}
