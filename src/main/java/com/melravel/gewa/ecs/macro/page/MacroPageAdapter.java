/*
 * Edit-page adapter whose add row uses its own layout, while entry rows use a view holder with an
 * options control.
 */
package com.melravel.gewa.ecs.macro.page;

import android.view.ViewGroup;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.page.edit.EditPageAdapter;
import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;
import com.melravel.gewa.ecs.page.edit.itemviewholder.OptionsViewHolder;

public class MacroPageAdapter extends EditPageAdapter {

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// the empty row is the one for adding a new item
		if (viewType == ITEM_TYPE_EMPTY) {
			return new BaseViewHolder(parent, R.layout.item_ecs_row_new);
		} else {
			// All other view types share the standard entry row layout.
			return new OptionsViewHolder(parent, R.layout.item_ecs_row);
		}
	}

}
