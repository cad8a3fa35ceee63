/*
 * Shows a list of strings as one radio group, wrapped as a dialog step whose view is the group
 * itself. The constructor and dataChanged build one row per item from getItems. Each check in the
 * group goes through onCheckedChanged, which turns the checked row back into an index and text for
 * the RadioButtonListener. The checked index is saved to a Bundle and restored from it by
 * position, so the same items must be in place before onRestoreInstanceState runs. Button 1 exists
 * only when a subclass gives it text; button 2 is always enabled.
 */
package com.melravel.gewa.base.step;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.melravel.gewa.base.ExtendedDialog;
import com.melravel.gewa.databinding.ActivityBaseRadioButtonBinding;

import java.util.List;

/**
 * A step that offers its items as radio buttons (activity_base_radio_button rows), or the no-items
 * text when there are none. Each selection is told to the listener.
 */
public abstract class RadioButtonStep implements ExtendedDialog.Step, RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle key for the checked row's index, or -1 when no row is checked.
     */
    private static final String SELECTED_ITEM = "com.melravel.gewa.base.step.RadioButtonStep.SELECTED_ITEM";

    private final Context mContext;
    private final RadioButtonListener mListener;
    private final RadioGroup mGroup;

    /**
     * The rows are built here, so getItems and getNoItemsText are already called while the object
     * is being constructed.
     */
    public RadioButtonStep(Context context, RadioButtonListener listener) {
        mContext = context;
        mListener = listener;
        mGroup = new RadioGroup(context);
        mGroup.setOnCheckedChangeListener(this);
        dataChanged();
    }

    protected abstract List<String> getItems();

    /**
     * Shown instead of the rows when there are no items; null shows nothing.
     */
    protected String getNoItemsText() {
        return null;
    }

    /**
     * Builds the rows again from getItems; the selection is cleared.
     */
    public void dataChanged() {
        // The listener is detached while the rows are cleared and rebuilt, so rebuilding tells the
        // RadioButtonListener nothing; it is attached again at the end.
        mGroup.setOnCheckedChangeListener(null);
        mGroup.clearCheck();
        mGroup.removeAllViews();
        final List<String> items = getItems();
        for (String item : items) {
            // Inflating with the group as parent and attachToRoot true adds the row to the group;
            // the binding's root is the RadioButton itself.
            final RadioButton button = ActivityBaseRadioButtonBinding.inflate(LayoutInflater.from(mContext), mGroup, true).getRoot();
            // Each row gets an id of its own, because RadioGroup checks and unchecks its buttons
            // by id.
            button.setId(View.generateViewId());
            button.setText(item);
        }
        if (items.isEmpty() && getNoItemsText() != null) {
            final TextView noItems = new TextView(mContext);
            noItems.setText(getNoItemsText());
            mGroup.addView(noItems);
        }
        mGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the check also calls here; the index is then -1 and the listener is not told.
        final int index = getSelectedItem();
        if (index >= 0) {
            // getItems is read again; the index matches it because the rows were built in the same
            // order.
            mListener.onChange(index, getItems().get(index));
        }
    }

    /**
     * The index of the checked row, -1 when none is.
     */
    public int getSelectedItem() {
        // With nothing checked the id is View.NO_ID, findViewById gives null, and indexOfChild of
        // null is -1.
        return mGroup.indexOfChild(mGroup.findViewById(mGroup.getCheckedRadioButtonId()));
    }

    public void setSelectedItem(int index) {
        // check() calls onCheckedChanged, so the listener is also told about a selection made
        // here, restores included.
        mGroup.check(mGroup.getChildAt(index).getId());
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_ITEM, getSelectedItem());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key gives -1, which selects nothing.
        final int index = savedInstanceState.getInt(SELECTED_ITEM, -1);
        // An index past the current rows is dropped; for example, a saved 4 with only 3 rows
        // leaves nothing checked.
        if (index >= 0 && index < mGroup.getChildCount()) {
            setSelectedItem(index);
        }
    }

    public String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    @Override
    public View getView() {
        return mGroup;
    }

    @Override
    public String getButton1Text() {
        return null;
    }

    @Override
    public boolean button1Enabled() {
        // Button 1 is enabled exactly when a subclass overrides getButton1Text to return non-null
        // text.
        return getButton1Text() != null;
    }

    @Override
    public boolean button2Enabled() {
        return true;
    }

    public interface RadioButtonListener {

        void onChange(int selectedItem, String text);
    }
}
