/*
 * Contract for the intro dialog shown before editing a new macro; its view opens the macro page.
 */
package com.melravel.gewa.ecs.macro.newmacro;

import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.ecs.macro.page.MacroPage;

public interface NewMacroInfo extends BaseDialog<MacroPage.View, MacroPage.Presenter> {

	interface View extends BaseDialog.View {

		void onAddNewItem(int macroId);

	}

}
