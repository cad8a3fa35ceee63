/*
 * Describes the user's items as reactive streams: Single for single reads and writes, live
 * Observable for page contents and single items, Completable for deletion. Items are EcsItem
 * subtypes; pages, macros and contacts are read through their own methods. Implementations turn
 * stored data into these models and back.
 */
package com.melravel.gewa.data;

import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.MacroItem;
import com.melravel.gewa.ecs.model.PageItem;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The user's items. The Observables are live: they emit when subscribed and again after every
 * change of the items (a local edit or a sync). An item that does not exist is an error.
 */
public interface Repository {

    /**
     * A new item of the type with an id of its own, not stored until updated.
     */
    EcsItem createItem(String type);

    /**
     * Emits the stored item once, or fails when no such item exists.
     */
    Single<EcsItem> getItem(int id);

    /**
     * Emits the item again after each change, as the interface's Observables do.
     */
    Observable<EcsItem> getItemObservable(int id);

    /**
     * The items the page's layout places, in its order; items that no longer exist are left out.
     */
    Observable<List<EcsItem>> getItemsForPage(PageItem page);

    /**
     * The macro's entries, once: its delays as they are, its other entries as now stored (left out
     * when gone).
     */
    Observable<List<EcsItem>> getItemsForMacro(MacroItem macro);

    /**
     * The single page of type "shortcut_page"; it fails when there is none.
     */
    Single<PageItem> getShortcutPage();

    /**
     * Whether the shortcut page places the item.
     */
    Single<Boolean> isShortcut(EcsItem item);

    /**
     * All stored items of type "contact", as ContactItem.
     */
    Single<List<ContactItem>> getAllContacts();

    /**
     * All stored items of the type.
     */
    Single<List<EcsItem>> getItems(String type);

    /**
     * Stores the item (new or changed) for the next sync; emits the number of items stored, 1.
     */
    Single<Integer> update(EcsItem item);

    /**
     * Marks the item deleted so the deletion is sent on the next sync.
     */
    Completable deleteItem(EcsItem item);
}
