/*
 * Tests the box firmware update. Each test plugs in a StandInBox in bootloader mode, binds
 * FirmwareUpdateActivity to a FirmwareLoader that the test holds, and follows the screen's title
 * text as the loader reports progress. openUpdate and closeUpdate are paired through the screen
 * and loader fields. closeUpdate also runs from tearDown and does nothing once screen is null. The
 * tests cover a full transfer compared line by line with the bundled file, failure for a wrong
 * product id and for a box that stops answering, a package split over two reads after which the
 * screen goes away, and ProductFile's header parsing and checksum check.
 */
package com.melravel.gewa.settings.firmware;

import static com.melravel.gewa.TestHarness.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.firmware.FirmwareLoader;
import com.melravel.gewa.abiliabox.firmware.ProductFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.multibox.ShadowMultiboxUsbManager;
import standin.multibox.StandInBox;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiboxUsbManager.class)
public class FirmwareUpdateActivityTest {
    /**
     * Holds the zip written by the ProductFile test; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private StandInBox box;
    private ServiceController<FirmwareLoader> loader;
    private ActivityController<FirmwareUpdateActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        closeUpdate();
        StandInBox.reset();
    }

    /**
     * Plugs in a box in bootloader mode with these ids (the file's are 01 02 03), opens the update
     * screen as the settings hub does, with FirmwareLoader as the service it binds, and presses
     * the box's power button.
     */
    private TextView openUpdate(int productId, boolean silent) {
        box = StandInBox.create();
        box.attachUsb();
        box.enterBootloader(productId, 2, 3);
        box.setSilent(silent);
        // The loader is created directly so the test can call it, and binding to FirmwareLoader is
        // routed to its own binder, so the screen talks to this same instance.
        loader = Robolectric.buildService(FirmwareLoader.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FirmwareLoader.class), loader.get().onBind(null));
        screen = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                FirmwareUpdateActivity.createIntent(app)).setup();
        // Idling runs the screen's start-up, during which it stops AbService; the next stopped
        // service must be that one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AbService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        final TextView text = screen.get().findViewById(R.id.base_dialog_title);
        assertEquals(app.getString(R.string.firmware_update_press_power_button), text.getText().toString());
        // The power button is pressed only after the prompt is checked, and that press is what
        // lets the transfer begin.
        box.pressPowerButton();
        return text;
    }

    private void closeUpdate() {
        // screen marks an open update and is cleared here, so a later call, such as tearDown after
        // a test already closed it, skips both destroys.
        if (screen != null) {
            screen.destroy();
            loader.destroy();
            screen = null;
        }
    }

    @Test
    public void updateSendsTheWholeFileToTheBox() throws Exception {
        final TextView text = openUpdate(1, false);
        await(() -> app.getString(R.string.firmware_update_done).contentEquals(text.getText()), 0);
        assertTrue(box.firmwareDone());
        // The box must have received exactly the lines of the bundled firmware_36_1_30.ghex, in
        // the same order.
        final byte[][] lines = new ProductFile("firmware_36_1_30.ghex").getData();
        final List<byte[]> received = box.firmwareLines();
        assertEquals(lines.length, received.size());
        for (int i = 0; i < lines.length; i++) {
            assertArrayEquals(lines[i], received.get(i));
        }
    }

    @Test
    public void otherProductOrSilentBoxFails() throws Exception {
        final String failed = app.getString(R.string.firmware_update_failed);
        // Product id 9 differs from the file's 01, so the update must fail before a single line is
        // sent.
        final TextView other = openUpdate(9, false);
        await(() -> failed.contentEquals(other.getText()), 0);
        assertTrue(box.firmwareLines().isEmpty());
        // Closing here lets the second openUpdate start with a new box, loader and screen.
        closeUpdate();

        // The box sends its info package, then answers nothing: the update gives up after 5 s.
        final TextView text = openUpdate(1, true);
        final String started = app.getString(R.string.firmware_update_progress, 0);
        await(() -> started.contentEquals(text.getText()), 0);
        // The loader sets its five-second timeout just after reporting the start; the clock stands till then.
        await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 4000, 0);
        // At four seconds, one short of the timeout, the text must still show the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(started, text.getText().toString());
        // The fifth second fires the timeout, and the text switches to failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(failed, text.getText().toString());
    }

    @Test
    public void aSplitInfoPackageGoesOnAndTheLoaderOutlivesItsScreen() throws Exception {
        final TextView text = openUpdate(1, true);
        await(() -> app.getString(R.string.firmware_update_progress, 0).contentEquals(text.getText()), 0);
        // The box's second info package comes in two reads: the first line goes out.
        loader.get().onReceivedData(new byte[] {2, 3, 1});
        loader.get().onReceivedData(new byte[] {2, -8});
        // Exactly one line sent shows that the loader joined the two reads into one package
        // instead of handling either piece alone.
        await(() -> box.firmwareLines().size() == 1, 0);
        // The screen goes while the loader waits for the box; its timeout then finds no listener.
        screen.destroy();
        screen = null;
        // Six seconds takes the main looper past the five-second timeout with no screen attached;
        // the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The loader is destroyed here because screen is already null, so closeUpdate in tearDown
        // skips it.
        loader.destroy();
    }

    @Test
    public void productFileReadsHeaderBytesAndRejectsALineWithABadChecksum() throws Exception {
        // A zip added as an asset path makes its two entries under assets/ readable as assets,
        // which is where ProductFile looks them up by name.
        final File apk = tmp.newFile("bad.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/bad.ghex"));
            zip.write("MELRAVEL 01 02 03\n:0400000001020304F3\n".getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("assets/high.ghex"));
            // high.ghex has header bytes 81 and FF, above 7F, to show that they parse as two-digit
            // hex and come back as the matching byte values.
            zip.write("MELRAVEL 81 02 FF\n:0400000001020304F2\n".getBytes(UTF_8));
        }
        app.getAssets().addAssetPath(apk.getPath());
        // Header fields are hex bytes up to FF.
        final ProductFile high = new ProductFile("high.ghex");
        assertEquals((byte) 0x81, high.getProductId());
        assertEquals((byte) 0xFF, high.getBootloaderVersion());
        // The constructor reads the whole file, so a bad data line makes construction itself fail,
        // with exactly this message.
        final IllegalStateException e = assertThrows(IllegalStateException.class, () -> new ProductFile("bad.ghex"));
        assertEquals("ProductFile: Line checksum in file invalid", e.getMessage());
    }
}
