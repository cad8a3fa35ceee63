/*
 * Holds one long-press menu entry. Its title and image resource ids are set after construction,
 * and its action runs when run() is called.
 */
package com.melravel.gewa.ecs.contextitem;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * An entry of a page's long-press menu: a title and an image, and the action a tap runs.
 */
public class EcsContextMenuItem {

    private final Runnable mAction;
    /**
     * Both ids stay 0 until their setters are called.
     */
    private int mTitle;
    private int mImage;

    public EcsContextMenuItem(Runnable action) {
        mAction = action;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    public void setTitle(@StringRes int title) {
        mTitle = title;
    }

    @DrawableRes
    public int getImage() {
        return mImage;
    }

    public void setImage(@DrawableRes int image) {
        mImage = image;
    }

    public void run() {
        // Runs the action directly on the calling thread.
        mAction.run();
    }
}
