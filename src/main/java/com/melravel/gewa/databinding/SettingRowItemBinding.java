/*
 * Binds the setting_row_item layout, a RelativeLayout row with an icon, title and subtitle texts,
 * a Switch, a go-to ImageView and a LinearLayout of buttons. itemContainer is not looked up; it is
 * the root itself cast to RelativeLayout, so itemContainer and getRoot return one object. bind
 * checks the other children by id in order and throws NullPointerException naming the first absent
 * id. SettingCallForHelpBinding calls this bind on its nested row, so that row must hold all these
 * views.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class SettingRowItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * Same object as rootView; no separate child is searched for this field.
   */
  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView itemGoToView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemSubTitle;

  @NonNull
  public final Switch itemSwitch;

  @NonNull
  public final TextView itemTitle;

  private SettingRowItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull RelativeLayout itemContainer,
      @NonNull ImageView itemGoToView, @NonNull ImageView itemIcon, @NonNull TextView itemSubTitle,
      @NonNull Switch itemSwitch, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.itemContainer = itemContainer;
    this.itemGoToView = itemGoToView;
    this.itemIcon = itemIcon;
    this.itemSubTitle = itemSubTitle;
    this.itemSwitch = itemSwitch;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and attaching happens in the
    // addView below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.setting_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingRowItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // buttons_container is checked first, so it is the id named when it and later views are all
      // missing.
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      // No id is assigned here, so a root that is not a RelativeLayout throws ClassCastException
      // rather than the missing-id NullPointerException.
      RelativeLayout itemContainer = (RelativeLayout) rootView;

      id = R.id.item_go_to_view;
      ImageView itemGoToView = ViewBindings.findChildViewById(rootView, id);
      if (itemGoToView == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_sub_title;
      TextView itemSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSubTitle == null) {
        break missingId;
      }

      id = R.id.item_switch;
      Switch itemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      return new SettingRowItemBinding((RelativeLayout) rootView, buttonsContainer, itemContainer,
          itemGoToView, itemIcon, itemSubTitle, itemSwitch, itemTitle);
    }
    // id names the lookup that failed, for example R.id.item_switch when the switch is the first
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
