/*
 * Presenter for normal mode: supplies a fixed two-entry options menu and turns loaded items into
 * the list the page layout shows.
 */
package com.melravel.gewa.ecs.page.normalmode;

import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.page.grid.PageLayoutItemsHandler;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

class NormalPagePresenter extends BasePagePresenter<Page.View>{
    public NormalPagePresenter(Repository repository) {
        super(repository);
    }

    @Override
    public Single<List<OptionsMenuItem>> getItemsForEcsPage() {
        List<OptionsMenuItem> menuItems = new ArrayList<>();
        // Both entries are built in memory and returned as an already-completed Single; the second
        // draws a divider.
        menuItems.add(new OptionsMenuItem(8));
        menuItems.add(new OptionsMenuItem(9).showDivider(true));
        return Single.just(menuItems);
    }

    @Override
    protected void updateLayout(List<EcsItem> ecsItems) {
        // Base processing runs first. The layout handler then picks the items to display, and is
        // stored as the layout manager before the view receives them.
        super.updateLayout(ecsItems);
        PageLayoutItemsHandler pageLayoutHandler = PageLayoutItemsHandler.getPageLayoutManager(getEcsPage(), ecsItems,true);
        List<EcsItem> itemsForPageLayout = pageLayoutHandler.getItemsForPageLayout();
        setLayoutManager(pageLayoutHandler);
        getView().setEcsItems(itemsForPageLayout);
    }
}
