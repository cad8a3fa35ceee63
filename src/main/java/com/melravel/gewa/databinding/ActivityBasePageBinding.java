/*
 * Binds a page layout with a CoordinatorLayout root to four required descendants: a FrameLayout
 * display area, a Toolbar, a title TextView and a title ShapeableImageView. The inflate overloads
 * build the tree and pass it to bind. bind looks each view up in a fixed order and either returns
 * an immutable holder of all five views or throws, naming the first missing ID.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityBasePageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout displayArea;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ShapeableImageView toolbarTitleIcon;

  private ActivityBasePageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout displayArea, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull ShapeableImageView toolbarTitleIcon) {
    this.rootView = rootView;
    this.displayArea = displayArea;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleIcon = toolbarTitleIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBasePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout params and is never attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBasePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params for the root;
    // addView below does the attaching, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_base_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBasePageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run in the order display_area, toolbar, toolbar_title, toolbar_title_icon, and the
    // block is left at the first null. If both toolbar and toolbar_title were absent, only toolbar
    // is reported.
    missingId: {
      FrameLayout displayArea = ViewBindings.findChildViewById(rootView, R.id.display_area);
      if (displayArea == null) {
        id = R.id.display_area;
        break missingId;
      }
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbar_title);
      if (toolbarTitle == null) {
        id = R.id.toolbar_title;
        break missingId;
      }
      ShapeableImageView toolbarTitleIcon = ViewBindings.findChildViewById(rootView, R.id.toolbar_title_icon);
      if (toolbarTitleIcon == null) {
        id = R.id.toolbar_title_icon;
        break missingId;
      }
      // This line is reached only when all four lookups succeeded, so every public field is
      // non-null; the cast throws ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityBasePageBinding((CoordinatorLayout) rootView, displayArea, toolbar,
          toolbarTitle, toolbarTitleIcon);
    }
    // The numeric ID is turned into its resource name, so the message shows that name after
    // "Missing required view with ID: " rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
