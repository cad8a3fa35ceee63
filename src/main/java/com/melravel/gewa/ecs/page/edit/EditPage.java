/*
 * The contract between the edit-mode page screen and its presenter, built on the normal page's
 * View and Presenter.
 */
package com.melravel.gewa.ecs.page.edit;

import com.melravel.gewa.ecs.page.normalmode.Page;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import java.util.List;

import io.reactivex.Single;

/**
 * A page in edit mode: options on each item and on the page.
 */
public interface EditPage {
    interface View extends Page.View {
        /**
         * The fragment passes requestCode on to startActivityForResult.
         */
        void onAddNewItem(int pageId, int position, int requestCode);

        void onEditItem(int itemId, int requestCode);

        void onEditShortcuts();

        void startGewaSettings();
    }

    interface Presenter extends Page.Presenter<View> {
        /**
         * Delivers the options of the item at that adapter position asynchronously.
         */
        Single<List<OptionsMenuItem>> getItemsForEcsItem(int position);

        int getPageId();
    }
}
