/*
 * Binds the activity_numpad layout to an object with its LinearLayout root, two buttons, a text
 * view and a RecyclerView. inflate builds the tree and calls bind, which resolves the four IDs in
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityNumpadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton call;

  @NonNull
  public final MaterialButton message;

  @NonNull
  public final TextView number;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityNumpadBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton call,
      @NonNull MaterialButton message, @NonNull TextView number,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.call = call;
    this.message = message;
    this.number = number;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNumpadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNumpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent; if attachToParent
    // is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_numpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNumpadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.call, R.id.message and R.id.number are the same IDs that ActivityContactBinding looks
      // up; each search is confined to the rootView passed in, so the two layouts do not
      // interfere.
      id = R.id.call;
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityNumpadBinding((LinearLayout) rootView, call, message, number, recyclerView);
    }
    // A break leaves id on the first null lookup, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
