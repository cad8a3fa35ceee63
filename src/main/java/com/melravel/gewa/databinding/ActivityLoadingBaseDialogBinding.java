/*
 * Collects the activity_loading_base_dialog layout into one object holding its RelativeLayout root
 * and seven child views: four text views, a nested RelativeLayout, an image view and an
 * ImageSlider from the app's widgets package. inflate builds the tree and calls bind, which
 * resolves the seven IDs in order and throws a NullPointerException naming the first one absent,
 * so a returned instance has no null field. The private constructor sets each reference once.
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
import com.melravel.gewa.widgets.ImageSlider;

public final class ActivityLoadingBaseDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The button fields are typed TextView, so the lookups accept a TextView or any subclass under
   * these IDs.
   */
  @NonNull
  public final TextView baseDialogButton1;

  @NonNull
  public final TextView baseDialogButton2;

  @NonNull
  public final TextView baseDialogButtonCancel;

  @NonNull
  public final TextView baseDialogTitle;

  /**
   * A second RelativeLayout found under the root, separate from rootView.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView contentBackground;

  @NonNull
  public final ImageSlider imageSlider;

  private ActivityLoadingBaseDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseDialogButton1, @NonNull TextView baseDialogButton2,
      @NonNull TextView baseDialogButtonCancel, @NonNull TextView baseDialogTitle,
      @NonNull RelativeLayout content, @NonNull ImageView contentBackground,
      @NonNull ImageSlider imageSlider) {
    this.rootView = rootView;
    this.baseDialogButton1 = baseDialogButton1;
    this.baseDialogButton2 = baseDialogButton2;
    this.baseDialogButtonCancel = baseDialogButtonCancel;
    this.baseDialogTitle = baseDialogTitle;
    this.content = content;
    this.contentBackground = contentBackground;
    this.imageSlider = imageSlider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the layout's own top view; with attachToParent true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_loading_base_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBaseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Example: with base_dialog_button1 present but both base_dialog_button2 and image_slider
    // missing, the break happens at base_dialog_button2 and only that ID is reported.
    missingId: {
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

      id = R.id.content_background;
      ImageView contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.image_slider;
      // The declared ImageSlider type sets the conversion, so a view of another class under
      // R.id.image_slider throws ClassCastException.
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ActivityLoadingBaseDialogBinding((RelativeLayout) rootView, baseDialogButton1,
          baseDialogButton2, baseDialogButtonCancel, baseDialogTitle, content, contentBackground,
          imageSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
