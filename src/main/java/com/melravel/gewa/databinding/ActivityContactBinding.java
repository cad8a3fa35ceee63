/*
 * Binds the activity_contact layout to an object holding its LinearLayout root, two buttons, a
 * text view and an image view. inflate creates the tree and delegates to bind, which resolves the
 * four IDs in a fixed order and throws a NullPointerException naming the first absent one, so a
 * returned instance never has a null field.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton call;

  @NonNull
  public final MaterialButton message;

  @NonNull
  public final TextView number;

  @NonNull
  public final ShapeableImageView photo;

  private ActivityContactBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton call,
      @NonNull MaterialButton message, @NonNull TextView number,
      @NonNull ShapeableImageView photo) {
    this.rootView = rootView;
    this.call = call;
    this.message = message;
    this.number = number;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false only shapes the root's layout params; adding the
   * root stays the caller's job.
   */
  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call;
      // The target type fixes the generic result of findChildViewById, so a view of another class
      // under R.id.call throws ClassCastException instead of counting as missing.
      MaterialButton call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialButton message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.photo;
      ShapeableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // Needs a LinearLayout root, otherwise the cast throws.
      return new ActivityContactBinding((LinearLayout) rootView, call, message, number, photo);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
