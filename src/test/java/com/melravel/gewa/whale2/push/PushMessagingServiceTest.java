/*
 * Delivers push messages and a new push token straight to a PushMessagingService set up by
 * Robolectric, with a WhaleServer running and the user signed in before each test. A storage push
 * plays one tone when synchronization sounds are on and starts WhaleSyncService. A license push
 * without a licence signs the user out and opens the licence alert. A token is sent to the server
 * once, and sending the same token again makes no further request.
 */
package com.melravel.gewa.whale2.push;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.signIn;
import static com.melravel.gewa.TestHarness.startServer;
import static com.melravel.gewa.TestHarness.switchInHub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.whale2.sync.WhaleSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Map;

import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private final BroadcastEventBus bus = new BroadcastEventBus();
    private WhaleServer server;
    private PushMessagingService service;

    @Before
    public void setUp() {
        server = startServer();
        signIn();
        // The service is created after signIn, so it starts with a signed-in state.
        service = Robolectric.setupService(PushMessagingService.class);
    }

    @After
    public void tearDown() {
        bus.unregister();
        server.stop();
    }

    @Test
    public void storagePushBeepsWithSyncSoundsOnAndSyncs() {
        // Turns synchronization sounds on through the hub, so the storage push is expected to
        // beep.
        switchInHub(R.string.settings_synchronization_sounds, true);
        service.onMessageReceived(new RemoteMessage("storage", Map.of()));
        // Exactly one tone is played for the one push.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(WhaleSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void licensePushWithoutLicenceSignsOut() {
        service.onMessageReceived(new RemoteMessage("license", Map.of()));
        // Waits for the logged-out flag, because sign-out finishes after onMessageReceived
        // returns.
        await(GewaConfigSettings.USER_WAS_LOGGED_OUT::get);
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        final Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the alert activity is built from it by
        // hand to read its title.
        final AlertDialog shown = Robolectric.buildActivity(AlertDialog.class, alert).setup().get();
        assertEquals(shown.getString(R.string.login_error_license_gewa_software),
                ((TextView) shown.findViewById(R.id.base_dialog_title)).getText().toString());
    }

    @Test
    public void newTokenIsSentOnce() {
        service.onNewToken("push-1");
        // Waits until lastAddress("ann") on the server reads push-1, which shows that the first
        // send arrived.
        await(() -> "push-1".equals(server.lastAddress("ann")));
        // Request count after the first send; a second call with the same token must leave it
        // unchanged.
        final int requests = server.requestCount();
        service.onNewToken("push-1");
        // Flushes main-looper work, so any send the repeated token had queued would already have
        // reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requestCount());
    }
}
