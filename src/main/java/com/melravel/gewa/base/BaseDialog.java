/*
 * Pairs a dialog view with its presenter: the view shows the title and closes with a result, while
 * the presenter gets the clicks on buttons 1 and 2. Cancel has no presenter method.
 */
package com.melravel.gewa.base;

/**
 * Contract of a dialog screen: a title, a content area and up to three buttons (1, 2 and cancel).
 */
public interface BaseDialog<V extends BaseDialog.View, P extends BaseDialog.Presenter> {

    interface View {

        void setTitle(String title);

        /**
         * Closes the dialog; success gives the caller RESULT_OK, otherwise RESULT_CANCELED.
         */
        void closeView(boolean success);
    }

    interface Presenter<V extends View> {

        void setView(V view);

        void onButton1Clicked();

        void onButton2Clicked();
    }
}
