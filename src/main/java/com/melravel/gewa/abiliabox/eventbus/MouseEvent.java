/*
 * Carries one touch point, in screen pixels, and whether it is pressed, as an immutable
 * serializable value that can ride on a bus event as its data.
 */
package com.melravel.gewa.abiliabox.eventbus;

import java.io.Serializable;

/**
 * A touch on the screen to be sent to the box as a mouse event, in screen pixels.
 */
public class MouseEvent implements Serializable {

    public final int mX;
    public final int mY;
    public final boolean mPressed;

    public MouseEvent(int x, int y, boolean pressed) {
        mX = x;
        mY = y;
        mPressed = pressed;
    }
}
