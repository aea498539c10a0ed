package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

/**
 * Holds the attached view. getView() returns null before attachView and after detachView, so
 * callbacks that arrive late must check it.
 */
public class BasePresenter<I extends IView> implements IPresenter<I> {
    private I view;

    @Override
    public void attachView(I view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public I getView() {
        return view;
    }
}
