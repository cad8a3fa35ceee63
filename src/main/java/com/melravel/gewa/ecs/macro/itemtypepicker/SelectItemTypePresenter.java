/*
 * Remembers which entry type the user picked. When the Next button is pressed, it opens the
 * matching picker for the stored macro id and then closes this dialog.
 */
package com.melravel.gewa.ecs.macro.itemtypepicker;

import com.melravel.gewa.base.ExtendedDialogPresenter;

public class SelectItemTypePresenter extends ExtendedDialogPresenter<SelectItemType.View> implements SelectItemType.Presenter {

	/**
	 * These are row indexes in the step's list: row 0 is the IR choice and row 1 is the delay
	 * choice.
	 */
	private static final int IR = 0;
	private static final int DELAY = 1;
	private final int mId;
	private int mType;

	public SelectItemTypePresenter(int id) {
		super();
		mId = id;
	}

	@Override
	public void setView(SelectItemType.View view) {
		super.setView(view);
		view.setNbrSlides(-1);
		view.setupFromStepState(0);
	}

	@Override
	public void onButton2Clicked() {
		if (mType == IR) {
			getView().startChoosingIrItem(mId);
		} else if (mType == DELAY) {
			getView().startChoosingDelay(mId);
		}
		// The dialog closes even when the stored type matches neither constant.
		getView().closeView(true);
	}

	@Override
	public void onItemSelected(int index) {
		mType = index;
	}
}
