/*
 * Wraps the context_menu_row_touch layout without binding any children: its LinearLayout root is
 * both getRoot's result and the row field. inflate adds the root to the parent only when asked,
 * then binds it.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melravel.gewa.R;

public final class ContextMenuRowTouchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout row;

  private ContextMenuRowTouchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuRowTouchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextMenuRowTouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand afterwards keeps root as this layout's view, so bind casts the row and not
    // the parent.
    View root = inflater.inflate(R.layout.context_menu_row_touch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuRowTouchBinding bind(@NonNull View rootView) {
    // A runtime guard, because the annotation is not enforced; a null view fails with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout row = (LinearLayout) rootView;

    return new ContextMenuRowTouchBinding((LinearLayout) rootView, row);
  }
}
