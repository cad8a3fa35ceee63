/*
 * Radio-button step that lists the two entry types, with its title and the Next button label taken
 * from string resources.
 */
package com.melravel.gewa.ecs.macro.itemtypepicker;

import android.content.Context;

import com.melravel.gewa.R;
import com.melravel.gewa.base.step.RadioButtonStep;

import java.util.ArrayList;
import java.util.List;

public class SelectItemTypeStep extends RadioButtonStep {

	public SelectItemTypeStep(Context context, RadioButtonListener listener) {
		super(context, listener);
	}

	@Override
	protected List<String> getItems() {
		// Order matters here: the presenter maps index 0 to IR and index 1 to delay, so these rows
		// must keep this order.
		final List<String> items = new ArrayList<>();
		items.add(getString(R.string.choose_ir));
		items.add(getString(R.string.choose_delay));
		return items;
	}

	@Override
	public String getTitle() {
		return getString(R.string.select_item_type);
	}

	@Override
	public String getButton2Text() {
		return getString(R.string.next);
	}

	@Override
	public int getSelectedImageSlider() {
		return -1;
	}
}
