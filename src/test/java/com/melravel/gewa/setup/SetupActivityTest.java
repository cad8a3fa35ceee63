/*
 * Drives the SetupActivity sign-in screen against a WhaleServer: the user name and password are
 * typed into the fields and the sign-in button is clicked, then the error text, the stored token
 * and whether the activity finishes are checked. The second test leaves the screen while the
 * licence reply is still pending, then shows that NormalPageActivity sends the user back to
 * SetupActivity. The server is stopped after every test.
 */
package com.melravel.gewa.setup;

import static com.melravel.gewa.TestHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.preferences.ConfigSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * Each test instance gets its own server, and SERVER_URL is pointed at it before the activity
     * is built so the sign-in requests go there.
     */
    private final WhaleServer server = WhaleServer.start(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordAndMissingLicenceAreRefused() {
        // The only user on the server: with the right password it signs in, but no licence is
        // granted, as the second refusal shows.
        server.addUser("demo", "secret");
        ConfigSettings.SERVER_URL.set(server.url());
        final SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        final TextView error = activity.findViewById(R.id.setup_error);
        ((EditText) activity.findViewById(R.id.setup_user_name)).setText("demo");

        ((EditText) activity.findViewById(R.id.setup_password)).setText("wrong");
        activity.findViewById(R.id.setup_sign_in).performClick();
        // The reply arrives after the click returns, so await waits until the error field holds
        // some text.
        await(() -> error.length() > 0);
        assertEquals("Wrong user name or password", error.getText().toString());

        // Cleared so that the next await waits for the new message and not the earlier one still
        // shown.
        error.setText("");
        ((EditText) activity.findViewById(R.id.setup_password)).setText("secret");
        activity.findViewById(R.id.setup_sign_in).performClick();
        await(() -> error.length() > 0);
        assertEquals(activity.getString(R.string.login_error_license_gewa_software), error.getText().toString());
        // An empty token shows that the refused licence stored nothing, even though the password
        // was right.
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheLicenceVerdictStoresNoTokenAndTheNextStartSignsInAgain() throws Exception {
        server.addUser("demo", "secret");
        ConfigSettings.SERVER_URL.set(server.url());
        final ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class).setup();
        ((EditText) setup.get().findViewById(R.id.setup_user_name)).setText("demo");
        ((EditText) setup.get().findViewById(R.id.setup_password)).setText("secret");
        setup.get().findViewById(R.id.setup_sign_in).performClick();
        // Signed in and the licence asked for; Back before its reply is handled.
        while (server.requestCount() < 2) {
            Thread.sleep(10);
        }
        setup.pause().stop().destroy();
        // Runs anything still posted to the main looper after destroy, so a late handler would
        // already have stored a token before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        assertEquals("", ConfigSettings.WHALE_USER_NAME.get());

        // With no token stored, the page starts SetupActivity again, which the last assertion
        // reads from the started intents.
        final NormalPageActivity page = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        assertEquals(SetupActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
