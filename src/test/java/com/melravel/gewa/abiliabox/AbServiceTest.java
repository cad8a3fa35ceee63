package com.melravel.gewa.abiliabox;

import static com.melravel.gewa.TestHarness.BOX;
import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.connectBox;
import static com.melravel.gewa.TestHarness.startBoxLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.melravel.gewa.App;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.multibox.ShadowMultiboxUsbManager;
import standin.multibox.StandInBox;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiboxUsbManager.class)
public class AbServiceTest {
    private Application app;
    private StandInBox box;
    /**
     * Set by each start helper so tearDown can destroy the service. A test that destroys it itself
     * sets it to null.
     */
    private ServiceController<AbService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        box = StandInBox.create();
        // Signed in: the box link runs only then. The box itself needs no backend.
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("signed-in");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        StandInBox.reset();
    }

    /** The box chosen; the signed-in app's box link is started. */
    private AbService startLink() {
        controller = startBoxLink(box);
        return controller.get();
    }

    private AbService startRequestedService() {
        // Runs pending main-thread work first, so the start request triggered by the USB attach is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the app starts the box service", started);
        assertEquals(AbService.class.getName(), started.getComponent().getClassName());
        // This is the same build as startBoxLink, but it takes the single next intent without
        // skipping and asserts that it belongs to AbService.
        controller = Robolectric.buildService(AbService.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    private static String notificationText(AbService service) {
        // Reads the text of the last notification the service put in the foreground; the tests
        // compare it whole.
        final Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void connectsOverBluetoothAndKeepsAlive() throws Exception {
        // The battery level is set before connecting, low enough that the alarm notification
        // checked at the end is raised.
        box.setBattery(10);
        final AbService service = startLink();
        await(() -> App.getDeviceStatus().isConnected(), 40);
        assertTrue(box.countReceived(StandInBox.SOFTWARE_VERSION) >= 1);
        // Expects exactly one headset-connections request once connected, within 10 s of looper
        // time.
        await(() -> box.countReceived(StandInBox.HEADSET_CONNECTIONS) == 1, 10);
        assertFalse(App.getDeviceStatus().isConnectedThroughUsb());

        // The keep-alive pings every 20 s and asks for the battery every 15th run.
        await(() -> App.getDeviceStatus().getBattery() == 10, 16 * 20);
        assertTrue(box.countReceived(StandInBox.PING) + box.countReceived(StandInBox.BATTERY_STATUS) >= 1);
        assertEquals("Gewa is active. Box: Connected : 10%", notificationText(service));
        // Looks for notification id 2, the low-battery alarm, which is posted apart from the
        // foreground notification.
        assertNotNull("low battery alarm", shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getNotification(2));
    }

    @Test
    public void usbWinsAndDetachFallsBackToBluetooth() throws Exception {
        box.attachBluetooth(BOX, "Multibox");
        GewaConfigSettings.MULTIBOX_ADDRESS.set(BOX);
        // Plugging the box in starts the service, which connects over USB although Bluetooth is there.
        box.attachUsb();
        final AbService service = startRequestedService();
        // The status must report USB although a Bluetooth box is chosen too.
        await(() -> App.getDeviceStatus().isConnectedThroughUsb(), 40);
        assertEquals("Gewa is active. Box: Connected by cable", notificationText(service));

        box.detachUsb();
        // After unplugging, the status must become connected with USB false, that is, over
        // Bluetooth.
        await(() -> App.getDeviceStatus().isConnected() && !App.getDeviceStatus().isConnectedThroughUsb(), 40);
    }

    @Test
    public void failedBluetoothRetriesAfterTwentySeconds() throws Exception {
        // A silent box answers nothing, so every version request goes unanswered.
        box.setSilent(true);
        startLink();
        // Three unanswered version requests close the link; the service tries again 20 s later.
        await(() -> box.countReceived(StandInBox.SOFTWARE_VERSION) == 3
                && !App.getDeviceStatus().isTryingToConnect(), 60);
        // The box answers again before the retry, so the retry can connect.
        box.setSilent(false);
        await(() -> App.getDeviceStatus().isConnected(), 60);
    }

    @Test
    public void aDestroyedServiceDropsItsPendingRetry() throws Exception {
        box.setSilent(true);
        startLink();
        await(() -> box.countReceived(StandInBox.SOFTWARE_VERSION) == 3
                && !App.getDeviceStatus().isTryingToConnect(), 60);
        // Destroyed after the failure and before the retry. controller is nulled so tearDown does
        // not destroy it a second time.
        controller.destroy();
        controller = null;
        // The retry was due 20 s after the failure: nothing tries to connect then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(App.getDeviceStatus().isTryingToConnect());
    }

    @Test
    public void messengerClientGetsStatusAndSendsZwaveToTheBox() throws Exception {
        controller = connectBox(box);
        final AbService service = controller.get();

        final List<Bundle> events = new ArrayList<>();
        // The client Messenger collects every message's data Bundle on the main looper, acting as
        // a bound app.
        final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            events.add(msg.getData());
            return true;
        }));
        // Wrapping the binder from onBind gives the Messenger that clients send to.
        final Messenger server = new Messenger(service.onBind(new Intent()));
        final Bundle types = new Bundle();
        final ArrayList<EventType> eventTypes =
                new ArrayList<>(List.of(EventType.StatusUpdate, EventType.IncomingZwavePackage));
        // Registers for status updates and incoming Z-Wave packages only. The same bundle is
        // reused to unregister.
        types.putSerializable(AbService.EVENT_TYPES, eventTypes);
        final Message register = Message.obtain(null, AbService.MSG_REGISTER_CLIENT);
        register.replyTo = client;
        register.setData(types);
        server.send(register);

        // A message with what 3, EVENT_TYPE OutgoingZwavePackage and a ZwPackage as DATA is what
        // the service forwards to the box.
        final Message zwave = Message.obtain(null, 3);
        final Bundle data = new Bundle();
        data.putSerializable(AbService.EVENT_TYPE, EventType.OutgoingZwavePackage);
        // The controller's init data request; the box's answer reaches the client.
        data.putSerializable(AbService.DATA, new ZwPackage(ZwPackage.frame(ZwPackage.REQ, 0x02)));
        zwave.setData(data);
        server.send(zwave);
        // Waits for the box to record one Z-Wave message before looking for the answer.
        assertTrue(box.awaitReceived(StandInBox.ZWAVE_MESSAGE, 1, 5000));
        // The answer must arrive as an IncomingZwavePackage whose frame is a RES with 0x02 at
        // index 3, matching the request's 0x02.
        await(() -> events.stream().anyMatch(b -> b.getSerializable(AbService.EVENT_TYPE) == EventType.IncomingZwavePackage
                && b.getSerializable(AbService.DATA) instanceof ZwPackage p
                && p.getFrameType() == ZwPackage.RES && p.at(3) == 0x02), 10);
        // Cleared so the reconnect check below sees only later events, which makes events.get(0)
        // the first of them.
        events.clear();

        // A reconnect reports its status changes to the client, which then unregisters.
        GewaConfigSettings.MULTIBOX_ADDRESS.set(BOX);
        new BroadcastEventBus().postAbEvent(EventType.ReconnectRequest);
        await(() -> events.stream().anyMatch(b -> b.getSerializable(AbService.DATA) instanceof DeviceStatus s
                && s.isConnected()), 40);
        // The first event after the clear must be a status update, one of the types registered
        // for.
        assertEquals(EventType.StatusUpdate, events.get(0).getSerializable(AbService.EVENT_TYPE));

        final Message unregister = Message.obtain(null, AbService.MSG_UNREGISTER_CLIENT);
        unregister.replyTo = client;
        unregister.setData(types);
        server.send(unregister);
        // Lets the unregister be handled before events is cleared, so nothing queued before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        new BroadcastEventBus().postAbEvent(EventType.ReconnectRequest);
        // Gives one second of looper time after a new reconnect request; the unregistered client
        // must receive nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.isEmpty());
    }
}
