/*
 * Binds an EcsItem to an inflated item view: the background and text take its colours, and the
 * icon is a tinted drawable or an image by URI. A click reports the bound position to an
 * OnItemClickedListener.
 */
package com.melravel.gewa.ecs.page.edit.itemviewholder;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.ecs.page.edit.OnItemClickedListener;
import com.melravel.gewa.util.IconUtil;

/**
 * An item of a page: its title and icon in its colours. An empty slot's layout has neither and
 * shows the page through. A tap opens the item.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layout) {
        // Not attached here; RecyclerView adds the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public void setupEcsItem(EcsItem item) {
        final TextView title = itemView.findViewById(R.id.text);
        // A layout without a text view, such as an empty slot, is left as it is.
        if (title == null) {
            return;
        }
        itemView.setBackgroundColor(item.getBackgroundColor());
        title.setText(item.getTitle());
        title.setTextColor(item.getForegroundColor());
        final ImageView icon = itemView.findViewById(R.id.item_icon);
        // A null result means the icon is not a drawable, so it is loaded from a URI instead.
        final Integer iconResource = IconUtil.getIconResourceId(item.getIcon());
        // Only a drawable takes the item's colour; a photo keeps its own.
        if (iconResource != null) {
            icon.setImageResource(iconResource);
            icon.setColorFilter(item.getForegroundColor(), PorterDuff.Mode.SRC_IN);
        } else {
            icon.setImageURI(IconUtil.getIconImageUri(item.getIcon()));
            // Holders are reused, so a filter left over from a drawable would otherwise tint the
            // photo.
            icon.clearColorFilter();
        }
    }

    public void configureOnClicked(OnItemClickedListener listener, int position) {
        // Reports the position this holder was given when it was last set up.
        itemView.setOnClickListener(v -> listener.onItemNextClicked(position));
    }
}
