/*
 * Runs the edit mode of a page. A click on a NewItem placeholder starts the add flow, and other
 * clicks go to the base presenter. The two long-press menu builders store the selected item and
 * position in fields, and onOptionItemClicked later reads those fields, so a menu must be built
 * before its option is handled. Moving an item swaps list entries, rebuilds the layout positions
 * and saves the page. Deleting an item drops it from the layout, saves the page, deletes the item
 * and clears its sound. updateLayout installs the PageLayoutItemsHandler that sets the move-down
 * bound.
 */
package com.melravel.gewa.ecs.page.edit;

import android.util.Log;

import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.ItemPosition;
import com.melravel.gewa.ecs.model.MacroItem;
import com.melravel.gewa.ecs.model.NewItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.model.PageLayout;
import com.melravel.gewa.ecs.newitem.SoundSaver;
import com.melravel.gewa.ecs.page.grid.PageLayoutItemsHandler;
import com.melravel.gewa.ecs.page.normalmode.BasePagePresenter;
import com.melravel.gewa.util.EcsUtil;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EditPagePresenter extends BasePagePresenter<EditPage.View> implements EditPage.Presenter {

    /**
     * Request codes passed along with the add and edit requests to the view; both macro flows
     * below pass 1115 directly instead.
     */
    private static final int RESULT_ADD_ITEM = 1111;
    private static final int RESULT_EDIT_ITEM = 1112;
    /**
     * Item picked by the last getItemsForEcsItem call, or null after getItemsForEcsPage, which
     * makes the page itself the target of shared actions.
     */
    private EcsItem mSelectedItem;
    /**
     * Index of mSelectedItem in getItems(), or -1 for the page; the move handlers swap from this
     * index.
     */
    private int mSelectedPosition;
    /**
     * Used only by onDeleteItem, which passes it the deleted item's sound file id with null as the
     * second argument.
     */
    private final SoundSaver mSoundSaver = new SoundSaver();

    /**
     * Constructor
     *
     * @param aRepository the data communication handler
     */
    public EditPagePresenter(Repository aRepository) {
        super(aRepository);
    }

    public void onItemNextClicked(int position) {
        // NewItem placeholders open the add flow for this page at the clicked position; real items
        // keep the base behaviour.
        if (isNewItem(position)) {
            getView().onAddNewItem(getEcsPage().getId(), position, RESULT_ADD_ITEM);
        } else {
            super.onItemNextClicked(position);
        }
    }

    @Override
    public Single<List<OptionsMenuItem>> getItemsForEcsItem(int position) {
        // The selection is stored before the asynchronous check, because every option handler
        // reached from this menu reads these fields.
        mSelectedItem = getItems().get(position);
        mSelectedPosition = position;
        // The shortcut check decides only whether entry 0, which leads to onAddToTab, is enabled.
        return getRepository().isShortcut(mSelectedItem).flatMap(isShortcutPage -> {
            List<OptionsMenuItem> menuItemList = new ArrayList<>();
            // At most one of these entries is added: one for an Ir-type item without Ir data, one
            // for a Zw-type item without Zw data, or one for an invalid macro.
            if (EcsUtil.isIrType(mSelectedItem) && !EcsUtil.hasIr(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(2));
            } else if (EcsUtil.isZwType(mSelectedItem) && !EcsUtil.hasZw(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(14));
            } else if (EcsUtil.isMacroType(mSelectedItem) && !((MacroItem) mSelectedItem).isValidMacro()) {
                menuItemList.add(new OptionsMenuItem(16));
            }

            // Link items get neither entry 0 (add to tab) nor entry 1 (edit).
            if (!EcsUtil.isLinkType(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(0).setEnabled(!isShortcutPage));
            }


            // These are the counterparts once the data exists. Entries 3 and 15 lead to the same
            // recording calls as 2 and 14. Link items get 19 when they already have a linked item
            // and 18 otherwise, and both go to onAddOrEditLink.
            if (EcsUtil.isIrType(mSelectedItem) && EcsUtil.hasIr(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(3));
            } else if (EcsUtil.isZwType(mSelectedItem) && EcsUtil.hasZw(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(15));
            } else if (EcsUtil.isLinkType(mSelectedItem)) {
                if (EcsUtil.hasLinkedItem(mSelectedItem)) {
                    menuItemList.add(new OptionsMenuItem(19));
                } else {
                    menuItemList.add(new OptionsMenuItem(18));
                }
            }

            if (!EcsUtil.isLinkType(mSelectedItem)) {
                menuItemList.add(new OptionsMenuItem(1));
            }

            // Only a valid macro gets 13, which opens the macro editor; an invalid one got 16
            // above.
            if (EcsUtil.isMacroType(mSelectedItem) && ((MacroItem) mSelectedItem).isValidMacro()) {
                menuItemList.add(new OptionsMenuItem(13));
            }

            // Move-up is bounded by the item count and move-down by getMoveToSize from the layout
            // manager set in updateLayout; onMoveUpItem and onMoveDownItem repeat the same checks
            // before acting.
            menuItemList.add(new OptionsMenuItem(4).setEnabled(EcsUtil.canMoveUp(position, getItems().size())));
            menuItemList.add(new OptionsMenuItem(5).setEnabled(EcsUtil.canMoveDown(position, getLayoutManager().getMoveToSize())));
            // Entry 9 has no case in onOptionItemClicked, so only the base handler sees it.
            menuItemList.add(new OptionsMenuItem(6).setAlert(true));
            menuItemList.add(new OptionsMenuItem(9).showDivider(true));
            return Single.just(menuItemList);
        });
    }

    @Override
    public int getPageId() {
        return getEcsPage().getId();
    }

    public Single<List<OptionsMenuItem>> getItemsForEcsPage() {
        // Clearing the selection makes onEditItem and onAddToTab act on the page itself.
        mSelectedItem = null;
        mSelectedPosition = -1;
        return getRepository().isShortcut(getEcsPage()).flatMap(isShortcutPage -> {
            List<OptionsMenuItem> menuItemList = new ArrayList<>();
            menuItemList.add(new OptionsMenuItem(0).setEnabled(!isShortcutPage));
            menuItemList.add(new OptionsMenuItem(1));
            // Entry 10 opens the shortcut editor and 17 starts the settings screen; 7 has no case
            // below.
            menuItemList.add(new OptionsMenuItem(10));
            menuItemList.add(new OptionsMenuItem(7));
            menuItemList.add(new OptionsMenuItem(17));
            menuItemList.add(new OptionsMenuItem(9).showDivider(true));
            return Single.just(menuItemList);
        });
    }

    public void onOptionItemClicked(int id) {
        // The base class receives every id first; the cases below add the edit-mode actions.
        super.onOptionItemClicked(id);
        switch (id) {
            case 4:
                onMoveUpItem();
                break;
            case 5:
                onMoveDownItem();
                break;
            case 1:
                onEditItem();
                break;
            case 6:
                onDeleteItem();
                break;
            case 0:
                onAddToTab();
                break;
            case 2:
            case 3:
                getView().exitOptionsMenu();
                getView().onRecordIr(mSelectedItem.getId(), RECORD_IR);
                break;
            case 14:
            case 15:
                getView().exitOptionsMenu();
                getView().onRecordZw(mSelectedItem.getId(), RECORD_ZW);
                break;
            case 13:
                onEditMacroItems();
                break;
            case 18:
            case 19:
                getView().exitOptionsMenu();
                onAddOrEditLink(mSelectedItem);
                break;
            case 16:
                // For an invalid macro, one that already holds items is edited, and an empty one
                // starts the new-macro flow.
                if (((MacroItem) mSelectedItem).getItems().size() > 0) {
                    onEditMacroItems();
                } else {
                    onNewMacro();
                }
                break;
            case 10:
                onEditShortcuts();
                break;
            case 17:
                getView().exitOptionsMenu();
                getView().startGewaSettings();
                break;
        }
    }

    @Override
    protected void updateLayout(List<EcsItem> itemsFromPageLayout) {
        // The base update runs first. The new handler then supplies the visible list and becomes
        // the layout manager whose getMoveToSize bounds move-down.
        super.updateLayout(itemsFromPageLayout);
        PageLayoutItemsHandler pageLayoutManager = PageLayoutItemsHandler.getPageLayoutManager(getEcsPage(), itemsFromPageLayout, false);
        List<EcsItem> list = pageLayoutManager.getItemsForPageLayout();
        setLayoutManager(pageLayoutManager);
        getView().setEcsItems(list);
    }

    private void onAddToTab() {
        getView().exitOptionsMenu();
        // Fetches the shortcut page and appends the chosen item to the end of its layout. The page
        // is saved only if the item is not already a shortcut.
        Disposable theDisposable = getRepository().getShortcutPage().flatMapObservable(shortcutPage -> {
            PageLayout pageLayout = ((PageItem) shortcutPage).getPageLayout();
            // The current entry count becomes the new position; for example, 3 existing entries
            // give the new entry position 3.
            int list_size = pageLayout.getItemsPosition().size();
            // A null selection means the page menu was used, so the page itself is added.
            EcsItem itemToAdd = mSelectedItem == null ? getEcsPage() : mSelectedItem;
            return getRepository().isShortcut(itemToAdd).toObservable().flatMap(isShortcut -> {
                if (!isShortcut) {
                    pageLayout.getItemsPosition().add(new ItemPosition(itemToAdd.getId(), list_size));
                    // Set the pageLayout Items to the PageItem
                    ((PageItem) shortcutPage).setPageLayout(pageLayout);
                    return getRepository().update(shortcutPage).toObservable();
                } else {
                    // Emitting -1 for an existing shortcut still reaches the subscriber, which
                    // logs it and refreshes the shortcuts.
                    return Observable.just(-1);
                }
            });
        }).subscribe(integer -> {
            Log.d("EditPagePresenter", "Adding new shortcut to shortcut page: " + String.valueOf(integer));
            getView().updateShortcuts();
        }, e -> {
            com.melravel.gewa.Exception.recordException(e, "EditPagePresenter: Error when adding new shortcut to shortcut page: ");
        });
        getCompositeSubscription().add(theDisposable);
    }


    private void onEditItem() {
        getView().exitOptionsMenu();
        // Falls back to the page id when the page menu has cleared the selection.
        if (mSelectedItem != null) {
            getView().onEditItem(mSelectedItem.getId(), RESULT_EDIT_ITEM);
        } else {
            getView().onEditItem(getEcsPage().getId(), RESULT_EDIT_ITEM);
        }
    }

    private void onEditShortcuts() {
        getView().exitOptionsMenu();
        getView().onEditShortcuts();
    }

    private void onMoveUpItem() {
        List<EcsItem> list = getItems();
        // The bound is checked again here because the menu only disables the entry; for example,
        // position 2 swaps with position 1.
        if (EcsUtil.canMoveUp(mSelectedPosition, list.size())) {
            onMoveItem(list, mSelectedPosition - 1, mSelectedPosition);
            getView().exitOptionsMenu();
        }
    }

    private void onMoveDownItem() {
        List<EcsItem> list = getItems();
        if (EcsUtil.canMoveDown(mSelectedPosition, getLayoutManager().getMoveToSize())) {
            onMoveItem(list, mSelectedPosition, mSelectedPosition + 1);
            getView().exitOptionsMenu();
        }
    }

    private void onMoveItem(List<EcsItem> list, int pos1, int pos2) {
        // Swaps inside the list from getItems() and then rewrites the layout from the new order.
        // The save runs in the background, and its failures are only recorded.
        Collections.swap(list, pos1, pos2);
        updatePageItems(getEcsPage(), list);
        Disposable theDisposable = getRepository().update(getEcsPage()).subscribe(
                integer -> {
                    Log.d("EditPagePresenter", "Item moved pos1: " + pos1 + " pos2: " + pos2);
                }, e -> {
                    com.melravel.gewa.Exception.recordException(e, "EditPagePresenter: onButton2Clicked Error: ");
                }
        );
        getCompositeSubscription().add(theDisposable);
    }

    /**
     * Positions are taken from list indices, so NewItem placeholders are left out but still use up
     * an index. For example, [A, New, B] stores A at 0 and B at 2.
     */
    private void updatePageItems(PageItem ecsPage, List<EcsItem> theItems) {
        PageLayout pageLayout = getEcsPage().getPageLayout();
        // Set new positions to the list from items.
        List<ItemPosition> list = new ArrayList<>();
        for (int index = 0; index < theItems.size(); index++) {
            EcsItem item = theItems.get(index);
            if (!(item instanceof NewItem))
                list.add(new ItemPosition(item.getId(), index));
        }
        pageLayout.setItemsPositions(list);
        // Set the pageLayout Items to the PageItem
        ecsPage.setPageLayout(pageLayout);

    }

    private void onDeleteItem() {
        // The layout entry is removed and the page saved first. The item is deleted after that,
        // and the selection is cleared only when both steps succeed.
        getView().exitOptionsMenu();
        // Read now: a repository that completes at once has cleared the selection by the time the
        // sound is cleared.
        final String soundFileId = mSelectedItem.getSoundFileId();
        removeItemFromPage(getEcsPage(), mSelectedItem);
        Single<Integer> updateEditPage = getRepository().update(getEcsPage());
        Completable deleteItemFromDatabase = getRepository().deleteItem(mSelectedItem);
        // flatMapCompletable waits for the page update to emit before it subscribes to the
        // deletion; a failure in either step goes to throwException.
        final Disposable theDisposable = updateEditPage.flatMapCompletable(integer -> deleteItemFromDatabase).subscribe(() -> {
            Log.d("EditPagePresenter", "Item removed: " + mSelectedItem.toString());
            mSelectedItem = null;
            mSelectedPosition=-1;
            getView().updateShortcuts();
        }, throwable -> com.melravel.gewa.Exception.throwException("EditPagePresenter: Error when removing item: ", throwable));
        // The sound cleanup below starts right away, alongside the database chain rather than
        // after it.
        getCompositeSubscription().add(theDisposable);
        //Delete the sound
        mSoundSaver.getObservable(soundFileId, null)
                .subscribe(new SoundSavingObserver());
    }

    private void removeItemFromPage(PageItem ecsPage, EcsItem ecsItem) {
        // Keeps each layout entry whose item id differs, so every entry for the deleted id is
        // dropped. The remaining entries keep their old positions; for example, removing the entry
        // at 1 from 0, 1, 2 leaves 0 and 2.
        PageLayout pageLayout = ecsPage.getPageLayout();
        List<ItemPosition> list = new ArrayList<>();
        for (int index = 0; index < pageLayout.getItemsPosition().size(); index++) {
            final ItemPosition iPos = pageLayout.getItemsPosition().get(index);
            if (iPos.getItemId() != ecsItem.getId()) {
                list.add(iPos);
            }
        }
        pageLayout.setItemsPositions(list);
        // Set the pageLayout Items to the PageItem
        ecsPage.setPageLayout(pageLayout);
    }

    private void onEditMacroItems() {
        getView().exitOptionsMenu();
        // Request code 1115 is shared by the edit-macro and new-macro requests.
        getView().onEditMacro(mSelectedItem.getId(), 1115);
    }

    private void onNewMacro() {
        getView().exitOptionsMenu();
        getView().onNewMacro(mSelectedItem.getId(), 1115);
    }

    private boolean isNewItem(int position) {
        // Expects a valid index into getItems(); List.get throws for any other index.
        EcsItem item = getItems().get(position);
        return item instanceof NewItem;
    }

    /**
     * Only logs the outcome of the sound cleanup. Its subscription is added to the composite, so
     * it is disposed together with the presenter's other work.
     */
    private class SoundSavingObserver<Boolean> implements io.reactivex.Observer<Boolean> {

        @Override
        public void onSubscribe(Disposable theDisposable) {
            getCompositeSubscription().add(theDisposable);
        }

        @Override
        public void onNext(Boolean aBoolean) {
            Log.d("SoundSavingObserver", "onNext ");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("SoundSavingObserver", "onError when updating sound: " + e.toString());
        }

        @Override
        public void onComplete() {
            Log.d("SoundSavingObserver", "onComplete ");
        }
    }
}
