/*
 * Exercises the settings hub and the screens its rows open, against a server that setUp starts and
 * sets to offer app version 7 with a 100,000-byte package. Rows are reached through helpers: row
 * finds the list that is the drawer's first child, rowText reads one view of a row, and clickRow
 * clicks a row and returns the intent the hub started. Tests compare that intent's class name or
 * replay it with Robolectric.buildActivity. updateIntent waits until row 1 reports an update
 * before clicking it, so the intent it returns carries the version info the update screen needs.
 * The tests cover the notification entry and sign out, recording the back-button sound,
 * downloading and installing the update, and the offline case.
 */
package com.melravel.gewa.settings;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.signIn;
import static com.melravel.gewa.TestHarness.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.settings.firmware.FirmwareUpdateActivity;
import com.melravel.gewa.settings.soundrecorder.SoundRecorderActivitySettingMode;
import com.melravel.gewa.settings.update.UpdateAppActivitySettingsMode;
import com.melravel.gewa.settings.update.UpdateAppFragment;
import com.melravel.gewa.settings.zwdevice.ZwDeviceListActivity;
import com.melravel.gewa.setup.ConnectMultiboxActivity;
import com.melravel.gewa.setup.SetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.multibox.ShadowMultiboxUsbManager;
import standin.whale.WhaleServer;

/**
 * The settings hub opened from the box link's notification, signed in to the stand-in backend,
 * which offers version 7 of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiboxUsbManager.class)
public class SettingsActivityTest {
    /**
     * One static array is shared by all tests; setUp writes 7 into its last byte each run, so the
     * package has a non-zero byte that the provider read must return.
     */
    private static final byte[] APK = new byte[100_000];

    private final Application app = RuntimeEnvironment.getApplication();
    private WhaleServer server;

    @Before
    public void setUp() {
        server = startServer();
        signIn();
        APK[99_999] = 7;
        server.setAppVersion(7, "Faster pages", APK);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNotificationOpensTheHubWhoseRowsOpenTheirScreensAndSignOut() {
        // Creating and starting AbService posts its foreground notification, and the intent saved
        // in that notification's PendingIntent is what a tap would open.
        final ServiceController<AbService> service = Robolectric.buildService(AbService.class).create().startCommand(0, 1);
        final Intent fromNotification = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        // Only the saved intent is needed, so the service is destroyed at once.
        service.destroy();
        final SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, fromNotification).setup().get();
        // Row 1's subtitle changes only after the server has answered about version 7, so the test
        // waits for it before clicking through the rows.
        await(() -> rowText(hub, 1, R.id.item_sub_title).equals(app.getString(R.string.settings_update_available)));

        // Rows 0 to 4 each start one screen, so only the started class is compared, except the
        // update row, whose intent must also carry NEW_VERSION_INFO.
        assertEquals(SoundRecorderActivitySettingMode.class.getName(), clickRow(hub, 0).getComponent().getClassName());
        final Intent update = clickRow(hub, 1);
        assertEquals(UpdateAppActivitySettingsMode.class.getName(), update.getComponent().getClassName());
        assertTrue(update.hasExtra(UpdateAppFragment.NEW_VERSION_INFO));
        assertEquals(ConnectMultiboxActivity.class.getName(), clickRow(hub, 2).getComponent().getClassName());
        assertEquals(FirmwareUpdateActivity.class.getName(), clickRow(hub, 3).getComponent().getClassName());
        assertEquals(ZwDeviceListActivity.class.getName(), clickRow(hub, 4).getComponent().getClassName());

        // Row 5 shows the signed-in user's name and, unlike the rows above, opens the drawer
        // instead of a new screen.
        assertEquals("ann", rowText(hub, 5, R.id.item_title));
        row(hub, 5).performClick();
        // The DrawerLayout is found as the parent of nav_view, and it must be open on the START
        // side.
        assertTrue(((DrawerLayout) hub.findViewById(R.id.nav_view).getParent()).isDrawerOpen(GravityCompat.START));
        assertEquals("ann", ((TextView) hub.findViewById(R.id.title)).getText().toString());
        ((RecyclerView) hub.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the drawer list's first entry signs out, and the hub finishes asynchronously,
        // so the test waits instead of asserting at once.
        await(hub::isFinishing);
        // Sign out leaves the auth token empty and starts SetupActivity.
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        assertEquals(SetupActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Signed out, the notification's intent opens the sign-in, not the hub.
        final SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, fromNotification).setup().get();
        // A new hub built from the same saved intent shows that the redirect depends on the
        // sign-in state, not on where the intent came from.
        assertEquals(SetupActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordedBackButtonSoundIsKeptInTheSettingsAndStorage() throws Exception {
        // The setting is cleared first, so that the later equality with the new recording's id can
        // only come from this recording.
        GewaSettings.BACK_BUTTON_SCANNING_SOUND.set("");
        final SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // RECORD_AUDIO is granted before the recorder screen is built, so that it can record when
        // the button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final SoundRecorderActivitySettingMode recorder =
                Robolectric.buildActivity(SoundRecorderActivitySettingMode.class, clickRow(hub, 0)).setup().get();
        recorder.findViewById(R.id.record_button).performClick();
        // Idling lets the recorder add its display fragment, whose arguments name the recording
        // file this test then writes next to.
        idle();
        final String recording = recorder.getSupportFragmentManager().findFragmentById(R.id.display_area)
                .getArguments().getString("temp_file_record_voice");
        // The microphone's bytes, where the recorder writes them until it stops.
        Files.write(new File(app.getFilesDir(), recording + "_temp").toPath(), new byte[] {1, 2, 3});
        // ShadowMediaPlayer plays only sources registered with it, so the final file is registered
        // with a 1000 ms duration and no preparation delay so the recorder's player can open it
        // after stop.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getFilesDir(), recording).getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        recorder.findViewById(R.id.stop_button).performClick();
        // Advancing the main looper by 200 ms runs the work that the stop button scheduled, before
        // the screen is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Leaving the recorder with back is what stores the recording as the back-button sound, so
        // the setting is read only after this call.
        recorder.onBackPressed();
        final String id = GewaSettings.BACK_BUTTON_SCANNING_SOUND.get();
        assertEquals(recording, id);
        // Storage is written asynchronously, so the test polls the DAO until the id exists.
        await(() -> GewaDatabase.Companion.getInstance().storageDao().exists(id).blockingGet());
    }

    @Test
    public void theUpdateDownloadsWithProgressThenInstallsThroughTheFileProvider() throws Exception {
        // Opened without version info, the button has nothing to download.
        Robolectric.buildActivity(UpdateAppActivitySettingsMode.class,
                new Intent(app, UpdateAppActivitySettingsMode.class)).setup().get().findViewById(R.id.button).performClick();

        // Built from the hub's intent, this screen carries version 7's info and shows its release
        // text.
        final UpdateAppActivitySettingsMode screen = Robolectric.buildActivity(UpdateAppActivitySettingsMode.class, updateIntent()).setup().get();
        final TextView info = screen.findViewById(R.id.update_info);
        assertTrue(info.getText().toString().contains("Faster pages"));

        screen.findViewById(R.id.button).performClick();
        final ProgressBar progress = screen.findViewById(R.id.download_progress);
        // Progress must reach 100 first, then the status text switches to done and the button's
        // label changes to install.
        await(() -> progress.getProgress() == 100);
        await(() -> info.getText().toString().equals(app.getString(R.string.download_status_done)));
        assertEquals(app.getString(R.string.update_info_install), ((TextView) screen.findViewById(R.id.button)).getText().toString());

        screen.findViewById(R.id.button).performClick();
        final Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent points at a provider content URI instead of a file path, with read
        // permission granted, so the installer can open it.
        assertEquals("content://com.melravel.gewa.provider/update/gewa.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Read through the provider as the installer would (left open: closing it fails on this JDK).
        assertArrayEquals(APK, app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void offlineTheButtonIsOffAndCancelStopsTheNotices() {
        // The intent is fetched while the network is still up, because updateIntent needs the hub
        // to see the update; only then is the network removed.
        final Intent update = updateIntent();
        // A null active network makes the update screen treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final UpdateAppActivitySettingsMode screen = Robolectric.buildActivity(UpdateAppActivitySettingsMode.class, update).setup().get();
        assertFalse(screen.findViewById(R.id.button).isEnabled());
        assertEquals(app.getString(R.string.internet_disconnected), ((TextView) screen.findViewById(R.id.update_info)).getText().toString());

        // The flag is set to true first, so that clearing it can be seen as the cancel button's
        // effect.
        GewaConfigSettings.NOTIFY_ABOUT_NEW_GEWA_UPDATE.set(true);
        screen.findViewById(R.id.base_dialog_button_cancel).performClick();
        assertFalse(GewaConfigSettings.NOTIFY_ABOUT_NEW_GEWA_UPDATE.get());
        assertTrue(screen.isFinishing());
    }

    /**
     * Each call builds a fresh hub and waits for row 1 to report the update, because only then
     * does its intent carry the version info.
     */
    private Intent updateIntent() {
        final SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        await(() -> rowText(hub, 1, R.id.item_sub_title).equals(app.getString(R.string.settings_update_available)));
        return clickRow(hub, 1);
    }

    private static View row(SettingsActivity hub, int position) {
        // The list is taken as the DrawerLayout's first child, reached by going up from nav_view,
        // so every row lookup in this class depends on that layout.
        final RecyclerView list = (RecyclerView) ((DrawerLayout) hub.findViewById(R.id.nav_view).getParent()).getChildAt(0);
        // Only rows that have been laid out have a view holder, so positions beyond them return
        // null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(SettingsActivity hub, int position, int id) {
        return ((TextView) row(hub, position).findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call sees only
     * the intent started by its own click.
     */
    private static Intent clickRow(SettingsActivity hub, int position) {
        row(hub, position).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }
}
