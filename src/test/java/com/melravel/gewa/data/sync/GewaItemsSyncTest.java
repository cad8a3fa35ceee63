package com.melravel.gewa.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melravel.gewa.App;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.ItemPosition;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.util.EcsUtil;
import com.melravel.gewa.whale2.data.login.Credentials;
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
        server = WhaleServer.start(0);
        server.addUser("ann", "pw");
        ConfigSettings.SERVER_URL.set(server.url());
        // The database outlives a test (one per process): empty the items, and open it again as a new install does.
        GewaDatabase.Companion.getInstance().getWritableDatabase().delete("items", null, null);
        GewaDatabase.Companion.getInstance().close();
        repository = EcsDataHandlerFactory.getRepository();
    }

    @After
    public void tearDown() {
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    @Test
    public void aNewInstallHasTheStartPagesAndAShownPageFollowsUpdates() {
        final PageItem start = (PageItem) repository.getItem(2).blockingGet();
        assertEquals("start_page", start.getType());
        assertEquals("shortcut_page", repository.getShortcutPage().blockingGet().getType());
        final TestObserver<List<EcsItem>> shown = repository.getItemObservable(2)
                .switchMap(page -> repository.getItemsForPage((PageItem) page)).test();

        final EcsItem item = repository.createItem("ir");
        item.setTitle("TV on");
        repository.update(item).blockingGet();
        start.getPageLayout().getItemsPosition().add(new ItemPosition(item.getId(), 0));
        repository.update(start).blockingGet();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(), shown.values().get(0));
        assertEquals("TV on", shown.values().get(shown.valueCount() - 1).get(0).getTitle());
        assertFalse(repository.isShortcut(item).blockingGet());
    }

    @Test
    public void syncBringsTheServersItemsAndSendsTheOnesChangedHere() throws Exception {
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"items_position\":[{\"item_id\":10,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":10,\"type\":\"page\",\"title\":\"TV\",\"page_layout\":{\"items_position\":"
                + "[{\"item_id\":11,\"position\":0},{\"item_id\":12,\"position\":1}]}}");
        server.putItem("ann", "{\"id\":11,\"type\":\"ir\",\"title\":\"On\",\"ir_code\":\"0a1b\"}");
        server.putItem("ann", "{\"id\":12,\"type\":\"contact\",\"title\":\"Bo\",\"phone_number\":\"+4612345\"}");
        signIn();
        assertTrue(WhaleSynchronizer.containsClient("ecsdata"));
        sync();

        assertEquals("Home", repository.getItem(2).blockingGet().getTitle());
        final List<EcsItem> tv = repository.getItemsForPage((PageItem) repository.getItem(10).blockingGet()).blockingFirst();
        assertEquals(List.of(11, 12), tv.stream().map(EcsItem::getId).collect(Collectors.toList()));
        assertTrue(EcsUtil.hasIr(tv.get(0)));
        final ContactItem bo = repository.getAllContacts().blockingGet().get(0);
        bo.setPhoneNumber("+4654321");
        repository.update(bo).blockingGet();
        repository.deleteItem(tv.get(0)).blockingAwait();
        sync();

        final Map<Object, Map<String, Object>> onServer = server.items("ann").stream()
                .collect(Collectors.toMap(item -> item.get("id"), item -> item));
        assertEquals("+4654321", onServer.get(12).get("phone_number"));
        assertEquals(true, onServer.get(11).get("deleted"));
        assertTrue(GewaDatabase.Companion.getInstance().itemsDao().unsynced().isEmpty());
    }

    private void signIn() {
        final Credentials credentials = new Credentials();
        credentials.username = "ann";
        credentials.password = "pw";
        ConfigSettings.WHALE_X_AUTH_TOKEN.set(App.getWhaleComponent().loginRequest().getObservable(credentials).blockingFirst());
    }

    /** Runs the items client as the sync service does; it delivers on the main looper. */
    private static void sync() throws InterruptedException {
        final TestObserver<?> run = App.getWhaleComponent().gewaItemsSyncClient().getSyncObservable().test();
        for (int i = 0; i < 2000 && !run.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        run.assertNoErrors().assertComplete();
    }
}
