/*
 * Sets a fixed width of 240 dp, converted to pixels with the screen density; at density 2 that is
 * 480 px. Everything else is ListPopupWindow's default.
 */
package com.melravel.gewa.widgets.optionsmenu;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The popup list of the options of a page or an item; its rows come from an OptionsMenuAdapter.
 */
public class OptionsMenu extends ListPopupWindow {

    private static final int WIDTH_DP = 240;

    public OptionsMenu(Context context) {
        super(context);
        // Wider than the small button it is anchored to, which would otherwise set its width.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIDTH_DP,
                context.getResources().getDisplayMetrics()));
    }
}
