/*
 * Reports the full physical screen size in pixels through the app context's window manager.
 */
package com.melravel.gewa.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.melravel.gewa.App;

/**
 * Facts about the device's screen.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * The whole screen in pixels, system bars included.
     */
    public static Point getRealScreenSize() {
        final WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        // getRealSize fills the Point in place for the default display.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
