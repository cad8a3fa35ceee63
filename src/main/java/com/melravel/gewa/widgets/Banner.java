/*
 * Inflates its layout into itself through view binding and lets callers set the icon and the text
 * by resource id. It has only the constructor that takes attributes, so it is built from layout
 * XML.
 */
package com.melravel.gewa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.melravel.gewa.databinding.ViewBannerBinding;

/**
 * A row of an icon, a text and a chevron above a page, pointing at a step still to take.
 */
public class Banner extends LinearLayout {

    private final ViewBannerBinding mBinding;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated children to the banner itself.
        mBinding = ViewBannerBinding.inflate(LayoutInflater.from(context), this);
    }

    public void setIcon(@DrawableRes int icon) {
        mBinding.bannerIcon.setImageResource(icon);
    }

    public void setText(@StringRes int text) {
        mBinding.bannerText.setText(text);
    }
}
