/*
 * Covers Z-Wave devices from storage to the box. It tests ZwDevice's association and configuration
 * rules and the device list that ZwDeviceHandler keeps in GewaConfigSettings.ZW_DEVICES. It also
 * drives the list and device screens as they sync, rename, remove and add nodes through the
 * StandInBox, and checks a push message that reaches the box. Tests that need the box link call
 * connectBox and keep the controller, so tearDown can destroy it before StandInBox.reset. Messages
 * the app sends are read back from box.received(), and most waits key on one byte of the last
 * message.
 */
package com.melravel.gewa.settings.zwdevice;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.connectBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.zwave.ZwAddNodeToNetwork;
import com.melravel.gewa.abiliabox.zwave.ZwApplicationSlaveUpdate;
import com.melravel.gewa.abiliabox.zwave.ZwAssociation;
import com.melravel.gewa.abiliabox.zwave.ZwConfiguration;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.abiliabox.zwave.ZwRequestNodeInfo;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.settings.zwdevice.setup.show.ZwShowDeviceActivity;
import com.melravel.gewa.whale2.push.PushMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.multibox.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class ZwDeviceTest {
    private StandInBox box;
    private ServiceController<AbService> service;

    @Before
    public void setUp() {
        box = StandInBox.create();
        // Signed in: the box link runs only then. The box itself needs no backend.
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("signed-in");
    }

    @After
    public void tearDown() {
        // Only tests that connect the box set service, so the storage-only test skips this step.
        if (service != null) {
            service.destroy();
        }
        StandInBox.reset();
    }

    @Test
    public void deviceKeepsAssociationsAndConfigurationsThroughTheStore() {
        final ZwDevice device = new ZwDevice(7, "Lamp", (byte) 2, (byte) 0x11, new byte[] {0x26, (byte) 0xEF, 0x60},
                (byte) 4, (byte) 1, true, new ArrayList<>(), 0, new ArrayList<>());
        // Adding 1,5 and then 5,6 to group 1 gives 1,5,6 with no duplicate 5, and removing 1
        // leaves 5,6. Removing from group 2, which has no entry, creates none.
        device.addNodesToAssociation((byte) 1, List.of((byte) 1, (byte) 5));
        device.addNodesToAssociation((byte) 1, List.of((byte) 5, (byte) 6));
        device.removeNodesFromAssociation((byte) 1, List.of((byte) 1));
        device.removeNodesFromAssociation((byte) 2, List.of((byte) 1));
        // The group's maximum of 5 is kept with the group, as the third value of the expected
        // ZwAssociation shows.
        device.setMaxNodesInAssociationGroup((byte) 1, 5);
        device.addOrUpdateConfiguration(new ZwConfiguration(3, 10, 1));
        // Parameter 3 is set twice, and the second call, with 700, replaces the first instead of
        // adding another entry.
        device.addOrUpdateConfiguration(new ZwConfiguration(3, 700, 2));
        assertEquals(List.of(new ZwAssociation((byte) 1, List.of((byte) 5, (byte) 6), 5)), device.getAssociations());
        assertEquals(List.of(new ZwConfiguration(3, 700, 2)), device.getConfigurations());
        // Command classes end at the 0xEF mark; without a list the type decides.
        assertTrue(device.containsCommandClass((byte) 0x26));
        assertFalse(device.containsCommandClass((byte) 0x60));
        device.setCommandClasses(null);
        assertTrue(device.containsCommandClass((byte) 0x26));

        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(device);
        final String stored = GewaConfigSettings.ZW_DEVICES.get();
        // Writing an empty JSON array empties getDevices, which shows the handler reads the
        // setting and not a list held in memory.
        GewaConfigSettings.ZW_DEVICES.set("[]");
        assertTrue(ZwDeviceHandler.INSTANCE.getDevices().isEmpty());
        // The stored list is read back.
        GewaConfigSettings.ZW_DEVICES.set(stored);
        final ZwDevice loaded = ZwDeviceHandler.INSTANCE.getDevice(7);
        // assertNotSame together with assertEquals shows that a new object was parsed from the
        // stored text and is equal to the saved one.
        assertNotSame(device, loaded);
        assertEquals(device, loaded);
        ZwDeviceHandler.INSTANCE.removeDevice(7);
        assertNull(ZwDeviceHandler.INSTANCE.getDevice(7));
    }

    @Test
    public void deviceScreenSyncsFromTheBoxThenRenamesAndRemoves() {
        service = connectBox(box);
        // Stored with no command classes and configuration parameter 2 at zero, so every value
        // asserted after the sync must have come from the box.
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(new ZwDevice(1, "Lamp", (byte) 2, (byte) 0, null,
                (byte) 0, (byte) 0, false, new ArrayList<>(), 0, new ArrayList<>(List.of(new ZwConfiguration(2, 0, 0)))));
        final Activity list = Robolectric.buildActivity(ZwDeviceListActivity.class,
                ZwDeviceListActivity.createZwDeviceListIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rows = list.findViewById(R.id.list);
        // The list is measured and laid out by hand so that it has a child at index 0 to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        final ActivityController<ZwShowDeviceActivity> controller = Robolectric.buildActivity(ZwShowDeviceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final ZwShowDeviceActivity screen = controller.get();
        final TextView subtitle = screen.findViewById(R.id.connect_multibox_bluetooth_subtitle);
        // Sync runs asynchronously, and this subtitle text is the signal that it has finished.
        await(() -> "Synchronised".contentEquals(subtitle.getText()));
        assertEquals("Lamp", ((TextView) screen.findViewById(R.id.zw_device_name)).getText().toString());
        assertEquals("Dimmer", ((TextView) screen.findViewById(R.id.zw_device_type)).getText().toString());
        final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(1);
        assertTrue(device.getListening());
        assertTrue(device.containsCommandClass((byte) 0x70));
        // After sync the device is listening and lists 0x70, its group 1 holds node 1, and
        // parameter 2 has been read back from the box.
        assertEquals(List.of(new ZwAssociation((byte) 1, List.of((byte) 1), 0)), device.getAssociations());
        assertEquals(List.of(new ZwConfiguration(2, 300, 2)), device.getConfigurations());

        // Node information that the controller (node 1) sends meanwhile is not this device's.
        final List<Object> heard = new ArrayList<>();
        // A separate BroadcastEventBus both listens for incoming packages and asks for node 1's
        // information.
        final BroadcastEventBus bus = new BroadcastEventBus();
        bus.register((type, data) -> heard.add(data), EventType.IncomingZwavePackage);
        bus.postAbEvent(EventType.OutgoingZwavePackage, ZwRequestNodeInfo.Companion.createRequest((byte) 1));
        await(() -> heard.stream().anyMatch(p -> p instanceof ZwApplicationSlaveUpdate u && u.getNode() == 1));
        // Idling lets any handler of that answer run before the check that device 1 still lists
        // 0x70.
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister();
        assertTrue(ZwDeviceHandler.INSTANCE.getDevice(1).containsCommandClass((byte) 0x70));

        // Menu item 2 opens the rename dialog, whose text field is android.R.id.edit.
        shadowOf(screen).clickMenuItem(2);
        final AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Hall lamp");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the new name reach the screen's name view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall lamp", ((TextView) screen.findViewById(R.id.zw_device_name)).getText().toString());

        shadowOf(screen).clickMenuItem(3);
        final Intent removeIntent = shadowOf(screen).getNextStartedActivity();
        final Activity remove = Robolectric.buildActivity(ZwNodeActivity.class, removeIntent).setup().get();
        // The button is pressed only after the open remove screen has sent a message whose second
        // byte is 0x4B, so that the press answers that request.
        await(() -> box.countReceived(StandInBox.ZWAVE_MESSAGE) > 0 && !remove.isFinishing()
                && box.received().get(box.received().size() - 1).data()[1] == 0x4B);
        box.zwave().pressButton(2);
        await(remove::isFinishing);
        // Robolectric does not deliver one activity's result to another by itself, so the remove
        // screen's result is handed to the device screen by hand.
        shadowOf(screen).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        // After the result, the node is gone from the box, the device is gone from the handler,
        // and the device screen closes.
        assertNull(box.zwave().node(2));
        assertNull(ZwDeviceHandler.INSTANCE.getDevice(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedReAddOfASleepingDeviceIsNoSync() {
        service = connectBox(box);
        // Created with its listening flag false, to match the sleeping device that the test name
        // describes.
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(new ZwDevice(1, "Sensor", (byte) 3, (byte) 0x20,
                new byte[] {0x30, (byte) 0x84, (byte) 0x85}, (byte) 4, (byte) 1, false, new ArrayList<>(), 0, new ArrayList<>()));
        final ZwShowDeviceActivity screen = Robolectric.buildActivity(ZwShowDeviceActivity.class,
                ZwShowDeviceActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        final TextView subtitle = screen.findViewById(R.id.connect_multibox_bluetooth_subtitle);
        await(() -> "Synchronised".contentEquals(subtitle.getText()));

        // Synchronising re-adds the device; the controller reports the add failed, and answers the
        // stop that follows with done.
        shadowOf(screen).clickMenuItem(1);
        final Dialog waiting = ShadowDialog.getLatestDialog();
        // The re-add request is found as the last message with 0x4A as its second byte, and its
        // fourth byte is the function id that the reply built below reuses.
        await(() -> box.received().get(box.received().size() - 1).data()[1] == 0x4A);
        final byte funcId = box.received().get(box.received().size() - 1).data()[3];
        // The reply is posted on the incoming-package bus, as if the controller had sent it.
        new BroadcastEventBus().postAbEvent(EventType.IncomingZwavePackage,
                new ZwAddNodeToNetwork(ZwPackage.frame(ZwPackage.REQ, 0x4A, funcId, (byte) 7, (byte) 0, (byte) 0)));
        // The test waits for the follow-up message, recognised by its third byte, before letting
        // time pass.
        await(() -> box.received().get(box.received().size() - 1).data()[2] == 5);
        // Twenty seconds of main-looper time give any scheduled sync a chance to run, and the
        // waiting dialog still showing means none closed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue("no sync ran for the failed add", waiting.isShowing());
    }

    @Test
    public void theListsMenuAddsTheDeviceWhoseButtonIsPressed() {
        service = connectBox(box);
        final Activity list = Robolectric.buildActivity(ZwDeviceListActivity.class,
                ZwDeviceListActivity.createZwDeviceListIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Menu item 1 on the list starts ZwNodeActivity, which sends the add request awaited
        // below.
        shadowOf(list).clickMenuItem(1);
        final Activity add = Robolectric.buildActivity(ZwNodeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> box.countReceived(StandInBox.ZWAVE_MESSAGE) > 0
                && box.received().get(box.received().size() - 1).data()[1] == 0x4A);
        // Node 5 joins when its button is pressed, and the add screen finishes on its own once the
        // add completes.
        box.zwave().pressButton(5);
        await(add::isFinishing);
        // The new device must be first in the handler's list, with node 5 and command class 0x25.
        final ZwDevice added = ZwDeviceHandler.INSTANCE.getDevices().get(0);
        assertEquals(5, added.getNode());
        assertTrue(added.containsCommandClass((byte) 0x25));
    }

    @Test
    public void zwavePushReachesTheBox() {
        service = connectBox(box);
        // SEND_DATA to node 2: BASIC_SET 99.
        final byte[] bytes = ZwPackage.frame(ZwPackage.REQ, 0x13, new byte[] {2, 3, 0x20, 1, 99, 0x25, 5});
        // The frame is written as lowercase hex text, two digits per byte, for the message's data
        // field.
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        // The push service is created and called directly with a message whose data entry holds
        // the hex text.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage("zwave", Map.of("data", hex.toString())));
        // The box's level for node 2 on channel 0 reaching 99 shows the frame was passed on to the
        // box.
        await(() -> Integer.valueOf(99).equals(box.zwave().level(2, 0)));
    }
}
