package com.melravel.gewa.util;

import android.graphics.Color;

/**
 * The items' colours. NONE is no colour (fully transparent, not black), so it matches no real
 * one.
 */
public final class ECSColorsUtil {
    public static final int WHITE = Color.WHITE;
    public static final int GRAY = Color.GRAY;
    public static final int NONE = 0x00000001;

    private ECSColorsUtil() {
    }
}
