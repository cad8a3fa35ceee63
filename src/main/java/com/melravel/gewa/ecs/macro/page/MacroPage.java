/*
 * Contract for the macro editing page. The presenter loads the macro's entries, builds an option
 * menu for each row, and handles moving and deleting entries. The view shows the list and the
 * popup menu, and it starts IR recording or the add-entry flow.
 */
package com.melravel.gewa.ecs.macro.page;

import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.widgets.optionsmenu.OptionsMenuItem;

import java.util.List;

public interface MacroPage extends BaseDialog<MacroPage.View, MacroPage.Presenter> {

	interface View extends BaseDialog.View {

		void setEcsItems(List<EcsItem> items);

		void onShowOptionsMenu(android.view.View v, List<OptionsMenuItem> items);

		void onCloseOptionsMenu();

		void onRecordIr(int itemId, int requestCode);

		void onAddNewItem(int macroId);

	}

	interface Presenter extends BaseDialog.Presenter<MacroPage.View> {

		List<OptionsMenuItem> getItemsForEcsItem(int position);

		void onOptionItemClicked(int id);

		void onItemNextClicked(int position);

		void close();

	}

}
