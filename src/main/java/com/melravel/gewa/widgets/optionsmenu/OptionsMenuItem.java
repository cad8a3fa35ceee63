/*
 * Holds one options-menu entry: a fixed id and three flags (enabled, alert, divider). Each setter
 * changes one flag and returns the same item, so a menu can build an entry in one chained
 * expression, for example new OptionsMenuItem(6).setAlert(true).showDivider(true).
 */
package com.melravel.gewa.widgets.optionsmenu;

/**
 * One option of an OptionsMenu. The id tells the option (and its label and icon) apart:
 * 0 add to shortcuts, 1 edit, 2 record IR, 3 record IR again, 4 move up, 5 move down, 6 delete,
 * 7 leave edit mode, 8 edit mode, 9 close, 10 edit shortcuts, 13 edit macro, 14 add Z-Wave device,
 * 15 change Z-Wave device, 16 create macro, 17 settings, 18 add link, 19 edit link.
 */
public class OptionsMenuItem {

    private final int mId;
    /**
     * An option starts enabled, while alert and divider start false by Java's default, so only the
     * non-default flags need setting.
     */
    private boolean mEnabled = true;
    private boolean mAlert;
    private boolean mDivider;

    public OptionsMenuItem(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public OptionsMenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    public boolean isAlert() {
        return mAlert;
    }

    /**
     * An alert option (delete, say) is shown in red.
     */
    public OptionsMenuItem setAlert(boolean alert) {
        mAlert = alert;
        return this;
    }

    public boolean hasDivider() {
        return mDivider;
    }

    /**
     * A divider above the option.
     */
    public OptionsMenuItem showDivider(boolean divider) {
        mDivider = divider;
        return this;
    }
}
