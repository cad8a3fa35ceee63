package com.melravel.gewa.preferences;

/**
 * The user's preferences.
 */
public final class GewaSettings {

    private static final String FILE = "GewaSettings";

    public static final Setting<Boolean> ALERT_ENABLED = new Setting<>(FILE, "ALERT_ENABLED", false);

    private GewaSettings() {
    }
}
