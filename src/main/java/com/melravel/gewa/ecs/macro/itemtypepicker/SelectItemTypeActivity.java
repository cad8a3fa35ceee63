/*
 * Dialog screen that lets the user choose which kind of entry to add to a macro. onCreate builds a
 * single radio-button step, reads the macro id from saved state or the launching intent, and wires
 * a presenter to it. Radio changes reach the presenter through onChange. When the presenter
 * decides, it calls startChoosingIrItem or startChoosingDelay, and each passes the same macro id
 * on to the next picker under the shared ITEM_ID key.
 */
package com.melravel.gewa.ecs.macro.itemtypepicker;

import android.content.Intent;
import android.os.Bundle;

import com.melravel.gewa.base.ExtendedDialog;
import com.melravel.gewa.base.ExtendedDialogActivity;
import com.melravel.gewa.base.step.RadioButtonStep;
import com.melravel.gewa.ecs.macro.delaypicker.DelayPickerActivity;
import com.melravel.gewa.ecs.macro.iritempicker.IrItemPickerActivity;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;

public class SelectItemTypeActivity extends ExtendedDialogActivity<SelectItemTypePresenter> implements SelectItemType.View, RadioButtonStep.RadioButtonListener {

	private SelectItemTypeStep mStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The step must exist before initPresenter runs, because initPresenter reads and sets its
		// selection.
		mStep = new SelectItemTypeStep(this, this);

		if (hasStateOrValue(MacroPageActivity.ITEM_ID)) {
			final int macroId = getStateOrExtra(MacroPageActivity.ITEM_ID, 0);
			initPresenter(macroId);
		} else {
			// Without an id there is no macro to add to, so the problem is reported through the
			// app's exception helper and no presenter is created.
			com.melravel.gewa.Exception.throwException("SelectItemTypeActivity: The activity needs an id.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mStep.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mStep.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void startChoosingDelay(int macroId) {
		Intent intent = new Intent(this, DelayPickerActivity.class);
		intent.putExtra(MacroPageActivity.ITEM_ID, macroId);
		startActivity(intent);
	}

	@Override
	public void startChoosingIrItem(int macroId) {
		Intent intent = new Intent(this, IrItemPickerActivity.class);
		intent.putExtra(MacroPageActivity.ITEM_ID, macroId);
		startActivity(intent);
	}

	/**
	 * There is only one step, so every step state maps to it.
	 */
	@Override
	public ExtendedDialog.Step getStepFromState(int stepState) {
		return mStep;
	}

	@Override
	public void onChange(int selectedItem, String text) {
		getPresenter().onItemSelected(selectedItem);
	}

	private void initPresenter(int macroItemId) {
		SelectItemTypePresenter presenter = new SelectItemTypePresenter(macroItemId);
		setPresenter(presenter);
		presenter.setView(this);
		// The step's current selection is forwarded even when it is negative; in that case the
		// presenter matches neither type until onChange reports a row.
		presenter.onItemSelected(mStep.getSelectedItem());
		if (mStep.getSelectedItem() < 0) {
			mStep.setSelectedItem(0);
		}
	}
}
