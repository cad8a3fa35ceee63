/*
 * Gives typed access to the time_settings_content layout. The LinearLayout root holds a TextView
 * current_value, ImageViews minus_btn and plus_btn, a FrameLayout preview_container and a TextView
 * sec. bind looks up these five children in that order and builds the binding only when all of
 * them are present; otherwise it throws with the name of the first id not found. Both inflate
 * overloads build the tree and finish through bind.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class TimeSettingsContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentValue;

  @NonNull
  public final ImageView minusBtn;

  @NonNull
  public final ImageView plusBtn;

  /**
   * The view with id preview_container must be a FrameLayout, since the lookup result is cast to
   * this type.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final TextView sec;

  private TimeSettingsContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentValue, @NonNull ImageView minusBtn, @NonNull ImageView plusBtn,
      @NonNull FrameLayout previewContainer, @NonNull TextView sec) {
    this.rootView = rootView;
    this.currentValue = currentValue;
    this.minusBtn = minusBtn;
    this.plusBtn = plusBtn;
    this.previewContainer = previewContainer;
    this.sec = sec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeSettingsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeSettingsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. addView attaches the root when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.time_settings_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeSettingsContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // For example, if plus_btn is absent, current_value and minus_btn are found, id stays at
    // R.id.plus_btn, and preview_container and sec are not looked up.
    missingId: {
      id = R.id.current_value;
      TextView currentValue = ViewBindings.findChildViewById(rootView, id);
      if (currentValue == null) {
        break missingId;
      }

      id = R.id.minus_btn;
      ImageView minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      ImageView plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.sec;
      TextView sec = ViewBindings.findChildViewById(rootView, id);
      if (sec == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all five
      // lookups have passed.
      return new TimeSettingsContentBinding((LinearLayout) rootView, currentValue, minusBtn,
          plusBtn, previewContainer, sec);
    }
    // The failed id's resource name is put into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
