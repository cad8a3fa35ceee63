/*
 * Splits an item's icon string into either a drawable id or an image URI. The two getters never
 * both return non-null for one string, and a resource name with no matching drawable gives
 * neither.
 */
package com.melravel.gewa.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melravel.gewa.App;

import java.io.File;

/**
 * An item's icon is "resource://name", one of the app's drawables, or an image: a content URI
 * (a contact's photo, say) or a storage path or file URI.
 */
public final class IconUtil {
    private static final String RESOURCE = "resource://";

    private IconUtil() {
    }

    /**
     * The drawable of a resource icon, or null.
     */
    public static Integer getIconResourceId(String icon) {
        if (icon == null || !icon.startsWith(RESOURCE)) {
            return null;
        }
        final Context context = App.getContext();
        final int id = context.getResources().getIdentifier(icon.substring(RESOURCE.length()), "drawable", context.getPackageName());
        return id == 0 ? null : id;
    }

    /**
     * The image of an image icon, or null.
     */
    public static Uri getIconImageUri(String icon) {
        if (TextUtils.isEmpty(icon) || icon.startsWith(RESOURCE)) {
            return null;
        }
        // Other strings go through FileUtil, so file URIs, absolute paths and relative paths all
        // end up as file URIs.
        return icon.startsWith("content:") ? Uri.parse(icon) : Uri.fromFile(new File(FileUtil.relativeOrUriToAbsolute(icon)));
    }
}
