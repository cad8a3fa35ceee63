package com.melravel.gewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.settings.SettingsActivity;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;
import com.melravel.gewa.whale2.data.login.Credentials;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;
import standin.multibox.StandInBox;
import standin.whale.WhaleServer;

/**
 * What the tests share: the run's harness (the backend stand-in, signing in, the box) and the
 * steps a user takes to reach a state.
 */
public final class TestHarness {

    /** The stand-in box's Bluetooth address. */
    public static final String BOX = "00:11:22:33:AA:BB";

    private TestHarness() {
    }

    /**
     * The backend stand-in on this machine with the user "ann" (password "pw"), the app pointed at
     * it, and the items of a new install.
     */
    public static WhaleServer startServer() {
        final WhaleServer server = WhaleServer.start(0);
        server.addUser("ann", "pw");
        // The settings take the server's own url, so the app talks to this instance whatever port
        // it got.
        ConfigSettings.SERVER_URL.set(server.url());
        // The database outlives a test (one per process): empty the items, and open it again as a new install does.
        GewaDatabase.Companion.getInstance().getWritableDatabase().delete("items", null, null);
        GewaDatabase.Companion.getInstance().close();
        return server;
    }

    /** Signed in as "ann" by the run's harness: the server's token goes into the settings. */
    public static void signIn() {
        final Credentials credentials = new Credentials();
        credentials.username = "ann";
        credentials.password = "pw";
        // Logs in through the app's own login request and blocks for the first token. A failed
        // login throws out of blockingFirst and fails the test.
        ConfigSettings.WHALE_X_AUTH_TOKEN.set(App.getWhaleComponent().loginRequest().getObservable(credentials).blockingFirst());
        ConfigSettings.WHALE_USER_NAME.set("ann");
    }

    /** Signed in, with the items the sync brings from the server. */
    public static void signInAndSync() {
        signIn();
        // test() subscribes at once and records events. await then pumps the looper until the sync
        // completes or errors, and assertNoErrors fails the test on an error.
        final TestObserver<?> sync = App.getWhaleComponent().gewaItemsSyncClient().getSyncObservable().test();
        await(sync::isTerminated);
        sync.assertNoErrors();
    }

    /**
     * The box on Bluetooth and chosen; the signed-in app asks for the box link as its start does,
     * and the host starts the service it asked for.
     */
    public static ServiceController<AbService> startBoxLink(StandInBox box) {
        box.attachBluetooth(BOX, "Multibox");
        GewaConfigSettings.MULTIBOX_ADDRESS.set(BOX);
        // This only records a start request under Robolectric; nothing runs until the recorded
        // intent is built into a service below.
        App.startAbService();
        Intent started;
        // Skips other started services queued earlier until it reaches the AbService intent. An
        // empty queue gives null, which ends the loop with an exception.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AbService.class.getName().equals(started.getComponent().getClassName()));
        // Builds the service from the exact intent the app sent, then runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(AbService.class, started).create().startCommand(0, 1);
    }

    /** The box link started and connected to the box. */
    public static ServiceController<AbService> connectBox(StandInBox box) {
        final ServiceController<AbService> service = startBoxLink(box);
        // Uses the default budget of 40 s of looper time for the connection handshake.
        await(() -> App.getDeviceStatus().isConnected());
        return service;
    }

    /** Ends what the harness started: the box link, the stand-in box, the server, the sync clients. */
    public static void stop(WhaleServer server, ServiceController<AbService> boxLink) {
        // boxLink is null when a test never started the box link.
        if (boxLink != null) {
            // The link is destroyed before the box resets, so no service is left talking to the
            // box.
            boxLink.destroy();
        }
        StandInBox.reset();
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run, 100 ms at a time, until the condition holds: at most 40 s of it. */
    public static void await(BooleanSupplier condition) {
        await(condition, 40);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on 100 ms at a time for at
     * most these seconds, then standing (0: it stands throughout), for at least 10 s of real time.
     */
    public static void await(BooleanSupplier condition, int seconds) {
        // Sets a wall-clock floor: even after the looper budget is spent, the loop keeps polling
        // until 10 s of real time have passed.
        final long end = System.currentTimeMillis() + 10_000;
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails only when both budgets are spent. With seconds 40, that means after 400 rounds
            // and once 10 s of real time have passed.
            assertTrue("timed out", i < seconds * 10 || System.currentTimeMillis() < end);
            if (i < seconds * 10) {
                // Each round moves the fake clock 100 ms and runs what falls due, so seconds 40
                // allows 400 steps, or 40 s of app time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                // Past the budget the clock stands still, but tasks that other threads post to the
                // looper still run.
                idle();
            }
            try {
                // A short real sleep gives other threads time to work between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list of the popup shown last (an options menu or a type picker). */
    public static ListView popup() {
        idle();
        // Robolectric keeps the last popup window shown; its content view is cast to ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the option with this id in the options menu shown last. */
    public static void choose(int option) {
        final ListView list = popup();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's R.id.menu_item_index tag holds its option id. A fresh row is built for
            // every position, and the first row whose id matches is tapped.
            if ((int) list.getAdapter().getView(i, null, list).getTag(R.id.menu_item_index) == option) {
                choosePosition(i);
                return;
            }
        }
        throw new AssertionError("No option " + option);
    }

    /** Taps the row at this position in the popup shown last. */
    public static void choosePosition(int position) {
        final ListView list = popup();
        // Passes a freshly built row view with both position and id set to position, which runs
        // the list's item click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens the settings hub and sets the switch of the row with this title, as a user taps it. */
    public static void switchInHub(int title, boolean on) {
        final ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The settings list is taken as the first child of the navigation view's parent.
        final RecyclerView list = (RecyclerView) ((ViewGroup) hub.get().findViewById(R.id.nav_view).getParent()).getChildAt(0);
        final String text = RuntimeEnvironment.getApplication().getString(title);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls each row on screen first, since the RecyclerView binds holders only for
            // visible rows and returns null for the others.
            list.scrollToPosition(i);
            idle();
            final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (text.equals(((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString())) {
                // Clicks only when the state differs, so asking for the current value leaves it
                // alone. The assert then checks that the click took effect.
                if (((Switch) row.itemView.findViewById(R.id.item_switch)).isChecked() != on) {
                    row.itemView.findViewById(R.id.item_switch).performClick();
                }
                assertEquals(on, ((Switch) row.itemView.findViewById(R.id.item_switch)).isChecked());
                // Ends the hub's lifecycle once the row has been handled.
                hub.pause().stop().destroy();
                return;
            }
        }
        // Reached only after every row was checked without a title match.
        throw new AssertionError("No row " + text);
    }
}
