/*
 * Binds the views of the activity_add_colors layout to typed fields: a ScrollView root holding
 * three buttons, three text views, an icon image view and a ConstraintLayout container. inflate
 * builds the view tree and hands it to bind, which looks up each required child by id and fails
 * with a NullPointerException naming the first id it cannot find. The fields are references taken
 * once at bind time, so later changes to the tree are not reflected in them.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ActivityAddColorsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addItemTypeSpinnerButton;

  @NonNull
  public final TextView backgroundText;

  @NonNull
  public final TextView foregroundText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final Button spinnerBackgroundColorButton;

  @NonNull
  public final Button spinnerForegroundColorButton;

  @NonNull
  public final ConstraintLayout textAndImageContainer;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAddColorsBinding(@NonNull ScrollView rootView,
      @NonNull Button addItemTypeSpinnerButton, @NonNull TextView backgroundText,
      @NonNull TextView foregroundText, @NonNull ImageView icon, @NonNull TextView itemTitle,
      @NonNull Button spinnerBackgroundColorButton, @NonNull Button spinnerForegroundColorButton,
      @NonNull ConstraintLayout textAndImageContainer) {
    this.rootView = rootView;
    this.addItemTypeSpinnerButton = addItemTypeSpinnerButton;
    this.backgroundText = backgroundText;
    this.foregroundText = foregroundText;
    this.icon = icon;
    this.itemTitle = itemTitle;
    this.spinnerBackgroundColorButton = spinnerBackgroundColorButton;
    this.spinnerForegroundColorButton = spinnerForegroundColorButton;
    this.textAndImageContainer = textAndImageContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddColorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddColorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below, and parent
    // is still given so the inflater can build layout params. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_add_colors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddColorsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it holds the missing id; for example,
      // a layout without the icon leaves id at R.id.icon.
      id = R.id.add_item_type_spinner_button;
      Button addItemTypeSpinnerButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemTypeSpinnerButton == null) {
        break missingId;
      }

      id = R.id.background_text;
      TextView backgroundText = ViewBindings.findChildViewById(rootView, id);
      if (backgroundText == null) {
        break missingId;
      }

      id = R.id.foreground_text;
      TextView foregroundText = ViewBindings.findChildViewById(rootView, id);
      if (foregroundText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.spinner_background_color_button;
      Button spinnerBackgroundColorButton = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBackgroundColorButton == null) {
        break missingId;
      }

      id = R.id.spinner_foreground_color_button;
      Button spinnerForegroundColorButton = ViewBindings.findChildViewById(rootView, id);
      if (spinnerForegroundColorButton == null) {
        break missingId;
      }

      id = R.id.text_and_image_container;
      ConstraintLayout textAndImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (textAndImageContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ScrollView, since no check guards
      // this cast.
      return new ActivityAddColorsBinding((ScrollView) rootView, addItemTypeSpinnerButton,
          backgroundText, foregroundText, icon, itemTitle, spinnerBackgroundColorButton,
          spinnerForegroundColorButton, textAndImageContainer);
    }
    // getResourceName gives the full name in the form package:id/entry, e.g. ending in id/icon,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
