/*
 * Maps the activity_conversation layout onto typed references to five views: an image view, a text
 * input, a nested ConstraintLayout, a RecyclerView and a plain View. inflate builds the tree and
 * calls bind, which resolves the five IDs in order and stops at the first unresolved one,
 * reporting it by name in a NullPointerException. getRoot returns the root that bind cast to
 * ConstraintLayout.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView close;

  @NonNull
  public final TextInputEditText edit;

  @NonNull
  public final ConstraintLayout keyboardInput;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so any view class under R.id.view satisfies the lookup; only its presence
   * is checked.
   */
  @NonNull
  public final View view;

  private ActivityConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView close, @NonNull TextInputEditText edit,
      @NonNull ConstraintLayout keyboardInput, @NonNull RecyclerView recyclerView,
      @NonNull View view) {
    this.rootView = rootView;
    this.close = close;
    this.edit = edit;
    this.keyboardInput = keyboardInput;
    this.recyclerView = recyclerView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens manually below so that root stays the layout's own top view; letting
    // inflate attach would make it return parent instead.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so when several IDs are missing, reordering them changes which
    // one the exception reports.
    missingId: {
      id = R.id.close;
      ShapeableImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.edit;
      TextInputEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.keyboard_input;
      ConstraintLayout keyboardInput = ViewBindings.findChildViewById(rootView, id);
      if (keyboardInput == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, and only once
      // all five children were found.
      return new ActivityConversationBinding((ConstraintLayout) rootView, close, edit,
          keyboardInput, recyclerView, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
