/*
 * A TextView that shows a number and hides itself when that number is zero or below.
 */
package com.melravel.gewa.communication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small text badge on a shortcut (badge in shortcutholder_item).
 */
public class Badge extends TextView {

    public Badge(Context context) {
        super(context);
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the count; no badge for none.
     */
    public void setCount(int count) {
        // The text is set even when the badge is hidden.
        setText(String.valueOf(count));
        // GONE also frees the badge's space in the layout; for example, a count of -1 hides it
        // just like 0.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
