package com.melravel.gewa.widgets.shortcutstoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of page shortcuts (page_shortcuts in shortcuts_content).
 */
public class ShortcutsHolder extends LinearLayout {

    public ShortcutsHolder(Context context) {
        super(context);
    }

    public ShortcutsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
