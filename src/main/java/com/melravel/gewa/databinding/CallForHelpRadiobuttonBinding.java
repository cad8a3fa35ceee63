/*
 * Binds views of the call_for_help_radiobutton layout after they are inflated directly into a
 * caller-supplied parent. The binding's root is that parent, typed as a plain View, rather than a
 * view of the layout. There is no overload without a parent and no choice about attaching: inflate
 * adds the content to the parent and then binds the parent itself. bind looks up ten descendants
 * by ID in a fixed order and throws a NullPointerException naming the first one absent.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class CallForHelpRadiobuttonBinding implements ViewBinding {
  /**
   * Typed as View and never cast, because bind accepts whatever container it is given; via inflate
   * this is the parent passed in, not a view defined by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout callForHelpButton;

  @NonNull
  public final RelativeLayout callForHelpButtonLayout;

  @NonNull
  public final ImageView callForHelpConfiguredImage;

  @NonNull
  public final ImageView callForHelpErrorImage;

  @NonNull
  public final ImageView callForHelpImage;

  @NonNull
  public final LinearLayout callForHelpOptionsButton;

  @NonNull
  public final RadioButton callForHelpRadioButton;

  @NonNull
  public final LinearLayout callForHelpRadioLayout;

  @NonNull
  public final LinearLayout callForHelpRightIcons;

  @NonNull
  public final TextView callForHelpText;

  private CallForHelpRadiobuttonBinding(@NonNull View rootView,
      @NonNull RelativeLayout callForHelpButton,
      @NonNull RelativeLayout callForHelpButtonLayout,
      @NonNull ImageView callForHelpConfiguredImage, @NonNull ImageView callForHelpErrorImage,
      @NonNull ImageView callForHelpImage, @NonNull LinearLayout callForHelpOptionsButton,
      @NonNull RadioButton callForHelpRadioButton, @NonNull LinearLayout callForHelpRadioLayout,
      @NonNull LinearLayout callForHelpRightIcons, @NonNull TextView callForHelpText) {
    this.rootView = rootView;
    this.callForHelpButton = callForHelpButton;
    this.callForHelpButtonLayout = callForHelpButtonLayout;
    this.callForHelpConfiguredImage = callForHelpConfiguredImage;
    this.callForHelpErrorImage = callForHelpErrorImage;
    this.callForHelpImage = callForHelpImage;
    this.callForHelpOptionsButton = callForHelpOptionsButton;
    this.callForHelpRadioButton = callForHelpRadioButton;
    this.callForHelpRadioLayout = callForHelpRadioLayout;
    this.callForHelpRightIcons = callForHelpRightIcons;
    this.callForHelpText = callForHelpText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CallForHelpRadiobuttonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this explicit test makes a null parent
    // fail with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent; its return value, which is
    // parent itself, is ignored.
    inflater.inflate(R.layout.call_for_help_radiobutton, parent);
    // Binds the parent, so the lookups cover everything in it. A view already there with one of
    // these IDs, for example from an earlier inflate into the same parent, can be found in place
    // of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static CallForHelpRadiobuttonBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Checks run from call_for_help_button through call_for_help_text. If only
    // call_for_help_radio_button is absent, the six lookups before it succeed and the message
    // names call_for_help_radio_button.
    missingId: {
      id = R.id.call_for_help_button;
      RelativeLayout callForHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpButton == null) {
        break missingId;
      }

      id = R.id.call_for_help_button_layout;
      RelativeLayout callForHelpButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpButtonLayout == null) {
        break missingId;
      }

      id = R.id.call_for_help_configured_image;
      ImageView callForHelpConfiguredImage = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpConfiguredImage == null) {
        break missingId;
      }

      id = R.id.call_for_help_error_image;
      ImageView callForHelpErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpErrorImage == null) {
        break missingId;
      }

      id = R.id.call_for_help_image;
      ImageView callForHelpImage = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpImage == null) {
        break missingId;
      }

      id = R.id.call_for_help_options_button;
      LinearLayout callForHelpOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpOptionsButton == null) {
        break missingId;
      }

      id = R.id.call_for_help_radio_button;
      RadioButton callForHelpRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpRadioButton == null) {
        break missingId;
      }

      id = R.id.call_for_help_radio_layout;
      LinearLayout callForHelpRadioLayout = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpRadioLayout == null) {
        break missingId;
      }

      id = R.id.call_for_help_right_icons;
      LinearLayout callForHelpRightIcons = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpRightIcons == null) {
        break missingId;
      }

      id = R.id.call_for_help_text;
      TextView callForHelpText = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpText == null) {
        break missingId;
      }

      // rootView is passed on without a cast, so any View type is accepted as root; one that is
      // not a ViewGroup has no children and fails at the first lookup.
      return new CallForHelpRadiobuttonBinding(rootView, callForHelpButton,
          callForHelpButtonLayout, callForHelpConfiguredImage, callForHelpErrorImage,
          callForHelpImage, callForHelpOptionsButton, callForHelpRadioButton, callForHelpRadioLayout,
          callForHelpRightIcons, callForHelpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
