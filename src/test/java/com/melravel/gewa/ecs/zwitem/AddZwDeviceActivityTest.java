package com.melravel.gewa.ecs.zwitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.ecs.page.edit.EditPageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageFragment;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;
import com.melravel.gewa.whale2.data.login.Credentials;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;
import standin.multibox.StandInBox;
import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class AddZwDeviceActivityTest {
    private WhaleServer server;
    private ServiceController<AbService> service;

    @After
    public void tearDown() {
        service.destroy();
        StandInBox.reset();
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void editModeSetsUpADimmerItemOnChannelTwoAtFortyWhichThePageSendsToTheBox() throws Exception {
        server = WhaleServer.start(0);
        server.addUser("ann", "pw");
        ConfigSettings.SERVER_URL.set(server.url());
        GewaDatabase.Companion.getInstance().getWritableDatabase().delete("items", null, null);
        GewaDatabase.Companion.getInstance().close();
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"layout_type\":\"GRID_2X2\","
                + "\"items_position\":[{\"item_id\":13,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":13,\"type\":\"zw\",\"title\":\"Dimmer\"}");
        final Credentials credentials = new Credentials();
        credentials.username = "ann";
        credentials.password = "pw";
        ConfigSettings.WHALE_X_AUTH_TOKEN.set(App.getWhaleComponent().loginRequest().getObservable(credentials).blockingFirst());
        final TestObserver<?> sync = App.getWhaleComponent().gewaItemsSyncClient().getSyncObservable().test();
        await(sync::isTerminated);
        final StandInBox box = StandInBox.create();
        box.attachBluetooth("00:11:22:33:AA:BB", "Multibox");
        GewaConfigSettings.MULTIBOX_ADDRESS.set("00:11:22:33:AA:BB");
        service = Robolectric.buildService(AbService.class).create().startCommand(0, 1);
        await(() -> App.getDeviceStatus().isConnected());
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(new ZwDevice(1, "Hall dimmer", (byte) 2, (byte) 0x11,
                new byte[] {0x26, 0x20, 0x60}, (byte) 4, (byte) 1, true, new ArrayList<>(), 0, new ArrayList<>()));

        // In edit mode the item's option 14 (add Z-Wave) opens the set-up.
        final EditPageActivity edit = Robolectric.buildActivity(EditPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditPageActivity.class).putExtra(BasePageActivity.PAGE_ID, 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BasePageFragment) edit.getSupportFragmentManager().findFragmentById(R.id.container)).getRecyclerView()
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            final View option = options.getAdapter().getView(i, null, options);
            if ((int) option.getTag(R.id.menu_item_index) == 14) {
                options.performItemClick(option, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        final Intent setUp = shadowOf(edit).getNextStartedActivity();
        final Activity dialog = Robolectric.buildActivity(AddZwDeviceActivityNormalMode.class, setUp).setup().get();
        // The only device is chosen; it has channels, so the channel step comes next.
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        ((EditText) dialog.findViewById(R.id.zw_channel)).setText("2");
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        dialog.findViewById(R.id.add_item_type_spinner_button).performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView choices = (ListView) popup.getContentView();
        choices.performItemClick(null, 5, 5);
        ((EditText) dialog.findViewById(R.id.zw_dimer_value)).setText("40");
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Opened on the page, the item sets channel 2 of node 2 to 40.
        final NormalPageActivity page = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView items = ((BasePageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container))
                .getRecyclerView();
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> Integer.valueOf(40).equals(box.zwave().level(2, 2)));
    }
}
