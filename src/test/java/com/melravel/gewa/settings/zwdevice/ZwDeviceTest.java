package com.melravel.gewa.settings.zwdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.zwave.ZwAddNodeToNetwork;
import com.melravel.gewa.abiliabox.zwave.ZwApplicationCommandHandlerPackage;
import com.melravel.gewa.abiliabox.zwave.ZwApplicationSlaveUpdate;
import com.melravel.gewa.abiliabox.zwave.ZwAssociation;
import com.melravel.gewa.abiliabox.zwave.ZwConfiguration;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwGetNodeProtocolInfo;
import com.melravel.gewa.abiliabox.zwave.ZwIsFailedNode;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.abiliabox.zwave.ZwPackageBuilder;
import com.melravel.gewa.abiliabox.zwave.ZwRegisteredDevices;
import com.melravel.gewa.abiliabox.zwave.ZwSendData;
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
import java.util.function.BooleanSupplier;

import standin.multibox.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class ZwDeviceTest {
    private static final String MAC = "00:11:22:33:AA:BB";

    private StandInBox box;
    private ServiceController<AbService> service;

    @Before
    public void setUp() {
        box = StandInBox.create();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        StandInBox.reset();
    }

    /** The app starts with the box chosen and its service connects over Bluetooth. */
    private void connectBox() {
        final Application app = RuntimeEnvironment.getApplication();
        box.attachBluetooth(MAC, "Multibox");
        GewaConfigSettings.MULTIBOX_ADDRESS.set(MAC);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(AbService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !App.getDeviceStatus().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            pause();
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); pause()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static ZwPackage build(int... bytes) {
        final byte[] payload = new byte[bytes.length - 2];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) bytes[i + 2];
        }
        return new ZwPackageBuilder(ZwPackage.frame(bytes[0], bytes[1], payload)).build();
    }

    @Test
    public void deviceKeepsAssociationsAndConfigurationsThroughTheStore() {
        final ZwDevice device = new ZwDevice(7, "Lamp", (byte) 2, (byte) 0x11, new byte[] {0x26, (byte) 0xEF, 0x60},
                (byte) 4, (byte) 1, true, new ArrayList<>(), 0, new ArrayList<>());
        device.addNodesToAssociation((byte) 1, List.of((byte) 1, (byte) 5));
        device.addNodesToAssociation((byte) 1, List.of((byte) 5, (byte) 6));
        device.removeNodesFromAssociation((byte) 1, List.of((byte) 1));
        device.removeNodesFromAssociation((byte) 2, List.of((byte) 1));
        device.setMaxNodesInAssociationGroup((byte) 1, 5);
        device.addOrUpdateConfiguration(new ZwConfiguration(3, 10, 1));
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
        GewaConfigSettings.ZW_DEVICES.set("[]");
        GewaConfigSettings.ZW_DEVICES.set(stored);
        final ZwDevice loaded = ZwDeviceHandler.INSTANCE.getDevice(7);
        assertEquals(device, loaded);
        ZwDeviceHandler.INSTANCE.removeDevice(7);
        assertNull(ZwDeviceHandler.INSTANCE.getDevice(7));
    }

    @Test
    public void builderMakesEachKindFromItsFrame() {
        final List<Byte> nodes = new ArrayList<>();
        for (Byte node : ((ZwRegisteredDevices) build(1, 0x02, 5, 8, 29, 0b1011, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x80, 5, 0)).getRegisteredDevices(false)) {
            nodes.add(node);
        }
        assertEquals(List.of((byte) 2, (byte) 4, (byte) 232), nodes);
        assertTrue(((ZwIsFailedNode) build(1, 0x62, 1)).isFailedNode());
        final ZwGetNodeProtocolInfo info = (ZwGetNodeProtocolInfo) build(1, 0x41, 0x53, 0x9C, 0, 4, 0x11, 1);
        assertFalse(info.isListening());
        assertEquals(0x11, info.getType());
        final ZwApplicationSlaveUpdate update = (ZwApplicationSlaveUpdate) build(0, 0x49, 0x84, 2, 5, 4, 0x11, 1, 0x26, 0x60);
        assertArrayEquals(new byte[] {0x26, 0x60}, update.getCommandClasses());
        final ZwAddNodeToNetwork add = (ZwAddNodeToNetwork) build(0, 0x4A, 9, 3, 4, 4, 4, 0x10, 1, 0x25);
        assertTrue(add.isAddingSlaveOrController());
        assertArrayEquals(new byte[] {0x25}, add.getCommandClasses());
        assertTrue(((ZwAddNodeToNetwork) build(0, 0x4A, 9, 5, 4, 0)).isNodeAddDone());
        assertEquals(ZwSendData.ResponseRetval.SUCCESS, ((ZwSendData) build(1, 0x13, 1)).getResponseRetval());
        final ZwSendData.RequestReturn sent = ((ZwSendData) build(0, 0x13, 9, 1)).getRequestReturn();
        assertEquals(ZwSendData.RequestRetTxStatus.TRANSMIT_COMPLETE_NO_ACK, sent.getTxStatus());
        final ZwApplicationCommandHandlerPackage config = (ZwApplicationCommandHandlerPackage)
                build(0, 0x04, 0, 2, 6, 0x70, 0x06, 2, 2, 0x01, 0x2C);
        assertEquals(2, config.getNode());
        assertEquals(300, config.getConfigurationReport().getConfigValue());
        assertEquals(2, config.getConfigurationReport().getConfigSize().ordinal());
        final ZwApplicationCommandHandlerPackage association = (ZwApplicationCommandHandlerPackage)
                build(0, 0x04, 0, 2, 7, 0x85, 0x03, 1, 5, 0, 1, 3);
        assertEquals(List.of((byte) 1, (byte) 3), association.getAssociationReport().getNodes());
        assertEquals(3, ((ZwApplicationCommandHandlerPackage) build(0, 0x04, 0, 2, 3, 0x85, 0x06, 3))
                .getAssociationGroupingsReport().getSupportedGroupings());
    }

    @Test
    public void deviceScreenSyncsFromTheBoxThenRenamesAndRemoves() {
        connectBox();
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(new ZwDevice(1, "Lamp", (byte) 2, (byte) 0, null,
                (byte) 0, (byte) 0, false, new ArrayList<>(), 0, new ArrayList<>(List.of(new ZwConfiguration(2, 0, 0)))));
        final Activity list = Robolectric.buildActivity(ZwDeviceListActivity.class,
                ZwDeviceListActivity.createZwDeviceListIntent(RuntimeEnvironment.getApplication())).setup().get();
        final androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        final ActivityController<ZwShowDeviceActivity> controller = Robolectric.buildActivity(ZwShowDeviceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final ZwShowDeviceActivity screen = controller.get();
        final TextView subtitle = screen.findViewById(R.id.connect_multibox_bluetooth_subtitle);
        waitUntil(() -> "Synchronised".contentEquals(subtitle.getText()));
        assertEquals("Lamp", ((TextView) screen.findViewById(R.id.zw_device_name)).getText().toString());
        assertEquals("Dimmer", ((TextView) screen.findViewById(R.id.zw_device_type)).getText().toString());
        final ZwDevice device = ZwDeviceHandler.INSTANCE.getDevice(1);
        assertTrue(device.getListening());
        assertTrue(device.containsCommandClass((byte) 0x70));
        assertEquals(List.of(new ZwAssociation((byte) 1, List.of((byte) 1), 0)), device.getAssociations());
        assertEquals(List.of(new ZwConfiguration(2, 300, 2)), device.getConfigurations());

        shadowOf(screen).clickMenuItem(2);
        final AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Hall lamp");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall lamp", ((TextView) screen.findViewById(R.id.zw_device_name)).getText().toString());

        shadowOf(screen).clickMenuItem(3);
        final android.content.Intent removeIntent = shadowOf(screen).getNextStartedActivity();
        final Activity remove = Robolectric.buildActivity(ZwNodeActivity.class, removeIntent).setup().get();
        waitUntil(() -> box.countReceived(StandInBox.ZWAVE_MESSAGE) > 0 && !remove.isFinishing()
                && box.received().get(box.received().size() - 1).data()[1] == 0x4B);
        box.zwave().pressButton(2);
        waitUntil(remove::isFinishing);
        shadowOf(screen).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        assertNull(box.zwave().node(2));
        assertNull(ZwDeviceHandler.INSTANCE.getDevice(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void zwavePushReachesTheBox() {
        connectBox();
        // SEND_DATA to node 2: BASIC_SET 99.
        final byte[] bytes = ZwPackage.frame(0, 0x13, new byte[] {2, 3, 0x20, 1, 99, 0x25, 5});
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage("zwave", Map.of("data", hex.toString())));
        waitUntil(() -> Integer.valueOf(99).equals(box.zwave().level(2, 0)));
    }
}
