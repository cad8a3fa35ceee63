/*
 * Holds app-level values in the GewaConfigSettings preferences file, each a Setting whose default
 * applies until something is stored. The chosen box's address, the signed-out flag set by
 * SettingsUtil.logout, the update choices and the Z-Wave device list live here. ZwDeviceHandler
 * reads and rewrites ZW_DEVICES whole as a JSON array, and its default is an empty array, so the
 * first parse yields no devices.
 */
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

    /**
     * Set when the user was signed out (a licence that ended, say), so the next screen can tell.
     */
    public static final Setting<Boolean> USER_WAS_LOGGED_OUT = new Setting<>(FILE, "USER_WAS_LOGGED_OUT", false);

    /**
     * Set when the user let the app install its own updates (asked of device-owner installs).
     */
    public static final Setting<Boolean> UPDATES_ENABLED = new Setting<>(FILE, "UPDATES_ENABLED", false);

    /**
     * Whether the user still wants to hear of new versions of the app; cancelling the update
     * screen turns it off.
     */
    public static final Setting<Boolean> NOTIFY_ABOUT_NEW_GEWA_UPDATE = new Setting<>(FILE, "NOTIFY_ABOUT_NEW_GEWA_UPDATE", true);

    /**
     * The Z-Wave devices, as JSON (ZwDeviceHandler).
     */
    public static final Setting<String> ZW_DEVICES = new Setting<>(FILE, "ZW_DEVICES", "[]");

    private GewaConfigSettings() {
    }
}
