package com.melravel.gewa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The image slider of the base dialog layouts (image_slider). For now a plain view.
 */
public class ImageSlider extends View {

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
