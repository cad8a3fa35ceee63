/*
 * Binds the larger variant of the contact block: a LinearLayout root with largeName, largeNumber
 * and largePhoto. Its IDs carry a large_ prefix and differ from those ActivityCallContactBinding
 * looks up. The call screen binding holds one of each kind, under incoming_call and contact.
 * Inflation and lookup follow the same inflate-then-bind path as the other bindings.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityCallContactLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView largeName;

  @NonNull
  public final TextView largeNumber;

  @NonNull
  public final ShapeableImageView largePhoto;

  private ActivityCallContactLargeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView largeName, @NonNull TextView largeNumber,
      @NonNull ShapeableImageView largePhoto) {
    this.rootView = rootView;
    this.largeName = largeName;
    this.largeNumber = largeNumber;
    this.largePhoto = largePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallContactLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallContactLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params;
    // addView attaches it afterwards and fails if parent is null while the flag is true.
    View root = inflater.inflate(R.layout.activity_call_contact_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallContactLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups stop at the first null. If large_name is present but large_number and large_photo
    // are both absent, the message names large_number.
    missingId: {
      TextView largeName = ViewBindings.findChildViewById(rootView, R.id.large_name);
      if (largeName == null) {
        id = R.id.large_name;
        break missingId;
      }
      TextView largeNumber = ViewBindings.findChildViewById(rootView, R.id.large_number);
      if (largeNumber == null) {
        id = R.id.large_number;
        break missingId;
      }
      ShapeableImageView largePhoto = ViewBindings.findChildViewById(rootView, R.id.large_photo);
      if (largePhoto == null) {
        id = R.id.large_photo;
        break missingId;
      }
      // This line is reached only with all three children found; the root cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityCallContactLargeBinding((LinearLayout) rootView, largeName, largeNumber,
          largePhoto);
    }
    // The resource name of the missing ID makes up the tail of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
