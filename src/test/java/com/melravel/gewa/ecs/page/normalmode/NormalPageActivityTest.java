package com.melravel.gewa.ecs.page.normalmode;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.signInAndSync;
import static com.melravel.gewa.TestHarness.startServer;
import static com.melravel.gewa.TestHarness.stop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.setup.ConnectMultiboxActivity;
import com.melravel.gewa.setup.SetupActivity;
import com.melravel.gewa.whale2.sync.WhaleSyncService;
import com.melravel.gewa.widgets.shortcutstoolbar.ShortcutsHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import standin.multibox.ShadowMultiboxUsbManager;
import standin.whale.WhaleServer;

/**
 * The home screen through NormalPageActivity, signed in to the stand-in backend, whose items the
 * sync brings: Home (2×2 grid: the TV page, two empty cells, the Lamp IR item), TV (rows: Bo) and
 * the shortcut to TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiboxUsbManager.class)
public class NormalPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WhaleServer server;
    private ServiceController<AbService> box;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.putItem("ann", "{\"id\":1,\"type\":\"shortcut_page\",\"page_layout\":{\"items_position\":[{\"item_id\":10,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"layout_type\":\"GRID_2X2\","
                + "\"items_position\":[{\"item_id\":11,\"position\":3},{\"item_id\":10,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":10,\"type\":\"page\",\"title\":\"TV\",\"page_layout\":{\"items_position\":[{\"item_id\":12,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":11,\"type\":\"ir\",\"title\":\"Lamp\",\"ir_code\":\"0100000011223344\"}");
        server.putItem("ann", "{\"id\":12,\"type\":\"contact\",\"title\":\"Bo\"}");
        signInAndSync();
    }

    @After
    public void tearDown() {
        stop(server, box);
    }

    @Test
    public void withoutATokenTheStartGoesToSetup() {
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("");
        final NormalPageActivity activity = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartPageShowsItsGridWithTheEmptyCells() {
        final NormalPageActivity activity = start();
        final RecyclerView page = page(activity).getRecyclerView();
        assertEquals("Home", title(activity));
        assertNull(activity.getToolbar().getNavigationIcon());
        assertEquals(2, ((GridLayoutManager) page.getLayoutManager()).getSpanCount());
        assertEquals(4, page.getAdapter().getItemCount());
        final int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            types[i] = page.getAdapter().getItemViewType(i);
        }
        assertArrayEquals(new int[] {PageAdapter.ITEM_TYPE_PAGE, PageAdapter.ITEM_TYPE_EMPTY, PageAdapter.ITEM_TYPE_EMPTY,
                PageAdapter.ITEM_TYPE_IR}, types);
        assertEquals("Lamp", ((TextView) itemView(page, 3).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aSubPageOpensWithItsParentsAndBackGoesUpThenLeaves() {
        final NormalPageActivity activity = start();
        itemView(page(activity).getRecyclerView(), 0).performClick();
        idle();
        assertEquals(10, page(activity).getArguments().getInt(BasePageActivity.PAGE_ID));
        assertArrayEquals(new int[] {2}, page(activity).getArguments().getIntArray(BasePageActivity.PARENTS));
        assertEquals("TV", title(activity));
        assertNotNull(activity.getToolbar().getNavigationIcon());
        assertTrue(page(activity).getRecyclerView().getLayoutManager() instanceof LinearLayoutManager);
        assertEquals("Bo", ((TextView) itemView(page(activity).getRecyclerView(), 0).findViewById(R.id.text)).getText().toString());
        // A contact without a number does nothing when tapped.
        itemView(page(activity).getRecyclerView(), 0).performClick();
        idle();
        assertEquals("TV", title(activity));

        activity.onBackPressed();
        idle();
        assertEquals(2, page(activity).getArguments().getInt(BasePageActivity.PAGE_ID));
        assertEquals("Home", title(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortcutOpensItsItemAndIsMarked() {
        final NormalPageActivity activity = start();
        final ShortcutsHolder shortcuts = activity.findViewById(R.id.page_shortcuts);
        assertEquals(1, shortcuts.getChildCount());
        assertEquals(10, shortcuts.getChildAt(0).getTag(R.id.shortcut_id));
        assertFalse(shortcuts.getChildAt(0).isSelected());

        shortcuts.getChildAt(0).performClick();
        idle();
        assertEquals("TV", title(activity));
        assertTrue(shortcuts.getChildAt(0).isSelected());
    }

    @Test
    public void theFirstSyncShowsItsProgressThenThePageWhichASyncReloads() {
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Start\"}");
        // The first run since the app started: earlier tests' runs are none of this one's.
        ReflectionHelpers.setStaticField(WhaleSyncService.class, "sSynced", false);
        final NormalPageActivity activity;
        // While the test holds the stand-in's lock it answers no signed-in request: the sync runs on.
        synchronized (server) {
            Robolectric.buildService(WhaleSyncService.class).create().startCommand(0, 1);
            activity = start();
            assertTrue(fragment(activity) instanceof InitialSyncFragment);
            assertTrue(((TextView) fragment(activity).getView()).getText().toString().startsWith("Getting your pages"));
        }

        await(() -> fragment(activity) instanceof NormalPageFragment);
        assertEquals("Start", title(activity));
        // Changed behind the repository's back, the page shows it only once a sync is reported.
        GewaDatabase.Companion.getInstance().getWritableDatabase()
                .execSQL("UPDATE items SET body = replace(body, 'Start', 'Begin') WHERE id = 2");
        idle();
        assertEquals("Start", title(activity));
        app.sendBroadcast(new Intent(WhaleSyncService.ACTION_SYNC_COMPLETED));
        idle();
        assertEquals("Begin", title(activity));
    }

    @Test
    public void theBannerShowsTheFirstUnmetStepAndFollowsTheBoxStatus() {
        NormalPageActivity activity = start();
        final View banner = activity.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.banner_grant_system_permissions), bannerText(activity));
        banner.performClick();
        assertEquals(SetupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(android.view.accessibility.AccessibilityManager.class)).setEnabled(true);
        // Signed in with no box chosen, the box link runs and answers that no box is connected.
        App.startAbService();
        box = Robolectric.buildService(AbService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        activity = start();
        assertEquals(app.getString(R.string.banner_connect_multibox), bannerText(activity));
        activity.findViewById(R.id.banner).performClick();
        assertEquals(ConnectMultiboxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final BroadcastEventBus bus = new BroadcastEventBus();
        bus.postAbEvent(EventType.StatusUpdate, DeviceStatus.createConnected(false, 36, 1, 30));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void theNetworkComingBackStartsASync() {
        final NormalPageActivity activity = start();
        final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // Services started before the network went.
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> {
            final Intent started = shadowOf(app).peekNextStartedService();
            return started != null && started.getComponent().getClassName().equals(WhaleSyncService.class.getName());
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDeviceOwnerPageShowsUnreadMessagesOnItsSmsItem() {
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"items_position\":[{\"item_id\":13,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":13,\"type\":\"sms\",\"title\":\"Texts\"}");
        await(App.getWhaleComponent().gewaItemsSyncClient().getSyncObservable().test()::isTerminated);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(new ComponentName(app, App.class));
        final MatrixCursor unread = new MatrixCursor(new String[] {"_id"});
        unread.addRow(new Object[] {1});
        unread.addRow(new Object[] {2});
        final ContentProvider sms = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return unread; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ShadowContentResolver.registerProviderInternal("sms", sms);

        final TextView badge = itemView(page(start()).getRecyclerView(), 0).findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    private static String bannerText(NormalPageActivity activity) {
        return ((TextView) activity.findViewById(R.id.banner_text)).getText().toString();
    }

    private static NormalPageActivity start() {
        final NormalPageActivity activity = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        return activity;
    }

    private static Fragment fragment(NormalPageActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NormalPageFragment page(NormalPageActivity activity) {
        return (NormalPageFragment) fragment(activity);
    }

    private static View itemView(RecyclerView page, int position) {
        return page.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(NormalPageActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
