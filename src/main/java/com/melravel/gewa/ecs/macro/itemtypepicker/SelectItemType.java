/*
 * Contract for the item-type dialog: the presenter receives the chosen row index and asks the view
 * to open a picker for a macro.
 */
package com.melravel.gewa.ecs.macro.itemtypepicker;

import com.melravel.gewa.base.ExtendedDialog;

public interface SelectItemType {

	interface View extends ExtendedDialog.View {

		void startChoosingDelay(int macroId);

		void startChoosingIrItem(int macroId);
	}

	interface Presenter extends ExtendedDialog.Presenter<View> {

		void onItemSelected(int index);

	}

}
