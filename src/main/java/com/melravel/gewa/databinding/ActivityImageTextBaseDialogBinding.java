/*
 * Exposes the activity_image_text_base_dialog layout as one object: a RelativeLayout root plus an
 * image view, the FrameLayout found under base_dialog_image_container, and a text view. inflate
 * builds the tree and delegates to bind, which resolves those three IDs in order and throws a
 * NullPointerException naming the first that cannot be found.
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

public final class ActivityImageTextBaseDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView baseDialogImage;

  @NonNull
  public final FrameLayout baseDialogImageContainer;

  @NonNull
  public final TextView baseDialogText;

  private ActivityImageTextBaseDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView baseDialogImage, @NonNull FrameLayout baseDialogImageContainer,
      @NonNull TextView baseDialogText) {
    this.rootView = rootView;
    this.baseDialogImage = baseDialogImage;
    this.baseDialogImageContainer = baseDialogImageContainer;
    this.baseDialogText = baseDialogText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageTextBaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageTextBaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is this layout's root, which
    // bind casts to RelativeLayout; attaching to parent, when asked, happens right after.
    View root = inflater.inflate(R.layout.activity_image_text_base_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageTextBaseDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_dialog_image;
      // The lookup order sets which ID is reported when more than one is missing:
      // base_dialog_image is checked first and base_dialog_text last.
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

      // Casting the root to RelativeLayout throws ClassCastException if the layout's root is
      // another class.
      return new ActivityImageTextBaseDialogBinding((RelativeLayout) rootView, baseDialogImage,
          baseDialogImageContainer, baseDialogText);
    }
    // Converts the numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
