/*
 * Tells whether a user is signed in, judged only by the stored access token.
 */
package com.melravel.gewa.whale2;

import android.text.TextUtils;

import com.melravel.gewa.preferences.ConfigSettings;

/**
 * What the app knows of the signed-in user.
 */
public final class WhaleUserData {

    private WhaleUserData() {
    }

    public static boolean hasAuthToken() {
        // Null counts as no token too.
        return !TextUtils.isEmpty(ConfigSettings.WHALE_X_AUTH_TOKEN.get());
    }
}
