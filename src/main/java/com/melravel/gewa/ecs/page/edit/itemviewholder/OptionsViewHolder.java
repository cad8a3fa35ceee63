/*
 * Adds an options button to each item view; a tap on it reports the position and the button, so
 * the menu can hang from it.
 */
package com.melravel.gewa.ecs.page.edit.itemviewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;

/**
 * An item in edit mode: its "more" button opens the item's options.
 */
public class OptionsViewHolder extends BaseViewHolder {

    public OptionsViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
        // Shown on every holder of this type.
        itemView.findViewById(R.id.more).setVisibility(View.VISIBLE);
    }

    @Override
    public void configureOnClicked(OnItemClickedListener listener, int position) {
        super.configureOnClicked(listener, position);
        // The tapped button is passed on so it can anchor the item's menu.
        itemView.findViewById(R.id.more).setOnClickListener(v -> listener.onItemMoreClicked(position, v));
    }
}
