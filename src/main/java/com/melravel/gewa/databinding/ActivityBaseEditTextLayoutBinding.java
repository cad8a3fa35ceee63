/*
 * Binds the activity_base_edit_text_layout layout, whose LinearLayout root is exposed twice,
 * through getRoot and as linearLayout, with one required EditText child. bind looks up only
 * edit_text and throws a NullPointerException naming it when it is absent.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ActivityBaseEditTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout linearLayout;

  private ActivityBaseEditTextLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editText, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.editText = editText;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is attached by addView below rather than by the inflater; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_base_edit_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseEditTextLayoutBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // edit_text is the only lookup, so it is the only id this method can report as missing.
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // No lookup here: linearLayout is the root itself, cast to LinearLayout, so a root of
      // another type throws ClassCastException.
      LinearLayout linearLayout = (LinearLayout) rootView;

      return new ActivityBaseEditTextLayoutBinding((LinearLayout) rootView, editText, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
