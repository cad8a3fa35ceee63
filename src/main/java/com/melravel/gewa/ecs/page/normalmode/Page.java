/*
 * Contract between a page's view and its presenter. The presenter is bound to a view and a State
 * through setView and reports back by calling View methods, for example setEcsItems and
 * onModeChange. State identifies a page by its id plus its parents array, the pair passed along
 * when another page or the edit page is opened.
 */
package com.melravel.gewa.ecs.page.normalmode;

import com.melravel.gewa.ecs.contextitem.EcsContextMenuItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageLayout;
import com.melravel.gewa.ecs.page.send.SendPageListener;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import io.reactivex.Single;

import java.util.List;

public interface Page<V extends Page.View, T extends Page.Presenter> {
    interface Presenter<V extends Page.View> {
        void close();
        State getState();
        void onOptionItemClicked(int itemId);
        Single<List<OptionsMenuItem>> getItemsForEcsPage();
        void onShortcutClicked(int id);
        void onBackPressed();
        /**
         * Supplies both the view to call back and the page this presenter serves.
         */
        void setView(V view, State state);
        boolean checkAndResetReturningFromCall();
        void reload();
        void onItemNextClicked(int position);
    }

    interface View extends SendPageListener {
        void setEcsItems(List<EcsItem> items);
        void initLayout(PageLayout pageLayout);
        void onShowOptionsMenu(android.view.View anchorView);
        void onShowOptionsMenu(android.view.View anchorView, List<OptionsMenuItem> items);
        void updateShortcuts();
        /**
         * Receives the current page id and parents so the edit page can open on the same page.
         */
        void onModeChange(int currentPageId, int[] currentParents);
        void onRecordIr(int itemId, int requestCode);
        void onRecordZw(int itemId, int requestCode);
        void onNewMacro(int itemId, int requestCode);
        void onEditMacro(int itemId, int requestCode);
        void onAddLink(int pageId, int itemId);
        void onStartPage(int pageId, int[] currentParents);
        void onNavigationIconChange(boolean isEnabled);
        void onBackPressed();
        void setLogo(String logoUrl);
        void setTitle(String title);
        void close();
        void reload();
        /**
         * The given menu item is what a long press on the page offers.
         */
        void attachLongPress(EcsContextMenuItem ecsContextMenuItem);
        void exitOptionsMenu();
    }

    interface State {
        /**
         * Page id and parents are fixed for the lifetime of a State.
         */
        int getPageId();
        int[] getParents();
    }
}
