/*
 * Binds the edit_shortcut_row layout: a RelativeLayout root and six descendants found by ID. Among
 * them are two separate RelativeLayouts, item_container and items_container, with distinct IDs and
 * fields. inflate creates the root unattached, adds it to the parent only when asked, and passes
 * it to bind. bind checks the IDs in a fixed order and throws a NullPointerException naming the
 * first absent one, so no instance is built with a null field.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class EditShortcutRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnMore;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RelativeLayout itemsContainer;

  @NonNull
  public final TextView separator;

  private EditShortcutRowBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnMore,
      @NonNull RelativeLayout itemContainer, @NonNull ImageView itemIcon,
      @NonNull TextView itemTitle, @NonNull RelativeLayout itemsContainer,
      @NonNull TextView separator) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.itemContainer = itemContainer;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.itemsContainer = itemsContainer;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditShortcutRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditShortcutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters; attaching by hand keeps root as this row, so bind
    // searches just this row and not sibling rows already in the parent.
    View root = inflater.inflate(R.layout.edit_shortcut_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditShortcutRowBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Checks run in the order btn_more, item_container, item_icon, item_title, items_container,
    // separator. A row lacking both item_icon and separator reports item_icon.
    missingId: {
      id = R.id.btn_more;
      LinearLayout btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.item_container;
      RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.items_container;
      RelativeLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.separator;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six lookups succeed; any other root type
      // throws ClassCastException here.
      return new EditShortcutRowBinding((RelativeLayout) rootView, btnMore, itemContainer, itemIcon,
          itemTitle, itemsContainer, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
