/*
 * Uses PageAdapter's binding and changes how views are created. A grid's empty cell gets the grid
 * "new" layout. Every item gets an OptionsViewHolder, whose more button is passed through to the
 * listener.
 */
package com.melravel.gewa.ecs.page.edit;

import android.view.View;
import android.view.ViewGroup;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.PageLayoutUtil;
import com.melravel.gewa.ecs.page.edit.itemviewholder.BaseViewHolder;
import com.melravel.gewa.ecs.page.edit.itemviewholder.OptionsViewHolder;
import com.melravel.gewa.ecs.page.grid.LayoutType;
import com.melravel.gewa.ecs.page.normalmode.PageAdapter;

/**
 * A page in edit mode: each item has an options button; empty slots are where items are added.
 */
public class EditPageAdapter extends PageAdapter {

    public EditPageAdapter() {
        // With no type given, the adapter lists the items in rows.
        this(LayoutType.DYNAMIC);
    }

    public EditPageAdapter(LayoutType layoutType) {
        super(layoutType, true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only a grid has a layout of its own for an empty slot; a row list's empty slot is built
        // as PageAdapter builds it.
        if (viewType == ITEM_TYPE_EMPTY) {
            return PageLayoutUtil.isGrid(getLayoutType()) ? new BaseViewHolder(parent, R.layout.item_ecs_grid_new) : super.onCreateViewHolder(parent, viewType);
        }
        // Grid and row items alike get the options button.
        return new OptionsViewHolder(parent, PageLayoutUtil.isGrid(getLayoutType()) ? R.layout.item_ecs_grid : R.layout.item_ecs_row);
    }

    @Override
    public void onItemMoreClicked(int position, View view) {
        // A click is dropped when no listener is set.
        if (getListener() != null) {
            getListener().onItemMoreClicked(position, view);
        }
    }
}
