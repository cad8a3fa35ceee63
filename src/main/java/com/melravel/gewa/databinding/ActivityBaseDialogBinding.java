/*
 * Binds the activity_base_dialog layout: a RelativeLayout root with a title, two action text
 * views, a cancel text view, a RelativeLayout content area and an ImageSlider. inflate creates the
 * tree and passes it to bind, which checks the six required children in a fixed order and throws a
 * NullPointerException naming the first id it does not find. The fields are final references taken
 * once, at bind time.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.melravel.gewa.widgets.ImageSlider;

public final class ActivityBaseDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseDialogButton1;

  @NonNull
  public final TextView baseDialogButton2;

  @NonNull
  public final TextView baseDialogButtonCancel;

  @NonNull
  public final TextView baseDialogTitle;

  @NonNull
  public final RelativeLayout content;

  /**
   * Custom widget from com.melravel.gewa.widgets; the result of findChildViewById is assigned to
   * this type, so a view with this id of another type fails with ClassCastException.
   */
  @NonNull
  public final ImageSlider imageSlider;

  private ActivityBaseDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseDialogButton1, @NonNull TextView baseDialogButton2,
      @NonNull TextView baseDialogButtonCancel, @NonNull TextView baseDialogTitle,
      @NonNull RelativeLayout content, @NonNull ImageSlider imageSlider) {
    this.rootView = rootView;
    this.baseDialogButton1 = baseDialogButton1;
    this.baseDialogButton2 = baseDialogButton2;
    this.baseDialogButtonCancel = baseDialogButtonCancel;
    this.baseDialogTitle = baseDialogTitle;
    this.content = content;
    this.imageSlider = imageSlider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand only when attachToParent is true, in which
    // case parent must not be null.
    View root = inflater.inflate(R.layout.activity_base_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: with both buttons
      // missing, the message names base_dialog_button1.
      id = R.id.base_dialog_button1;
      TextView baseDialogButton1 = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogButton1 == null) {
        break missingId;
      }

      id = R.id.base_dialog_button2;
      TextView baseDialogButton2 = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogButton2 == null) {
        break missingId;
      }

      id = R.id.base_dialog_button_cancel;
      TextView baseDialogButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogButtonCancel == null) {
        break missingId;
      }

      id = R.id.base_dialog_title;
      TextView baseDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseDialogTitle == null) {
        break missingId;
      }

      // content is a child with its own id, distinct from the root, though both are
      // RelativeLayouts.
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image_slider;
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException for any other root type.
      return new ActivityBaseDialogBinding((RelativeLayout) rootView, baseDialogButton1,
          baseDialogButton2, baseDialogButtonCancel, baseDialogTitle, content, imageSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
