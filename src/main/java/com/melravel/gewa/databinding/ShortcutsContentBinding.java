/*
 * Gives typed access to the shortcuts_content layout, a RelativeLayout root that holds a
 * ShortcutsHolder with id page_shortcuts and a RecyclerView with id shortcuts. inflate builds the
 * tree, bind finds both children, and the constructor stores them. A missing child stops binding
 * with an exception naming its id.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.melravel.gewa.widgets.shortcutstoolbar.ShortcutsHolder;

public final class ShortcutsContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ShortcutsHolder, so the found view is cast to that class on assignment.
   */
  @NonNull
  public final ShortcutsHolder pageShortcuts;

  @NonNull
  public final RecyclerView shortcuts;

  private ShortcutsContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ShortcutsHolder pageShortcuts, @NonNull RecyclerView shortcuts) {
    this.rootView = rootView;
    this.pageShortcuts = pageShortcuts;
    this.shortcuts = shortcuts;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. addView attaches the root
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.shortcuts_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutsContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // page_shortcuts is looked up first, so if both views are missing only page_shortcuts is
    // reported.
    missingId: {
      id = R.id.page_shortcuts;
      ShortcutsHolder pageShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (pageShortcuts == null) {
        break missingId;
      }

      id = R.id.shortcuts;
      RecyclerView shortcuts = ViewBindings.findChildViewById(rootView, id);
      if (shortcuts == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new ShortcutsContentBinding((RelativeLayout) rootView, pageShortcuts, shortcuts);
    }
    // The failed id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
