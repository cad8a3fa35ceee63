/*
 * Holds the typed settings kept in the ConfigSettings preferences file: the backend address, the
 * signed-in user's token, name and push registration id, a licence end time and the last
 * file-system revision seen. Each constant is a Setting that is read and written on every call.
 * SettingsUtil.logout resets the account values but leaves the address and the user name.
 */
package com.melravel.gewa.preferences;

/**
 * The backend connection: the server, the signed-in user's token and what the sync has seen.
 */
public final class ConfigSettings {

    private static final String FILE = "ConfigSettings";

    /**
     * The backend's address, scheme, host and port (a run or test points it at its server).
     */
    public static final Setting<String> SERVER_URL = new Setting<>(FILE, "SERVER_URL", "http://localhost:8080");
    /**
     * The access token of the signed-in user; empty while nobody is signed in.
     */
    public static final Setting<String> WHALE_X_AUTH_TOKEN = new Setting<>(FILE, "WHALE_X_AUTH_TOKEN", "");
    /**
     * The signed-in user's name, as typed at sign-in.
     */
    public static final Setting<String> WHALE_USER_NAME = new Setting<>(FILE, "WHALE_USER_NAME", "");
    public static final Setting<String> WHALE_PUSH_REG_ID = new Setting<>(FILE, "WHALE_PUSH_REG_ID", "");
    public static final Setting<Long> WHALE_LICENSE_END_DATE = new Setting<>(FILE, "WHALE_LICENSE_END_DATE", 0L);
    public static final Setting<Long> WHALE_LATEST_FILE_SYSTEM_REVISION =
            new Setting<>(FILE, "WHALE_LATEST_FILE_SYSTEM_REVISION", 0L);

    private ConfigSettings() {
    }
}
