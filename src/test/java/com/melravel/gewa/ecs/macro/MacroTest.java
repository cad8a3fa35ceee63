/*
 * Drives macro pages and IR recording through real activities under Robolectric. setUp seeds the
 * WhaleServer with the items the class comment describes, then signs in and syncs, so every test
 * reads them from the local database. Helpers build the next screen from the intent the previous
 * one started (next) and find the list a screen shows (list). They read row titles by binding one
 * holder per position (titles) and open an entry's options popup, listing its option ids (options,
 * ids). The IR tests attach a StandInBox through AbService and inspect the packages it receives;
 * tearDown stops the server and the box service together.
 */
package com.melravel.gewa.ecs.macro;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.choose;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.popup;
import static com.melravel.gewa.TestHarness.signInAndSync;
import static com.melravel.gewa.TestHarness.startServer;
import static com.melravel.gewa.TestHarness.stop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.TestHarness;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.ecs.macro.delaypicker.DelayPickerActivity;
import com.melravel.gewa.ecs.macro.iritempicker.IrItemPickerActivity;
import com.melravel.gewa.ecs.macro.itemtypepicker.SelectItemTypeActivity;
import com.melravel.gewa.ecs.macro.newmacro.NewMacroInfoActivity;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.ecs.page.edit.EditPageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.BasePageFragment;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityEditMode;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityNormalMode;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.multibox.ShadowMultiboxUsbManager;
import standin.multibox.StandInBox;
import standin.whale.WhaleServer;

/**
 * Macros and IR recording, signed in to the stand-in backend, whose items the sync brings: the
 * start page (rows: the Lamp IR item without a code, the Evening macro, the empty Morning macro,
 * the TV and Radio IR items), and Evening = Lamp, TV, a 1 s delay, Radio, with its own copies of
 * TV and Radio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiboxUsbManager.class)
public class MacroTest {
    private WhaleServer server;
    /**
     * Null unless a test calls connectBox; tearDown passes it to stop either way.
     */
    private ServiceController<AbService> box;

    @Before
    public void setUp() {
        server = startServer();
        server.putItem("ann", "{\"id\":1,\"type\":\"shortcut_page\"}");
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"items_position\":["
                + "{\"item_id\":20,\"position\":0},{\"item_id\":30,\"position\":1},{\"item_id\":31,\"position\":2},"
                + "{\"item_id\":23,\"position\":3},{\"item_id\":24,\"position\":4}]}}");
        // Lamp has no ir_code, so tapping it on the start page starts recording rather than
        // sending.
        server.putItem("ann", "{\"id\":20,\"type\":\"ir\",\"title\":\"Lamp\"}");
        server.putItem("ann", "{\"id\":21,\"type\":\"ir\",\"title\":\"TV\",\"ir_code\":\"0100000011223344\"}");
        server.putItem("ann", "{\"id\":22,\"type\":\"ir\",\"title\":\"Radio\",\"ir_code\":\"0100000055667788\"}");
        server.putItem("ann", "{\"id\":23,\"type\":\"ir\",\"title\":\"TV\"}");
        server.putItem("ann", "{\"id\":24,\"type\":\"ir\",\"title\":\"Radio\"}");
        server.putItem("ann", "{\"id\":31,\"type\":\"macro\",\"title\":\"Morning\"}");
        // Entries refer to items by id, except the delay 40, which is defined inline.
        server.putItem("ann", "{\"id\":30,\"type\":\"macro\",\"title\":\"Evening\",\"items\":[{\"id\":20,\"type\":\"ir\"},"
                + "{\"id\":21,\"type\":\"ir\"},{\"id\":40,\"type\":\"delay\",\"title\":\"Wait 1 s\",\"delay\":1000},{\"id\":22,\"type\":\"ir\"}]}");
        signInAndSync();
    }

    @After
    public void tearDown() {
        stop(server, box);
    }

    @Test
    public void theMacroPageListsTheEntriesAndTheirOptions() {
        final MacroPageActivity macro = macroPage(30);
        assertEquals("Evening", ((TextView) macro.findViewById(R.id.base_dialog_title)).getText().toString());
        // Four entries plus a trailing row with no text view, which titles() reports as "".
        assertEquals(List.of("Lamp", "TV", "Wait 1 s", "Radio", ""), titles(macro));

        final ListView options = options(macro, 0);
        assertEquals(List.of(4, 5, 2, 6, 9), ids(options));
        // Option 2 on Lamp starts the edit-mode IR recorder for item 20, for a result with request
        // code 1114.
        choose(2);
        final Intent record = shadowOf(macro).getNextStartedActivity();
        assertEquals(SelectIrTypeActivityEditMode.class.getName(), record.getComponent().getClassName());
        assertEquals(20, record.getIntExtra(SelectIrTypeActivityNormalMode.ITEM_ID, 0));
        assertEquals(1114, shadowOf(macro).getNextStartedActivityForResult().requestCode);

        // Opens the first entry's options again; option 5 then moves Lamp below TV.
        options(macro, 0);
        choose(5);
        assertEquals(List.of("TV", "Lamp", "Wait 1 s", "Radio", ""), titles(macro));
        // A freshly built page shows the same order, so the move was stored and not only shown.
        assertEquals(List.of("TV", "Lamp", "Wait 1 s", "Radio", ""), titles(macroPage(30)));
    }

    @Test
    public void entriesMoveAndAreDeletedWithinTheirBounds() {
        final MacroPageActivity macro = macroPage(30);
        // The first entry does not move up, the last not down (options 4 and 5).
        assertFalse(options(macro, 0).getAdapter().isEnabled(0));
        choose(9);
        // Entry 3 is Radio, the last entry.
        assertFalse(options(macro, 3).getAdapter().isEnabled(1));
        choose(9);

        // A delay lives only in the macro; another entry's item goes with it.
        options(macro, 2);
        // Option 6 removes the delay entry.
        choose(6);
        assertEquals(List.of("Lamp", "TV", "Radio", ""), titles(macro));
        final ListView lamp = options(macro, 0);
        // Option 6 on Lamp removes the entry and, as body(20) shows, deletes item 20 from the
        // items dao too.
        choose(6);
        assertEquals(List.of("TV", "Radio", ""), titles(macro));
        assertNull(GewaDatabase.Companion.getInstance().itemsDao().body(20));
        // The deleted entry is no longer selected: a second tap on its menu deletes nothing more.
        final int delete = ids(lamp).indexOf(6);
        // performItemClick needs a row view, so the adapter builds one for the delete position in
        // the popup opened before.
        lamp.performItemClick(lamp.getAdapter().getView(delete, null, lamp), delete, delete);
        idle();
        assertEquals(List.of("TV", "Radio", ""), titles(macro));
    }

    @Test
    public void editModeCreatesAMacroThroughTheNewMacroDialog() {
        final EditPageActivity edit = Robolectric.buildActivity(EditPageActivity.class,
                new Intent().putExtra(BasePageActivity.PAGE_ID, 2)).setup().get();
        idle();
        list(edit).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        choose(16);
        final NewMacroInfoActivity info = next(edit, NewMacroInfoActivity.class);
        info.findViewById(R.id.base_dialog_button2).performClick();
        assertEquals("Morning", ((TextView) next(info, MacroPageActivity.class).findViewById(R.id.base_dialog_title)).getText().toString());
    }

    @Test
    public void irItemsAndDelaysAreAddedThroughThePickers() {
        final MacroPageActivity macro = macroPage(30);
        row(macro, 4).performClick();
        final SelectItemTypeActivity irType = next(macro, SelectItemTypeActivity.class);
        irType.findViewById(R.id.base_dialog_button2).performClick();
        assertTrue(irType.isFinishing());
        final Activity irPicker = next(irType, IrItemPickerActivity.class);
        assertEquals(List.of("Lamp", "TV", "Radio"), titles(irPicker));
        row(irPicker, 2).performClick();
        idle();
        assertTrue(irPicker.isFinishing());

        row(macro, 5).performClick();
        final SelectItemTypeActivity type = next(macro, SelectItemTypeActivity.class);
        ((RadioGroup) ((ViewGroup) type.findViewById(R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        type.findViewById(R.id.base_dialog_button2).performClick();
        final DelayPickerActivity delay = next(type, DelayPickerActivity.class);
        delay.findViewById(R.id.plus_btn).performClick();
        delay.findViewById(R.id.plus_btn).performClick();
        delay.findViewById(R.id.base_dialog_button2).performClick();
        idle();
        assertTrue(delay.isFinishing());
        assertEquals(List.of("Lamp", "TV", "Wait 1 s", "Radio", "Radio", "Wait 3 s", ""), titles(macro));
    }

    @Test
    public void aRecordedIrCodeIsStoredAndSentWhenTheItemOpens() {
        final StandInBox standIn = connectBox();
        final NormalPageActivity page = startPage();
        row(page, 0).performClick();
        final Activity record = next(page, SelectIrTypeActivityNormalMode.class);
        await(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertEquals(1, standIn.countReceived(StandInBox.RECORD_IR));

        row(startPage(), 0).performClick();
        // awaitReceived waits up to 5000 ms for the first SEND_CODE package.
        assertTrue(standIn.awaitReceived(StandInBox.SEND_CODE, 1, 5000));
        // The box's code, its duration (bytes 2 and 3) set to the tap's 500 ms.
        assertArrayEquals(new byte[] {1, 0, 1, (byte) 0xF4, 0x5A, 1}, sent(standIn).get(0));
    }

    @Test
    public void aMacroSendsItsCodesInOrderWithItsDelays() {
        final StandInBox standIn = connectBox();
        row(startPage(), 1).performClick();
        assertTrue(standIn.awaitReceived(StandInBox.SEND_CODE, 1, 5000));
        final long first = System.currentTimeMillis();
        assertTrue(standIn.awaitReceived(StandInBox.SEND_CODE, 2, 5000));
        // The macro's delay is 1000 ms; the bound of 900 ms is taken from when the first package
        // was seen.
        assertTrue(System.currentTimeMillis() - first >= 900);
        assertArrayEquals(new byte[] {1, 0, 1, (byte) 0xF4, 0x11, 0x22, 0x33, 0x44}, sent(standIn).get(0));
        assertArrayEquals(new byte[] {1, 0, 1, (byte) 0xF4, 0x55, 0x66, 0x77, (byte) 0x88}, sent(standIn).get(1));
    }

    private StandInBox connectBox() {
        final StandInBox standIn = StandInBox.create();
        // The harness attaches the box through AbService; the controller is kept for tearDown.
        box = TestHarness.connectBox(standIn);
        return standIn;
    }

    private static List<byte[]> sent(StandInBox standIn) {
        // SEND_CODE payloads only, in the order the box received them.
        return standIn.received().stream().filter(p -> p.command() == StandInBox.SEND_CODE).map(StandInBox.Package::data).toList();
    }

    private static NormalPageActivity startPage() {
        // Without a PAGE_ID extra the page shows the start page, Home, as the row positions used
        // here show.
        final NormalPageActivity activity = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        return activity;
    }

    private static MacroPageActivity macroPage(int id) {
        final MacroPageActivity activity = Robolectric.buildActivity(MacroPageActivity.class,
                new Intent().putExtra(MacroPageActivity.ITEM_ID, id)).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the last started screen is of another type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        // Page screens keep their list inside the fragment in R.id.container; the other screens
        // show R.id.items_list directly.
        return activity instanceof BasePageActivity
                ? ((BasePageFragment<?>) ((BasePageActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container)).getRecyclerView()
                : activity.findViewById(R.id.items_list);
    }

    private static View row(Activity activity, int position) {
        // Only rows that have been laid out have a holder; for any other position the holder is
        // null.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Activity activity) {
        final List<String> titles = new ArrayList<>();
        final RecyclerView.Adapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            final TextView text = holder.itemView.findViewById(R.id.text);
            titles.add(text == null ? "" : text.getText().toString());
        }
        return titles;
    }

    /** Opens the entry's options through its "more" button. */
    private static ListView options(MacroPageActivity macro, int position) {
        row(macro, position).findViewById(R.id.more).performClick();
        // popup() returns the list of the options window the click just opened.
        return popup();
    }

    private static List<Integer> ids(ListView options) {
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Each adapter entry is an OptionsMenuItem; its id is what choose() selects by.
            ids.add(((OptionsMenuItem) options.getAdapter().getItem(i)).getId());
        }
        return ids;
    }
}
