/*
 * Binds the alert_dialog_layout view tree, exposing its RelativeLayout root and six descendants
 * found by ID, one of them a nested RelativeLayout with ID content. inflate creates the root
 * unattached, adds it to the parent only when asked, and then calls bind. bind stops at the first
 * absent ID with a NullPointerException that names it.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class AlertDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseDialogButton;

  @NonNull
  public final ImageView baseDialogImage;

  @NonNull
  public final FrameLayout baseDialogImageContainer;

  @NonNull
  public final TextView baseDialogText;

  @NonNull
  public final TextView baseDialogTitle;

  @NonNull
  public final RelativeLayout content;

  private AlertDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseDialogButton, @NonNull ImageView baseDialogImage,
      @NonNull FrameLayout baseDialogImageContainer, @NonNull TextView baseDialogText,
      @NonNull TextView baseDialogTitle, @NonNull RelativeLayout content) {
    this.rootView = rootView;
    this.baseDialogButton = baseDialogButton;
    this.baseDialogImage = baseDialogImage;
    this.baseDialogImageContainer = baseDialogImageContainer;
    this.baseDialogText = baseDialogText;
    this.baseDialogTitle = baseDialogTitle;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only layout parameters here; attaching by hand keeps root as this layout's
    // view, so bind does not search the whole parent.
    View root = inflater.inflate(R.layout.alert_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Lookups run in the order base_dialog_button, base_dialog_image, base_dialog_image_container,
    // base_dialog_text, base_dialog_title, content, and stop at the first miss. If both
    // base_dialog_text and base_dialog_title are missing, the message names only base_dialog_text.
    missingId: {
      id = R.id.base_dialog_button;
      TextView baseDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogButton == null) {
        break missingId;
      }

      id = R.id.base_dialog_image;
      ImageView baseDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogImage == null) {
        break missingId;
      }

      id = R.id.base_dialog_image_container;
      FrameLayout baseDialogImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogImageContainer == null) {
        break missingId;
      }

      id = R.id.base_dialog_text;
      TextView baseDialogText = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogText == null) {
        break missingId;
      }

      id = R.id.base_dialog_title;
      TextView baseDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitle == null) {
        break missingId;
      }

      // content is searched among the root's descendants and is not compared with the root itself,
      // so a root carrying that ID would not satisfy this lookup.
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six lookups succeed; any other root type
      // throws ClassCastException at this point.
      return new AlertDialogLayoutBinding((RelativeLayout) rootView, baseDialogButton,
          baseDialogImage, baseDialogImageContainer, baseDialogText, baseDialogTitle, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
