/*
 * Turns the activity_connect_multibox layout into one object with typed references to four of its
 * views. inflate builds the view tree and passes its root to bind, which looks each child up by ID
 * and builds an instance only if all of them are found. Otherwise it throws a NullPointerException
 * naming the first missing ID. Every reference is set once in the private constructor.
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

public final class ActivityConnectMultiboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView addMultibox;

  @NonNull
  public final ImageView addMultiboxNavigationNext;

  @NonNull
  public final TextView connectMultiboxBluetoothSubtitle;

  @NonNull
  public final TextView connectMultiboxCableText;

  private ActivityConnectMultiboxBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView addMultibox, @NonNull ImageView addMultiboxNavigationNext,
      @NonNull TextView connectMultiboxBluetoothSubtitle,
      @NonNull TextView connectMultiboxCableText) {
    this.rootView = rootView;
    this.addMultibox = addMultibox;
    this.addMultiboxNavigationNext = addMultiboxNavigationNext;
    this.connectMultiboxBluetoothSubtitle = connectMultiboxBluetoothSubtitle;
    this.connectMultiboxCableText = connectMultiboxCableText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectMultiboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectMultiboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, because inflating with attach set would return
    // parent rather than the layout root that bind needs; a non-null parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_connect_multibox, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectMultiboxBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID last tried, so a break leaves it on the first missing view: if
    // add_multibox is found but add_multibox_navigation_next is not, the message names
    // add_multibox_navigation_next.
    missingId: {
      id = R.id.add_multibox;
      MaterialCardView addMultibox = ViewBindings.findChildViewById(rootView, id);
      if (addMultibox == null) {
        break missingId;
      }

      id = R.id.add_multibox_navigation_next;
      ImageView addMultiboxNavigationNext = ViewBindings.findChildViewById(rootView, id);
      if (addMultiboxNavigationNext == null) {
        break missingId;
      }

      id = R.id.connect_multibox_bluetooth_subtitle;
      TextView connectMultiboxBluetoothSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (connectMultiboxBluetoothSubtitle == null) {
        break missingId;
      }

      id = R.id.connect_multibox_cable_text;
      TextView connectMultiboxCableText = ViewBindings.findChildViewById(rootView, id);
      if (connectMultiboxCableText == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, and it throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityConnectMultiboxBinding((LinearLayout) rootView, addMultibox,
          addMultiboxNavigationNext, connectMultiboxBluetoothSubtitle, connectMultiboxCableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
