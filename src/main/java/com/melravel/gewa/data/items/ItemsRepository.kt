/*
 * Implements Repository over ItemsDao by turning each stored JSON body into an EcsItem with
 * Jackson, and items back into bodies. Only annotated fields are read or written. Reads wrap dao
 * calls in Single, Observable or Completable, so the SQL runs when subscribed. live re-runs a load
 * after each of the dao's changes.
 */
package com.melravel.gewa.data.items

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melravel.gewa.data.Repository
import com.melravel.gewa.ecs.macro.DelayEcsItem
import com.melravel.gewa.ecs.model.ContactItem
import com.melravel.gewa.ecs.model.EcsItem
import com.melravel.gewa.ecs.model.MacroItem
import com.melravel.gewa.ecs.model.PageItem
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The items of the database, as JSON of their annotated fields. Each call runs when subscribed,
 * on the subscriber's thread; the live ones again on the main thread after every change.
 */
class ItemsRepository(private val dao: ItemsDao) : Repository {

    /**
     * Only id and type are set before the body is turned into an item; nothing is written.
     */
    override fun createItem(type: String): EcsItem = item(JSON.createObjectNode().put("id", dao.newId()).put("type", type))

    override fun getItem(id: Int): Single<EcsItem> = Single.fromCallable { find(id) }

    override fun getItemObservable(id: Int): Observable<EcsItem> = live { find(id) }

    /**
     * Positions whose item is missing or deleted are dropped by mapNotNull.
     */
    override fun getItemsForPage(page: PageItem): Observable<List<EcsItem>> =
        live { page.pageLayout.itemsPosition.mapNotNull { position -> dao.body(position.itemId)?.let(::item) } }

    /**
     * Not live: the list is built once. Delay entries are kept as the macro holds them and never
     * looked up.
     */
    override fun getItemsForMacro(macro: MacroItem): Observable<List<EcsItem>> =
        Observable.fromCallable { macro.items.mapNotNull { if (it is DelayEcsItem) it else dao.body(it.id)?.let(::item) } }

    /**
     * first() throws NoSuchElementException when no such page exists, which reaches the subscriber
     * as an error.
     */
    override fun getShortcutPage(): Single<PageItem> = Single.fromCallable { item(dao.bodies("shortcut_page").first()) as PageItem }

    /**
     * shortcutPage is the Kotlin form of getShortcutPage(), so the shortcut page is read on each
     * call.
     */
    override fun isShortcut(item: EcsItem): Single<Boolean> =
        shortcutPage.map { page -> page.pageLayout.itemsPosition.any { it.itemId == item.id } }

    override fun getAllContacts(): Single<List<ContactItem>> =
        Single.fromCallable { dao.bodies("contact").map { item(it) as ContactItem } }

    override fun getItems(type: String): Single<List<EcsItem>> = Single.fromCallable { dao.bodies(type).map(::item) }

    /**
     * The body holds only the annotated fields, and put marks it modified for the next upload.
     */
    override fun update(item: EcsItem): Single<Int> = Single.fromCallable { dao.put(JSON.valueToTree(item)); 1 }

    override fun deleteItem(item: EcsItem): Completable = Completable.fromAction { dao.delete(item.id) }

    private fun find(id: Int): EcsItem = item(dao.body(id) ?: throw NoSuchElementException("No item $id"))

    /**
     * startWith gives one load at subscription on the subscriber's thread; each later change is
     * loaded on the main thread, where changes() delivers.
     */
    private fun <T : Any> live(load: () -> T): Observable<T> = dao.changes().startWith(Unit).map { load() }

    private fun item(body: ObjectNode): EcsItem = JSON.treeToValue(body, EcsItem::class.java)

    private companion object {
        // Only the annotated fields.
        val JSON: ObjectMapper = ObjectMapper().setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
    }
}
