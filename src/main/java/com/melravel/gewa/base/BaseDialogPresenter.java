/*
 * A default presenter that stores its view for subclasses and leaves both button clicks empty, so
 * a subclass overrides only the buttons it uses.
 */
package com.melravel.gewa.base;

/**
 * Holds the dialog's view. The buttons do nothing unless a subclass gives them a job.
 */
public class BaseDialogPresenter<V extends BaseDialog.View> implements BaseDialog.Presenter<V> {

    private V mView;

    public BaseDialogPresenter() {
    }

    @Override
    public void setView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    @Override
    public void onButton1Clicked() {
    }

    @Override
    public void onButton2Clicked() {
    }
}
