package com.melravel.gewa.whale2.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;
import com.melravel.gewa.R;
import com.melravel.gewa.TestHarness;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private final BroadcastEventBus bus = new BroadcastEventBus();
    private WhaleServer server;
    private PushMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = WhaleServer.start(0);
        server.addUser("demo", "secret");
        ConfigSettings.SERVER_URL.set(server.url());
        // Signed in: a token the server itself handed out.
        final HttpURLConnection login = (HttpURLConnection) new URL(server.url() + "/auth/login").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = login.getOutputStream()) {
            body.write("{\"username\":\"demo\",\"password\":\"secret\"}".getBytes(StandardCharsets.UTF_8));
        }
        ConfigSettings.WHALE_X_AUTH_TOKEN.set(new ObjectMapper().readTree(login.getInputStream()).get("token").asText());
        service = Robolectric.setupService(PushMessagingService.class);
    }

    @After
    public void tearDown() {
        bus.unregister();
        server.stop();
    }

    @Test
    public void zwavePushGoesToTheBoxAndStoragePushSyncs() {
        TestHarness.switchInHub(R.string.settings_synchronization_sounds, true);
        final List<ZwPackage> sent = new ArrayList<>();
        bus.register((IncomingEventBus.EventListener) (type, data) -> sent.add((ZwPackage) data), EventType.OutgoingZwavePackage);
        service.onMessageReceived(new RemoteMessage("zwave", Map.of("data", "01030002fe")));
        waitUntil(() -> !sent.isEmpty());
        assertArrayEquals(new byte[] {1, 3, 0, 2, (byte) 0xfe}, sent.get(0).getPackage());

        service.onMessageReceived(new RemoteMessage("storage", Map.of()));
        assertEquals(WhaleSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void licensePushWithoutLicenceSignsOut() {
        service.onMessageReceived(new RemoteMessage("license", Map.of()));
        waitUntil(GewaConfigSettings.USER_WAS_LOGGED_OUT::get);
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        final Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final AlertDialog shown = Robolectric.buildActivity(AlertDialog.class, alert).setup().get();
        assertEquals(shown.getString(R.string.login_error_license_gewa_software),
                ((TextView) shown.findViewById(R.id.base_dialog_title)).getText().toString());
    }

    @Test
    public void newTokenIsSentOnce() {
        service.onNewToken("push-1");
        waitUntil(() -> "push-1".equals(server.lastAddress("demo")));
        final int requests = server.requestCount();
        service.onNewToken("push-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requestCount());
    }

    public static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
