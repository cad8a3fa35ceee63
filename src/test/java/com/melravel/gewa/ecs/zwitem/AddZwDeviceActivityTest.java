/*
 * Drives one flow end to end under Robolectric. A Z-Wave item on the start page is set up in edit
 * mode to drive channel 2 of a dimmer at level 40. The normal page is then shown, and clicking the
 * item must make the StandInBox report that level. The server is seeded and synced, and the device
 * is registered, before the edit screen opens, so the set-up can find both the page and a device
 * to offer. tearDown passes the server and box service held in the fields to stop.
 */
package com.melravel.gewa.ecs.zwitem;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.choose;
import static com.melravel.gewa.TestHarness.choosePosition;
import static com.melravel.gewa.TestHarness.connectBox;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.signInAndSync;
import static com.melravel.gewa.TestHarness.startServer;
import static com.melravel.gewa.TestHarness.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.ecs.page.edit.EditPageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageFragment;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import standin.multibox.StandInBox;
import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class AddZwDeviceActivityTest {
    private WhaleServer server;
    private ServiceController<AbService> service;

    @After
    public void tearDown() {
        stop(server, service);
    }

    @Test
    public void editModeSetsUpADimmerItemOnChannelTwoAtFortyWhichThePageSendsToTheBox() throws Exception {
        server = startServer();
        // Page 2 is the start page, a 2x2 grid whose position 0 holds item 13, which is why
        // adapter position 0 later reaches the Z-Wave item on both screens.
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"layout_type\":\"GRID_2X2\","
                + "\"items_position\":[{\"item_id\":13,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":13,\"type\":\"zw\",\"title\":\"Dimmer\"}");
        signInAndSync();
        final StandInBox box = StandInBox.create();
        service = connectBox(box);
        // Registering node 2 before the set-up opens gives the dialog exactly one device to offer,
        // and the same node number is the one the page later drives on the box.
        ZwDeviceHandler.INSTANCE.addOrUpdateDevice(new ZwDevice(1, "Hall dimmer", (byte) 2, (byte) 0x11,
                new byte[] {0x26, 0x20, 0x60}, (byte) 4, (byte) 1, true, new ArrayList<>(), 0, new ArrayList<>()));

        // In edit mode the item's option 14 (add Z-Wave) opens the set-up.
        final EditPageActivity edit = Robolectric.buildActivity(EditPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditPageActivity.class).putExtra(BasePageActivity.PAGE_ID, 2)).setup().get();
        // Idling runs queued main-looper work so the fragment's list has bound its first row
        // before its view holder is looked up.
        idle();
        ((BasePageFragment) edit.getSupportFragmentManager().findFragmentById(R.id.container)).getRecyclerView()
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        choose(14);
        // The menu choice starts the set-up as a separate activity, and the recorded intent, with
        // whatever extras the edit screen put in it, is replayed to build that dialog.
        final Intent setUp = shadowOf(edit).getNextStartedActivity();
        final Activity dialog = Robolectric.buildActivity(AddZwDeviceActivityNormalMode.class, setUp).setup().get();
        // The only device is chosen; it has channels, so the channel step comes next.
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        ((EditText) dialog.findViewById(R.id.zw_channel)).setText("2");
        // A second press of the same button confirms the typed channel and moves on to the item
        // type step.
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        dialog.findViewById(R.id.add_item_type_spinner_button).performClick();
        // The dimmer value field filled next shows that position 5 of the type list is the choice
        // that leads to it.
        choosePosition(5);
        ((EditText) dialog.findViewById(R.id.zw_dimer_value)).setText("40");
        dialog.findViewById(R.id.base_dialog_button2).performClick();
        // A finishing dialog with RESULT_OK shows the set-up was accepted, but nothing stored is
        // checked here; the page below has to prove it.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Opened on the page, the item sets channel 2 of node 2 to 40.
        final NormalPageActivity page = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        final RecyclerView items = ((BasePageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container))
                .getRecyclerView();
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Integer.valueOf(40).equals is used so that a null level, before the box has heard
        // anything, fails the wait instead of throwing.
        await(() -> Integer.valueOf(40).equals(box.zwave().level(2, 2)));
    }
}
