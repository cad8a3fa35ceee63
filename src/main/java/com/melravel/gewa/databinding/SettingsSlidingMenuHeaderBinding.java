/*
 * Gives typed access to the settings_sliding_menu_header layout. bind finds the menu_title
 * TextView below the root and builds the binding. The root RelativeLayout is exposed both through
 * getRoot and as viewContainer.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class SettingsSlidingMenuHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView menuTitle;

  @NonNull
  public final RelativeLayout viewContainer;

  private SettingsSlidingMenuHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView menuTitle, @NonNull RelativeLayout viewContainer) {
    this.rootView = rootView;
    this.menuTitle = menuTitle;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSlidingMenuHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSlidingMenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView attaches the root when attachToParent
    // is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_sliding_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSlidingMenuHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A missing menu_title breaks out of this block to the throw, where id still holds
    // R.id.menu_title.
    missingId: {
      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // viewContainer is the root itself, taken by cast rather than by lookup. A root that is not
      // a RelativeLayout throws ClassCastException here, after menu_title has already been found.
      RelativeLayout viewContainer = (RelativeLayout) rootView;

      return new SettingsSlidingMenuHeaderBinding((RelativeLayout) rootView, menuTitle,
          viewContainer);
    }
    // The integer id is turned into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
