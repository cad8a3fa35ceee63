/*
 * Resets the stored token, push id, licence end time and file-system revision to their empty or
 * zero values, and marks the user as signed out. The server address and the user name stay.
 */
package com.melravel.gewa.preferences;

/**
 * Clears the local sign-in once the server has signed the user out.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    public static void logout() {
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("");
        ConfigSettings.WHALE_PUSH_REG_ID.set("");
        ConfigSettings.WHALE_LICENSE_END_DATE.set(0L);
        ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.set(0L);
        GewaConfigSettings.USER_WAS_LOGGED_OUT.set(true);
    }
}
