/*
 * Wraps one key in a named SharedPreferences file, together with a default. Every get and set
 * fetches the file through the app context, so nothing is cached in this class. get picks the
 * typed getter from the default's class, and set picks the putter from the value's class.
 */
package com.melravel.gewa.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melravel.gewa.App;

/**
 * One typed value in a SharedPreferences file, read and written on each call. Boolean, Integer,
 * Long and String values are supported; the default decides the type.
 */
public class Setting<T> {

    private final String mFile;
    private final String mKey;
    private final T mDefault;

    Setting(String file, String key, T defaultValue) {
        mFile = file;
        mKey = key;
        mDefault = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        final SharedPreferences preferences = getPreferences();
        // A missing key returns the default. A default that is not a Boolean, Integer or Long
        // falls through to the String branch, whose cast throws for any other type.
        if (mDefault instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(mKey, (Boolean) mDefault));
        } else if (mDefault instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(mKey, (Integer) mDefault));
        } else if (mDefault instanceof Long) {
            return (T) Long.valueOf(preferences.getLong(mKey, (Long) mDefault));
        }
        return (T) preferences.getString(mKey, (String) mDefault);
    }

    public void set(T value) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(mKey, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(mKey, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(mKey, (Long) value);
        } else {
            editor.putString(mKey, (String) value);
        }
        // apply updates the in-memory values at once and writes the file later, so a get right
        // after set already sees the new value.
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(mFile, Context.MODE_PRIVATE);
    }
}
