/*
 * Draws a row of dots whose size follows the view's height. The setters store the dot count and
 * the selected index, then redraw.
 */
package com.melravel.gewa.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The image slider of the base dialog layouts (image_slider): one dot per slide of a dialog in
 * steps, the selected one filled.
 */
public class ImageSlider extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNbrSlides;
    private int mSelectedSlide;

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNbrSlides(int nbrSlides) {
        mNbrSlides = nbrSlides;
        invalidate();
    }

    public void setSelectedSlide(int selectedSlide) {
        mSelectedSlide = selectedSlide;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always two dot sizes of 12 dp each, so 24 dp whatever the spec says; the
        // width follows the parent's spec.
        final int dot = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 2 * dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, so at 24 px high each dot is 12 px across.
        final float radius = getHeight() / 4f;
        // Dot centres are 6r apart. Example: width 300, r 6, n 3 gives (300 − 96)/2 + 6 = 108, so
        // the centres are at 108, 144 and 180.
        final float left = (getWidth() - (mNbrSlides * 3 - 1) * 2 * radius) / 2 + radius;
        for (int i = 0; i < mNbrSlides; i++) {
            // An index outside 0 to n−1 leaves every dot light.
            mPaint.setColor(i == mSelectedSlide ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + i * 6 * radius, getHeight() / 2f, radius, mPaint);
        }
    }
}
