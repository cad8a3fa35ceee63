/*
 * Binds six MaterialButtons under a LinearLayout root, found by the IDs answer, decline, hangup,
 * mute, numpad and sound. An instance is made either on its own through inflate, or from an
 * already inflated root passed to bind, as the call screen binding does. bind resolves each button
 * by ID and fails on the first one that is absent.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCallButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton answer;

  @NonNull
  public final MaterialButton decline;

  @NonNull
  public final MaterialButton hangup;

  @NonNull
  public final MaterialButton mute;

  @NonNull
  public final MaterialButton numpad;

  @NonNull
  public final MaterialButton sound;

  private ActivityCallButtonsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton answer,
      @NonNull MaterialButton decline, @NonNull MaterialButton hangup,
      @NonNull MaterialButton mute, @NonNull MaterialButton numpad, @NonNull MaterialButton sound) {
    this.rootView = rootView;
    this.answer = answer;
    this.decline = decline;
    this.hangup = hangup;
    this.mute = mute;
    this.numpad = numpad;
    this.sound = sound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, which gives it the parent's layout
    // params; the explicit addView does the attaching and needs a non-null parent when the flag is
    // true.
    View root = inflater.inflate(R.layout.activity_call_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Buttons are resolved in the order answer, decline, hangup, mute, numpad, sound. With decline
    // and sound both missing, the exception names decline, and sound is never looked up.
    missingId: {
      MaterialButton answer = ViewBindings.findChildViewById(rootView, R.id.answer);
      if (answer == null) {
        id = R.id.answer;
        break missingId;
      }
      MaterialButton decline = ViewBindings.findChildViewById(rootView, R.id.decline);
      if (decline == null) {
        id = R.id.decline;
        break missingId;
      }
      MaterialButton hangup = ViewBindings.findChildViewById(rootView, R.id.hangup);
      if (hangup == null) {
        id = R.id.hangup;
        break missingId;
      }
      MaterialButton mute = ViewBindings.findChildViewById(rootView, R.id.mute);
      if (mute == null) {
        id = R.id.mute;
        break missingId;
      }
      MaterialButton numpad = ViewBindings.findChildViewById(rootView, R.id.numpad);
      if (numpad == null) {
        id = R.id.numpad;
        break missingId;
      }
      // This is the last check, so a missing sound button is reported only when the five buttons
      // before it exist.
      MaterialButton sound = ViewBindings.findChildViewById(rootView, R.id.sound);
      if (sound == null) {
        id = R.id.sound;
        break missingId;
      }
      // All six button fields are therefore non-null; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ActivityCallButtonsBinding((LinearLayout) rootView, answer, decline, hangup, mute,
          numpad, sound);
    }
    // The integer ID is converted to its resource name so that the message identifies the missing
    // button readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
