/*
 * Shows one step at a time in the dialog. A subclass maps a step state to a Step, and
 * setupFromStepState swaps that step's view into the content area and applies its title, button
 * texts, enabled states and slide.
 */
package com.melravel.gewa.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog in steps: setupFromStepState puts the step's view into the content and takes its
 * title, buttons and slide.
 */
public abstract class ExtendedDialogActivity<P extends ExtendedDialog.Presenter> extends BaseDialogActivity<P> implements ExtendedDialog.View {

    public abstract ExtendedDialog.Step getStepFromState(int stepState);

    @Override
    public void setNbrSlides(int nbrSlides) {
        getDialogBinding().imageSlider.setNbrSlides(nbrSlides);
        // Any negative count hides the slider, not only -1.
        getDialogBinding().imageSlider.setVisibility(nbrSlides < 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupFromStepState(int stepState) {
        final ExtendedDialog.Step step = getStepFromState(stepState);
        final View view = step.getView();
        // A view may belong to only one parent, so a reused step view still held elsewhere is
        // detached first; without this, addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Only the current step's view stays in the content.
        getDialogBinding().content.removeAllViews();
        getDialogBinding().content.addView(view);
        setTitle(step.getTitle());
        setButton1Text(step.getButton1Text());
        setButton2Text(step.getButton2Text());
        enableButton1(step.button1Enabled());
        enableButton2(step.button2Enabled());
        getDialogBinding().imageSlider.setSelectedSlide(step.getSelectedImageSlider());
    }
}
