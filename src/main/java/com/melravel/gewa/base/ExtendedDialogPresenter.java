package com.melravel.gewa.base;

/**
 * Presenter of a dialog in steps; the subclass moves between the steps on the buttons.
 */
public class ExtendedDialogPresenter<V extends ExtendedDialog.View> extends BaseDialogPresenter<V> implements ExtendedDialog.Presenter<V> {
}
