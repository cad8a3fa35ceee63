package com.melravel.gewa.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.melravel.gewa.whale2.push.PushMessagingServiceTest.waitUntil;

import android.widget.EditText;
import android.widget.TextView;

import com.melravel.gewa.R;
import com.melravel.gewa.preferences.ConfigSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private final WhaleServer server = WhaleServer.start(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordAndMissingLicenceAreRefused() {
        server.addUser("demo", "secret");
        ConfigSettings.SERVER_URL.set(server.url());
        final SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        final TextView error = activity.findViewById(R.id.setup_error);
        ((EditText) activity.findViewById(R.id.setup_user_name)).setText("demo");

        ((EditText) activity.findViewById(R.id.setup_password)).setText("wrong");
        activity.findViewById(R.id.setup_sign_in).performClick();
        waitUntil(() -> error.length() > 0);
        assertEquals("Wrong user name or password", error.getText().toString());

        error.setText("");
        ((EditText) activity.findViewById(R.id.setup_password)).setText("secret");
        activity.findViewById(R.id.setup_sign_in).performClick();
        waitUntil(() -> error.length() > 0);
        assertEquals(activity.getString(R.string.login_error_license_gewa_software), error.getText().toString());
        assertEquals("", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
        assertFalse(activity.isFinishing());
    }
}
