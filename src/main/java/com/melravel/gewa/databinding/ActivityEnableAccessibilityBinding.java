/*
 * Wraps the activity_enable_accessibility layout in an object exposing its LinearLayout root, a
 * card, an image view and a text view. inflate creates the tree and hands the root to bind, which
 * finds the three children by ID in order. The first one absent ends binding with a
 * NullPointerException that names it, so no instance exists with a missing view.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.card.MaterialCardView;

public final class ActivityEnableAccessibilityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView enableAccessibility;

  @NonNull
  public final ImageView enableAccessibilityChevron;

  @NonNull
  public final TextView enableAccessibilityInformationText;

  /**
   * Private, so instances come only from bind, after each argument was checked to be non-null.
   */
  private ActivityEnableAccessibilityBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView enableAccessibility,
      @NonNull ImageView enableAccessibilityChevron,
      @NonNull TextView enableAccessibilityInformationText) {
    this.rootView = rootView;
    this.enableAccessibility = enableAccessibility;
    this.enableAccessibilityChevron = enableAccessibilityChevron;
    this.enableAccessibilityInformationText = enableAccessibilityInformationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnableAccessibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnableAccessibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent afterwards, so root is the layout's top view rather
    // than parent; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_enable_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnableAccessibilityBinding bind(@NonNull View rootView) {
    int id;
    // Example: if enable_accessibility and enable_accessibility_chevron are found but
    // enable_accessibility_information_text is not, id stays at that last ID and the message names
    // it.
    missingId: {
      id = R.id.enable_accessibility;
      MaterialCardView enableAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessibility == null) {
        break missingId;
      }

      id = R.id.enable_accessibility_chevron;
      ImageView enableAccessibilityChevron = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessibilityChevron == null) {
        break missingId;
      }

      id = R.id.enable_accessibility_information_text;
      TextView enableAccessibilityInformationText = ViewBindings.findChildViewById(rootView, id);
      if (enableAccessibilityInformationText == null) {
        break missingId;
      }

      // Only reached with all three children found; the root must be a LinearLayout or the cast
      // throws.
      return new ActivityEnableAccessibilityBinding((LinearLayout) rootView, enableAccessibility,
          enableAccessibilityChevron, enableAccessibilityInformationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
