/*
 * Binds the context_menu_touch layout: the RelativeLayout root, also exposed as container, and the
 * LinearLayout with ID menu_layout beneath it. bind casts the root first, then looks up
 * menu_layout and throws a NullPointerException naming that ID if it is missing. inflate creates
 * the root unattached and adds it to the parent only on request.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ContextMenuTouchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout menuLayout;

  private ContextMenuTouchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull LinearLayout menuLayout) {
    this.rootView = rootView;
    this.container = container;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuTouchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextMenuTouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.context_menu_touch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuTouchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // container is the cast root and the same object as rootView; a wrong root type raises
      // ClassCastException before menu_layout is searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.menu_layout;
      // Only views beneath this root are searched, so a menu_layout elsewhere in a parent the root
      // was added to is not considered.
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      return new ContextMenuTouchBinding((RelativeLayout) rootView, container, menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
