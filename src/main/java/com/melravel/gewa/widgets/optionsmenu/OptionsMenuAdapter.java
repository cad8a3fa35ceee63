/*
 * Maps each option's numeric id to a label and an icon through two parallel arrays indexed by that
 * id. It binds them onto a recycled or newly inflated row. The list's enabled check follows the
 * item, so disabled rows ignore taps. The text's enabled and activated states carry the disabled
 * and alert looks.
 */
package com.melravel.gewa.widgets.optionsmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.melravel.gewa.R;

import java.util.List;

/**
 * The rows of an OptionsMenu (layout popup_list_item): each option's label and icon by its id,
 * grey and not tappable when disabled, red when an alert, with its divider. Each row carries its
 * option id under the tag R.id.menu_item_index, which the click handlers read.
 */
public class OptionsMenuAdapter extends ArrayAdapter<OptionsMenuItem> {

    /** Label and icon of each option id; 11 and 12 are no options. */
    private static final int[] LABELS = {R.string.menu_item_add_to_shortcuts, R.string.menu_item_edit,
            R.string.menu_item_record_ir, R.string.menu_item_record_ir_again, R.string.menu_item_move_up,
            R.string.menu_item_move_down, R.string.menu_item_delete, R.string.menu_item_leave_edit_mode,
            R.string.menu_item_edit_mode, R.string.menu_item_close, R.string.menu_item_edit_shortcuts, 0, 0,
            R.string.menu_item_edit_macro, R.string.menu_item_add_zw, R.string.menu_item_change_zw,
            R.string.menu_item_create_macro, R.string.menu_item_settings, R.string.menu_item_add_link,
            R.string.menu_item_edit_link};
    /**
     * Same order as LABELS: index i of each array belongs to option id i, so the two arrays must
     * change together.
     */
    private static final int[] ICONS = {R.drawable.icon_menu_add, R.drawable.icon_menu_edit,
            R.drawable.icon_menu_record, R.drawable.icon_menu_record, R.drawable.icon_menu_move_up,
            R.drawable.icon_menu_move_down, R.drawable.icon_menu_delete, R.drawable.icon_send_and_receive,
            R.drawable.icon_send_and_receive, R.drawable.icon_menu_close, R.drawable.icon_menu_edit, 0, 0,
            R.drawable.icon_menu_edit, R.drawable.icon_menu_add, R.drawable.icon_menu_edit,
            R.drawable.icon_menu_add, R.drawable.icon_settings, R.drawable.icon_menu_add,
            R.drawable.icon_menu_edit};

    /**
     * Kept because this adapter inflates the row itself instead of using ArrayAdapter's default
     * view.
     */
    private final int mLayout;

    public OptionsMenuAdapter(Context context, @LayoutRes int layout, List<OptionsMenuItem> items) {
        super(context, layout, items);
        mLayout = layout;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the list ignore clicks on disabled options.
        return getItem(position).isEnabled();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is given, so every field below is set each time,
        // including the divider and the tag.
        final View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        final OptionsMenuItem item = getItem(position);
        final TextView text = row.findViewById(R.id.popup_list_item_text);
        // The id is used directly as the array index; for example, id 4 gets the move-up label and
        // icon.
        text.setText(LABELS[item.getId()]);
        // The icon goes on the start side, which is the left in left-to-right layouts, at its
        // intrinsic size.
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(ICONS[item.getId()], 0, 0, 0);
        text.setEnabled(item.isEnabled());
        text.setActivated(item.isAlert());
        row.findViewById(R.id.popup_list_item_divider).setVisibility(item.hasDivider() ? View.VISIBLE : View.GONE);
        // The tag is the id, not the list position, so the handlers know the option even when a
        // menu leaves some options out.
        row.setTag(R.id.menu_item_index, item.getId());
        return row;
    }
}
