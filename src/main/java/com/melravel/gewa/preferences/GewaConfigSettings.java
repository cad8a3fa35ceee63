package com.melravel.gewa.preferences;

/**
 * The app's configuration: the chosen box and other values the user does not set as preferences.
 */
public final class GewaConfigSettings {

    private static final String FILE = "GewaConfigSettings";

    /**
     * Bluetooth address of the chosen box; empty while none is chosen.
     */
    public static final Setting<String> MULTIBOX_ADDRESS = new Setting<>(FILE, "MULTIBOX_ADDRESS", "");

    private GewaConfigSettings() {
    }
}
