/*
 * Holds the user's on/off preferences and the back button's sound in the GewaSettings file, and
 * turns that file's changes into a stream of keys. SettingsActivity binds the boolean settings to
 * switch rows, which write them straight through Setting.set. A subscriber to getObservable hears
 * each such write by its key.
 */
package com.melravel.gewa.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melravel.gewa.App;

import io.reactivex.Observable;

/**
 * The user's preferences.
 */
public final class GewaSettings {

    private static final String FILE = "GewaSettings";

    public static final Setting<Boolean> ALERT_ENABLED = new Setting<>(FILE, "ALERT_ENABLED", false);
    public static final Setting<Boolean> ENABLE_SYNCHRONIZATION_SOUNDS =
            new Setting<>(FILE, "ENABLE_SYNCHRONIZATION_SOUNDS", false);
    /**
     * Whether the page offers edit mode (its options menu and a long press).
     */
    public static final Setting<Boolean> ENABLE_ECS_EDIT_MODE = new Setting<>(FILE, "ENABLE_ECS_EDIT_MODE", false);

    /**
     * Whether items and the back button play their sounds.
     */
    public static final Setting<Boolean> SCANNING_SOUND = new Setting<>(FILE, "SCANNING_SOUND", false);
    /**
     * The back button's recorded sound (a storage id), and whether it plays on click.
     */
    public static final Setting<String> BACK_BUTTON_SCANNING_SOUND = new Setting<>(FILE, "BACK_BUTTON_SCANNING_SOUND", "");
    public static final Setting<Boolean> BACK_BUTTON_HAS_SOUND_FOR_CLICK =
            new Setting<>(FILE, "BACK_BUTTON_HAS_SOUND_FOR_CLICK", false);

    private GewaSettings() {
    }

    /**
     * Emits the key of each preference that changes, while subscribed.
     */
    public static Observable<String> getObservable() {
        // Each subscriber gets its own listener, registered when it subscribes and unregistered
        // when it disposes; values from the other two preference files never come through here.
        return Observable.create(emitter -> {
            final SharedPreferences preferences = App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
            // The cancellable below holds this listener, which keeps it reachable while
            // subscribed, since SharedPreferences keeps its listeners only weakly.
            final SharedPreferences.OnSharedPreferenceChangeListener listener = (changed, key) -> emitter.onNext(key);
            preferences.registerOnSharedPreferenceChangeListener(listener);
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
        });
    }
}
