/*
 * Checks the items sync in both directions through the items client's own observable. First it
 * seeds ann's start page, a TV page, an IR item and a contact on the WhaleServer, signs in and
 * syncs, then checks that the Repository sees titles, page order and the IR code. It then changes
 * the contact's number and deletes the IR item locally, syncs again, and checks that the server
 * shows both changes and that the items dao has nothing left unsynced.
 */
package com.melravel.gewa.data.sync;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.signIn;
import static com.melravel.gewa.TestHarness.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melravel.gewa.App;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.util.EcsUtil;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;
import standin.whale.WhaleServer;

/**
 * The items: what a new install starts with, live reads, and the sync against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GewaItemsSyncTest {
    private WhaleServer server;
    private Repository repository;

    @Before
    public void setUp() {
        server = startServer();
        repository = EcsDataHandlerFactory.getRepository();
    }

    @After
    public void tearDown() {
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    @Test
    public void syncBringsTheServersItemsAndSendsTheOnesChangedHere() throws Exception {
        // The items are on the server before signIn, so the first sync pulls all of them.
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"items_position\":[{\"item_id\":10,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":10,\"type\":\"page\",\"title\":\"TV\",\"page_layout\":{\"items_position\":"
                + "[{\"item_id\":11,\"position\":0},{\"item_id\":12,\"position\":1}]}}");
        server.putItem("ann", "{\"id\":11,\"type\":\"ir\",\"title\":\"On\",\"ir_code\":\"0a1b\"}");
        server.putItem("ann", "{\"id\":12,\"type\":\"contact\",\"title\":\"Bo\",\"phone_number\":\"+4612345\"}");
        signIn();
        // signIn must have registered the items client under "ecsdata" for sync() to have anything
        // to run.
        assertTrue(WhaleSynchronizer.containsClient("ecsdata"));
        sync();

        assertEquals("Home", repository.getItem(2).blockingGet().getTitle());
        // getItemsForPage follows the page's items_position, so TV's items come back as 11 then
        // 12.
        final List<EcsItem> tv = repository.getItemsForPage((PageItem) repository.getItem(10).blockingGet()).blockingFirst();
        assertEquals(List.of(11, 12), tv.stream().map(EcsItem::getId).collect(Collectors.toList()));
        assertTrue(EcsUtil.hasIr(tv.get(0)));
        // Bo is the only contact, so index 0 is safe.
        final ContactItem bo = repository.getAllContacts().blockingGet().get(0);
        bo.setPhoneNumber("+4654321");
        repository.update(bo).blockingGet();
        // The server still lists 11 afterwards, flagged deleted, so the deletion is synced rather
        // than just dropped.
        repository.deleteItem(tv.get(0)).blockingAwait();
        sync();

        // Keyed by the id values the server returns; get(12) boxes to Integer, so the lookups
        // depend on those ids being Integer.
        final Map<Object, Map<String, Object>> onServer = server.items("ann").stream()
                .collect(Collectors.toMap(item -> item.get("id"), item -> item));
        assertEquals("+4654321", onServer.get(12).get("phone_number"));
        assertEquals(true, onServer.get(11).get("deleted"));
        assertTrue(GewaDatabase.Companion.getInstance().itemsDao().unsynced().isEmpty());
    }

    /** Runs the items client as the sync service does; it delivers on the main looper. */
    private static void sync() {
        // Subscribes at once and waits for the run to end, since its results arrive on the main
        // looper; any error fails the test.
        final TestObserver<?> run = App.getWhaleComponent().gewaItemsSyncClient().getSyncObservable().test();
        await(run::isTerminated);
        run.assertNoErrors().assertComplete();
    }
}
