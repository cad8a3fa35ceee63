/*
 * Binds the activity_base_dialog_with_back_button layout to typed fields: a RelativeLayout root
 * with a back ImageView, a title, two action text views, a cancel text view and two
 * RelativeLayouts, content and toolbar. It follows the same inflate-then-bind path as the other
 * bindings, checking seven required children in order and throwing a NullPointerException that
 * names the first missing id. Unlike ActivityBaseDialogBinding, it has a back image and a toolbar
 * but no ImageSlider.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ActivityBaseDialogWithBackButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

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

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Private so that every instance comes from bind with all seven children found and non-null.
   */
  private ActivityBaseDialogWithBackButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView back, @NonNull TextView baseDialogButton1,
      @NonNull TextView baseDialogButton2, @NonNull TextView baseDialogButtonCancel,
      @NonNull TextView baseDialogTitle, @NonNull RelativeLayout content,
      @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.baseDialogButton1 = baseDialogButton1;
    this.baseDialogButton2 = baseDialogButton2;
    this.baseDialogButtonCancel = baseDialogButtonCancel;
    this.baseDialogTitle = baseDialogTitle;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseDialogWithBackButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached and the root gets no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseDialogWithBackButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false in the inflater call; addView below does the attaching, and
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_base_dialog_with_back_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseDialogWithBackButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // back is checked first, so a layout missing both back and toolbar reports back.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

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

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // toolbar is a required child: a layout without it fails here even if every other view was
      // found.
      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ActivityBaseDialogWithBackButtonBinding((RelativeLayout) rootView, back,
          baseDialogButton1, baseDialogButton2, baseDialogButtonCancel, baseDialogTitle, content,
          toolbar);
    }
    // The id left from the last lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
