/*
 * Extends the dialog contract with steps. The view sets up its screen from an int step state, and
 * each Step supplies the view, title, button texts, enabled states and the slide to mark.
 */
package com.melravel.gewa.base;

/**
 * Contract of a dialog in steps: each step brings its view, title and button texts, and the image
 * slider marks where the user is.
 */
public interface ExtendedDialog {

    interface View extends BaseDialog.View {

        /**
         * -1 hides the image slider.
         */
        void setNbrSlides(int nbrSlides);

        void setupFromStepState(int stepState);
    }

    interface Presenter<V extends View> extends BaseDialog.Presenter<V> {
    }

    interface Step {

        android.view.View getView();

        String getTitle();

        String getButton1Text();

        String getButton2Text();

        boolean button1Enabled();

        boolean button2Enabled();

        /**
         * The index of the slide to select for this step.
         */
        int getSelectedImageSlider();
    }
}
