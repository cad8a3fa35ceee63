/*
 * Opens SetupActivity on its app-permissions step and its default-apps step through their factory
 * intents, then checks what the step button requests: the BLUETOOTH_CONNECT runtime permission and
 * the dialer role. Each test sets a token first, as a signed-in user would have.
 */
package com.melravel.gewa.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;

import com.melravel.gewa.R;
import com.melravel.gewa.preferences.ConfigSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupStepsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingAppPermissionIsAskedForOnItsStep() {
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("token");
        // No runtime permission is granted at the start, so this is false before the step and
        // becomes true once the one permission is granted below.
        assertFalse(AppPermissionsFragmentKt.isAllAppPermissionsGranted(app));

        final SetupActivity activity = Robolectric.buildActivity(SetupActivity.class,
                SetupActivity.createAppPermissionsIntent(app)).setup().get();
        activity.findViewById(R.id.setup_step_button).performClick();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting only BLUETOOTH_CONNECT is enough to make the check pass, so it is the only
        // permission this check needs here.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(AppPermissionsFragmentKt.isAllAppPermissionsGranted(app));
    }

    @Test
    public void theDefaultAppsStepAsksForThePhoneRoleFirst() {
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("token");
        // The app does not hold the dialer role at the start, so the step has something to ask
        // for.
        assertFalse(DefaultsFragmentKt.isDefaultPhoneApp(app));

        final SetupActivity activity = Robolectric.buildActivity(SetupActivity.class,
                SetupActivity.createDefaultAppsIntent(app)).setup().get();
        activity.findViewById(R.id.setup_step_button).performClick();
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first request on this step carries ROLE_DIALER in EXTRA_ROLE_NAME of the intent
        // started for a result.
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
    }
}
