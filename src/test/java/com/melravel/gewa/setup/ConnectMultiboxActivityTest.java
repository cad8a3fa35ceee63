/*
 * Checks under Robolectric that choosing a paired box in the connect-multibox screen's dialog
 * saves its address, starts AbService, posts one ReconnectRequest on the bus and closes the
 * screen. tearDown unregisters the bus and resets StandInBox after every test, so nothing set up
 * here carries into the next test.
 */
package com.melravel.gewa.setup;

import static com.melravel.gewa.TestHarness.BOX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.multibox.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class ConnectMultiboxActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own bus, and
     * tearDown calls unregister on it.
     */
    private final BroadcastEventBus bus = new BroadcastEventBus();

    @After
    public void tearDown() {
        bus.unregister();
        // Runs after every test, even a failing one, so the state set through StandInBox in one
        // test does not carry into the next.
        StandInBox.reset();
    }

    @Test
    public void pickingAPairedBoxStoresItAndReconnects() {
        final Application app = RuntimeEnvironment.getApplication();
        // Signed in, as on the page and in the hub that open this screen.
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("signed-in");
        StandInBox.create().attachBluetooth(BOX, "Multibox");
        final List<EventType> events = new ArrayList<>();
        // Only ReconnectRequest is listened for, so the final list check proves exactly one such
        // event was posted.
        bus.register((type, data) -> events.add(type), EventType.ReconnectRequest);

        final ConnectMultiboxActivity activity = Robolectric.buildActivity(ConnectMultiboxActivity.class,
                ConnectMultiboxActivity.createConnectMultiboxIntent(app)).setup().get();
        // Checked before the pick, while a box is attached over Bluetooth but none has been chosen
        // on this screen yet.
        assertEquals(app.getString(R.string.device_multibox_not_paired),
                ((TextView) activity.findViewById(R.id.connect_multibox_bluetooth_subtitle)).getText().toString());
        activity.findViewById(R.id.add_multibox).performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Each item is the box name followed by its address in parentheses, e.g. "Multibox (" +
        // BOX + ")" for the box attached above.
        assertEquals("Multibox (" + BOX + ")", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        // Runs any work the click posted to the main looper before the stored address, the started
        // service and the events are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BOX, GewaConfigSettings.MULTIBOX_ADDRESS.get());
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AbService.class.getName(), started.getComponent().getClassName());
        // Exactly one element, so a second reconnect request would fail the test.
        assertEquals(List.of(EventType.ReconnectRequest), events);
        assertTrue(activity.isFinishing());
    }
}
