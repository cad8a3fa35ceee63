/*
 * Drives edit mode across the page screens, AddItemActivity and their sub-screens under
 * Robolectric, after seeding the WhaleServer with Home, TV, Lamp and Bo and syncing them in.
 * Robolectric never starts activities itself, so buildFor and getNextStartedActivity supply the
 * intent for building the next screen, and returnResult hands a finished screen's result back.
 * page() measures and lays out a page's RecyclerView so its view holders exist. itemAt reads the
 * stored layout through the Repository to check what a screen wrote. Every MediaPlayer the app
 * creates is captured in players, so the sound tests can count and inspect them.
 */
package com.melravel.gewa.ecs.page.edit;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.choose;
import static com.melravel.gewa.TestHarness.choosePosition;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.popup;
import static com.melravel.gewa.TestHarness.signInAndSync;
import static com.melravel.gewa.TestHarness.startServer;
import static com.melravel.gewa.TestHarness.switchInHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.imageselector.SelectIconActivity;
import com.melravel.gewa.ecs.model.ContactItem;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.model.ItemPosition;
import com.melravel.gewa.ecs.model.PageItem;
import com.melravel.gewa.ecs.newitem.AddItemActivity;
import com.melravel.gewa.ecs.newitem.colorsselector.AddColorsActivity;
import com.melravel.gewa.ecs.newitem.communication.AddCommunicationFragment;
import com.melravel.gewa.ecs.newitem.iritem.AddItemFragment;
import com.melravel.gewa.ecs.newitem.pageitem.AddPageFragment;
import com.melravel.gewa.ecs.newitem.soundrecorder.SoundRecorderActivity;
import com.melravel.gewa.ecs.newitem.soundrecorder.playsound.PlaySoundFragment;
import com.melravel.gewa.ecs.page.normalmode.BasePageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityEditMode;
import com.melravel.gewa.ecs.recordir.SelectIrTypeActivityNormalMode;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.settings.SettingsActivity;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import standin.whale.WhaleServer;

/**
 * Edit mode through the page screens, signed in to the stand-in backend, whose items the sync
 * brings: Home (2×2 grid: the TV page, two empty cells, the Lamp IR item) and TV (rows: Bo).
 */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Repository repository = EcsDataHandlerFactory.getRepository();
    /**
     * Filled, in creation order, by the create listener set in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private WhaleServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.putItem("ann", "{\"id\":1,\"type\":\"shortcut_page\",\"page_layout\":{\"items_position\":[]}}");
        // Home is a 2×2 grid with TV at cell 0 and Lamp at cell 3; cells 1 and 2 are empty.
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"layout_type\":\"GRID_2X2\","
                + "\"items_position\":[{\"item_id\":11,\"position\":3},{\"item_id\":10,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":10,\"type\":\"page\",\"title\":\"TV\",\"page_layout\":{\"items_position\":[{\"item_id\":12,\"position\":0}]}}");
        // Lamp carries an IR code and the sound file id sounds/lamp.m4a, which the sound tests
        // write to disk themselves.
        server.putItem("ann", "{\"id\":11,\"type\":\"ir\",\"title\":\"Lamp\",\"ir_code\":\"0100000011223344\",\"sound_file_id\":\"sounds/lamp.m4a\"}");
        server.putItem("ann", "{\"id\":12,\"type\":\"contact\",\"title\":\"Bo\"}");
        signInAndSync();
        // Every player source reports a duration of 3000 ms with no preparation delay, which the
        // recorder shows as "3 s".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Granted so the sound recorder can start recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    @Test
    public void theHubsSwitchShowsThePageMenuWhichEntersEditModeWithOptionsOnEachItemAndLeavesIt() {
        final ActivityController<NormalPageActivity> off = Robolectric.buildActivity(NormalPageActivity.class).setup();
        idle();
        assertNull(off.get().findViewById(R.id.action_more));
        off.pause();
        switchInHub(R.string.settings_edit_mode, true);
        off.resume();
        // Back on the page, it starts again with the options button.
        assertTrue(off.get().isFinishing());
        final NormalPageActivity normal = Robolectric.buildActivity(NormalPageActivity.class,
                shadowOf(off.get()).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(normal.findViewById(R.id.action_more).isShown());
        normal.findViewById(R.id.action_more).performClick();
        choose(8);
        final Intent edit = shadowOf(normal).getNextStartedActivity();
        assertEquals(EditPageActivity.class.getName(), edit.getComponent().getClassName());

        final EditPageActivity activity = Robolectric.buildActivity(EditPageActivity.class, edit).setup().get();
        idle();
        final RecyclerView page = page(activity);
        // The 2×2 grid filled up to whole pages of cells, the free ones to add items in.
        assertEquals(8, page.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, itemView(page, 3).findViewById(R.id.more).getVisibility());
        assertEquals("Lamp", ((TextView) itemView(page, 3).findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.action_more).performClick();
        choose(7);
        assertEquals(NormalPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyCellsAddItemsThereOfTheChosenTypes() {
        final EditPageActivity edit = edit(2);
        itemView(page(edit), 1).performClick();
        AddItemActivity add = buildFor(edit, AddItemActivity.class);
        assertTrue(content(add) instanceof AddItemFragment);
        // The type popup: a page swaps in the page fragment, which keeps the slot.
        add.findViewById(R.id.add_item_type_spinner_button).performClick();
        choosePosition(3);
        assertTrue(content(add) instanceof AddPageFragment);
        ((EditText) add.findViewById(R.id.item_title)).setText("Rooms");
        shadowOf(add).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // itemAt reads Home's stored layout, so this checks the new page landed at cell 1.
        assertEquals("page", itemAt(2, 1).getType());

        // A contact takes a phone number.
        itemView(page(edit), 2).performClick();
        add = buildFor(edit, AddItemActivity.class);
        add.findViewById(R.id.add_item_type_spinner_button).performClick();
        choosePosition(6);
        assertTrue(content(add) instanceof AddCommunicationFragment);
        ((EditText) add.findViewById(R.id.item_title)).setText("Cy");
        ((EditText) add.findViewById(R.id.add_item_extras_text_input)).setText("0701234567");
        shadowOf(add).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(add.isFinishing());
        // Only the digits are compared, so any formatting in the stored number does not matter.
        assertEquals("0701234567", ((ContactItem) itemAt(2, 2)).getPhoneNumber().replaceAll("\\D", ""));

        final NormalPageActivity normal = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        assertEquals("Rooms", ((TextView) itemView(page(normal), 1).findViewById(R.id.text)).getText().toString());
        assertEquals("Cy", ((TextView) itemView(page(normal), 2).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void doneWithoutATypeShowsTheAlertAndStoresNothing() {
        final AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class, new Intent(app, AddItemActivity.class)
                .putExtra(AddItemActivity.PARENT_PAGE_ID, 2).putExtra(AddItemActivity.ITEM_POSITION, 1)).setup().get();
        idle();
        shadowOf(add).clickMenuItem(R.id.action_done);
        final Intent alert = shadowOf(add).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), alert.getComponent().getClassName());
        assertEquals(R.string.enter_type_title, alert.getIntExtra("title", 0));
        assertFalse(add.isFinishing());
        // Home still has two positions, so nothing was added.
        assertEquals(2, repository.getItem(2).map(p -> ((PageItem) p).getPageLayout().getItemsPosition().size()).blockingGet().intValue());
    }

    @Test
    public void anItemIsEditedWithANewTitleIconColoursAndRecordedSound() throws Exception {
        final EditPageActivity edit = edit(2);
        itemView(page(edit), 3).findViewById(R.id.more).performClick();
        choose(1);
        final AddItemActivity add = buildFor(edit, AddItemActivity.class);
        final EditText title = add.findViewById(R.id.item_title);
        assertEquals("Lamp", title.getText().toString());
        title.setText("Light");

        add.findViewById(R.id.icon).performClick();
        final SelectIconActivity icons = buildFor(add, SelectIconActivity.class);
        // The icon grid is the first child of display_area; it needs measure and layout before any
        // view holder exists.
        final RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) icons.findViewById(R.id.display_area)).getChildAt(0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        returnResult(add, icons);

        add.findViewById(R.id.image_colors).performClick();
        final AddColorsActivity colors = buildFor(add, AddColorsActivity.class);
        colors.findViewById(R.id.spinner_background_color_button).performClick();
        choosePosition(3);
        // Back finishes the colour screen with its result, which returnResult then hands to the
        // editor.
        colors.onBackPressed();
        returnResult(add, colors);

        add.findViewById(R.id.image_scanning_sound).performClick();
        final SoundRecorderActivity recorder = buildFor(add, SoundRecorderActivity.class);
        final String sound = record(recorder);
        recorder.findViewById(R.id.spinner_button).performClick();
        choosePosition(1);
        recorder.onBackPressed();
        returnResult(add, recorder);

        shadowOf(add).clickMenuItem(R.id.action_done);
        // The sound's row is written on the io thread.
        await(add::isFinishing);
        final EcsItem lamp = repository.getItem(11).blockingGet();
        assertEquals("Light", lamp.getTitle());
        assertTrue(lamp.getIcon().startsWith("resource://icn_"));
        assertEquals(0xFFD32F2F, lamp.getBackgroundColor());
        assertEquals(sound, lamp.getSoundFileId());
        assertTrue(lamp.hasSoundForClick());
        // The new sound has its storage row, for the storage sync to upload.
        assertTrue(GewaDatabase.Companion.getInstance().storageDao().exists(sound).blockingGet());
    }

    @Test
    public void anItemsSoundPlaysOnClickWithSoundsOnAndPlaysInItsEditorStillChosen() throws Exception {
        final File file = new File(FileUtil.relativeOrUriToAbsolute("sounds/lamp.m4a"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        final EcsItem lamp = repository.getItem(11).blockingGet();
        lamp.setSoundForClick(true);
        repository.update(lamp).blockingGet();
        switchInHub(R.string.settings_scanning_sound, true);
        final NormalPageActivity normal = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        itemView(page(normal), 3).performClick();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(players.get(0)).getDataSource());

        final EditPageActivity edit = edit(2);
        itemView(page(edit), 3).findViewById(R.id.more).performClick();
        choose(1);
        final AddItemActivity add = buildFor(edit, AddItemActivity.class);
        add.findViewById(R.id.image_scanning_sound).performClick();
        final SoundRecorderActivity recorder = buildFor(add, SoundRecorderActivity.class);
        assertTrue(content(recorder) instanceof PlaySoundFragment);
        assertEquals("3 s", ((TextView) recorder.findViewById(R.id.sound_end)).getText().toString());
        recorder.findViewById(R.id.play_sound_button).performClick();
        // 1100 ms of main-looper time moves playback past one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1 s", ((TextView) recorder.findViewById(R.id.sound_start)).getText().toString());
        assertEquals(View.GONE, recorder.findViewById(R.id.delete_button).getVisibility());
        // Three more seconds take playback past its 3000 ms end, after which delete shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.delete_button).getVisibility());
        recorder.onBackPressed();
        // Back returns with sound-for-click still set, because the choice was never changed.
        assertTrue(shadowOf(recorder).getResultIntent().getBooleanExtra("has_sound_for_click", false));
    }

    @Test
    public void backPlaysTheBackButtonSoundWhenSoundsAreOn() {
        switchInHub(R.string.settings_scanning_sound, true);
        GewaSettings.BACK_BUTTON_HAS_SOUND_FOR_CLICK.set(true);
        GewaSettings.BACK_BUTTON_SCANNING_SOUND.set("sounds/back.m4a");
        // Built without extras, since only its back handling is tested.
        final AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class).setup().get();
        idle();
        add.onBackPressed();
        assertTrue(add.isFinishing());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The player gets the absolute path FileUtil resolves from the setting's relative value.
        assertEquals(DataSource.toDataSource(FileUtil.relativeOrUriToAbsolute("sounds/back.m4a")), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void itemOptionsAddAShortcutAndOpenTheirScreens() {
        final EditPageActivity home = edit(2);
        itemView(page(home), 3).findViewById(R.id.more).performClick();
        choose(0);
        assertTrue(repository.isShortcut(repository.getItem(11).blockingGet()).blockingGet());
        itemView(page(home), 3).findViewById(R.id.more).performClick();
        choose(3);
        final Intent recordIr = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectIrTypeActivityEditMode.class.getName(), recordIr.getComponent().getClassName());
        assertEquals(11, recordIr.getIntExtra(SelectIrTypeActivityNormalMode.ITEM_ID, 0));

        shadowOf(home).clickMenuItem(R.id.action_more);
        choose(17);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The shortcuts are edited as the shortcut page.
        shadowOf(home).clickMenuItem(R.id.action_more);
        choose(10);
        assertEquals(1, content(home).getArguments().getInt(BasePageActivity.PAGE_ID));
        assertEquals("Lamp", ((TextView) itemView(page(home), 0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aLinkGetsAnItemOfItsPageAndOpensIt() {
        // createItem assigns an id, which the new position on Home uses.
        final EcsItem link = repository.createItem("link");
        link.setTitle("Go");
        repository.update(link).blockingGet();
        final PageItem home = (PageItem) repository.getItem(2).blockingGet();
        // Adding to the loaded layout and updating Home stores the link at cell 1.
        home.getPageLayout().getItemsPosition().add(new ItemPosition(link.getId(), 1));
        repository.update(home).blockingGet();

        final EditPageActivity edit = edit(2);
        itemView(page(edit), 1).findViewById(R.id.more).performClick();
        // Option 18 on the link opens LinkItemPickerActivity for a result.
        choose(18);
        final LinkItemPickerActivity picker = Robolectric.buildActivity(LinkItemPickerActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        idle();
        // The page's other items, in the order of its layout: Lamp, TV.
        final RecyclerView items = picker.findViewById(R.id.items_list);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 4000);
        // The link itself is not offered, leaving Lamp and TV.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("TV", ((TextView) itemView(items, 1).findViewById(R.id.text)).getText().toString());
        itemView(items, 1).performClick();
        idle();
        assertTrue(picker.isFinishing());

        shadowOf(edit).clickMenuItem(R.id.action_more);
        choose(7);
        final NormalPageActivity normal = Robolectric.buildActivity(NormalPageActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        idle();
        // Tapping the link on a normal page opens the page it now points to, TV (id 10).
        itemView(page(normal), 1).performClick();
        idle();
        assertEquals(10, content(normal).getArguments().getInt(BasePageActivity.PAGE_ID));
    }

    @Test
    public void movesStayWithinThePage() {
        final EditPageActivity home = edit(2);
        // Grid: an item moves into any cell of the filled-up grid but not before the first.
        assertOptions(home, 0, false, true);
        assertOptions(home, 3, true, true);
        // Rows: not past the last item, into the slot for a new one.
        assertOptions(edit(10), 0, false, false);

        itemView(page(home), 3).findViewById(R.id.more).performClick();
        // Option 4 moves Lamp up one cell, from 3 to 2.
        choose(4);
        idle();
        assertEquals(11, itemAt(2, 2).getId());
        assertEquals("Lamp", ((TextView) itemView(page(home), 2).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void deleteTakesTheItemOffThePageAndClearsItsSound() throws Exception {
        final File file = new File(FileUtil.relativeOrUriToAbsolute("sounds/lamp.m4a"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        final StorageFile row = new StorageFile();
        row.setId("sounds/lamp.m4a");
        row.setRelativePath("sounds/lamp.m4a");
        GewaDatabase.Companion.getInstance().storageDao().insert(row).blockingGet();

        final EditPageActivity home = edit(2);
        itemView(page(home), 3).findViewById(R.id.more).performClick();
        choose(6);
        idle();
        assertNull(itemAt(2, 3));
        repository.getItem(11).test().assertError(NoSuchElementException.class);
        // Polls until the storage row has been marked deleted.
        await(() -> GewaDatabase.Companion.getInstance().storageDao().getFileById("sounds/lamp.m4a").blockingGet().isDeleted());
        assertTrue(GewaDatabase.Companion.getInstance().storageDao().getFileById("sounds/lamp.m4a").blockingGet().isModified());
    }

    /** Records on the recorder's start screen into the file the recorder names; returns its id. */
    private static String record(SoundRecorderActivity recorder) throws Exception {
        idle();
        recorder.findViewById(R.id.record_button).performClick();
        idle();
        // The recorder keeps the new sound's id in this private field; recording goes to the id
        // plus "_temp".
        final String id = ReflectionHelpers.getField(recorder, "mRecordingSoundId");
        // The shadow recorder writes nothing: the sound it would have written.
        Files.write(new File(FileUtil.relativeOrUriToAbsolute(id + "_temp")).toPath(), new byte[] {7, 7, 7});
        recorder.findViewById(R.id.stop_button).performClick();
        // After stop, 300 ms of main-looper time is enough for the temp file to become the id's
        // own file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(new File(FileUtil.relativeOrUriToAbsolute(id)).exists());
        return id;
    }

    private void assertOptions(EditPageActivity activity, int position, boolean up, boolean down) {
        itemView(page(activity), position).findViewById(R.id.more).performClick();
        final ListView list = popup();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's menu_item_index tag is its option id; only 4 (up) and 5 (down) are
            // checked against the expected enabled state.
            final int option = (int) list.getAdapter().getView(i, null, list).getTag(R.id.menu_item_index);
            if (option == 4 || option == 5) {
                assertEquals(option == 4 ? up : down, list.getAdapter().isEnabled(i));
            }
        }
        choose(9);
    }

    private EcsItem itemAt(int pageId, int position) {
        final PageItem page = (PageItem) repository.getItem(pageId).blockingGet();
        // Scans the stored layout for the slot; with no item there, as after a delete, the result
        // is null.
        for (ItemPosition itemPosition : page.getPageLayout().getItemsPosition()) {
            if (itemPosition.getPosition() == position) {
                return repository.getItem(itemPosition.getItemId()).blockingGet();
            }
        }
        return null;
    }

    private EditPageActivity edit(int pageId) {
        final EditPageActivity activity = Robolectric.buildActivity(EditPageActivity.class,
                new Intent(app, EditPageActivity.class).putExtra(BasePageActivity.PAGE_ID, pageId)).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the other one started, as the system would. */
    private static <T extends Activity> T buildFor(Activity from, Class<T> type) {
        // Idles first so a pending start is recorded. Peeking leaves the intent queued, so a later
        // returnResult can still take it.
        idle();
        final Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void returnResult(Activity to, Activity from) {
        // Delivers the sub-screen's result code and data against the intent that started it, as
        // the system would on return.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static Fragment content(Activity activity) {
        final FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        final Fragment container = fragments.findFragmentById(R.id.container);
        // Page screens keep their fragment in R.id.container; other screens use R.id.display_area.
        return container != null ? container : fragments.findFragmentById(R.id.display_area);
    }

    private static RecyclerView page(Activity activity) {
        final RecyclerView page = (RecyclerView) content(activity).getView();
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000 by 4000 layout then creates
        // holders for every visible row.
        page.measure(0, 0);
        page.layout(0, 0, 1000, 4000);
        return page;
    }

    private static View itemView(RecyclerView page, int position) {
        // The holder is null for a position that has not been laid out.
        return page.findViewHolderForAdapterPosition(position).itemView;
    }
}
