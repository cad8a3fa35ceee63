/*
 * Binds the setting_row_radio_item layout, a RelativeLayout row with an icon, a title and a
 * RadioButton. As in SettingRowItemBinding, itemContainer is the root itself rather than a
 * looked-up child. bind checks the three children in order and throws NullPointerException with
 * the first absent id's resource name.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class SettingRowRadioItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RadioButton radioButton;

  private SettingRowRadioItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemContainer, @NonNull ImageView itemIcon,
      @NonNull TextView itemTitle, @NonNull RadioButton radioButton) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingRowRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingRowRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach. With attachToParent
    // true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.setting_row_radio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingRowRadioItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any id is assigned, so a root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-id error.
      RelativeLayout itemContainer = (RelativeLayout) rootView;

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

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new SettingRowRadioItemBinding((RelativeLayout) rootView, itemContainer, itemIcon,
          itemTitle, radioButton);
    }
    // Each break follows an id assignment, so id here is item_icon, item_title or radio_button,
    // whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
