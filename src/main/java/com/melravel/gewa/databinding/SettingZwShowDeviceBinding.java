/*
 * Gives typed access to the views of the setting_zw_show_device layout. inflate builds the view
 * tree and passes its root to bind. bind looks up eight child views by id and hands them, with the
 * root cast to LinearLayout, to the private constructor. All fields are final and set once, so a
 * binding holds the views that existed when bind ran. A binding is returned only when all eight
 * views are found; the first one missing stops the lookups and raises an exception naming that id.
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

public final class SettingZwShowDeviceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView associationsNext;

  @NonNull
  public final ImageView configurationsNext;

  @NonNull
  public final TextView connectMultiboxBluetoothSubtitle;

  @NonNull
  public final MaterialCardView zwDeviceAssociations;

  @NonNull
  public final MaterialCardView zwDeviceConfigurations;

  @NonNull
  public final TextView zwDeviceDescription;

  @NonNull
  public final TextView zwDeviceName;

  @NonNull
  public final TextView zwDeviceType;

  private SettingZwShowDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView associationsNext, @NonNull ImageView configurationsNext,
      @NonNull TextView connectMultiboxBluetoothSubtitle,
      @NonNull MaterialCardView zwDeviceAssociations,
      @NonNull MaterialCardView zwDeviceConfigurations, @NonNull TextView zwDeviceDescription,
      @NonNull TextView zwDeviceName, @NonNull TextView zwDeviceType) {
    this.rootView = rootView;
    this.associationsNext = associationsNext;
    this.configurationsNext = configurationsNext;
    this.connectMultiboxBluetoothSubtitle = connectMultiboxBluetoothSubtitle;
    this.zwDeviceAssociations = zwDeviceAssociations;
    this.zwDeviceConfigurations = zwDeviceConfigurations;
    this.zwDeviceDescription = zwDeviceDescription;
    this.zwDeviceName = zwDeviceName;
    this.zwDeviceType = zwDeviceType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingZwShowDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingZwShowDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params; addView
    // below attaches the root when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_zw_show_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static SettingZwShowDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Each lookup searches below rootView, and any null breaks out of this block past the return
    // to the throw, with id still holding the failed lookup. The order decides what is reported:
    // if both zw_device_name and zw_device_type are absent, the message names zw_device_name and
    // the zw_device_type lookup is never tried.
    missingId: {
      id = R.id.associations_next;
      ImageView associationsNext = ViewBindings.findChildViewById(rootView, id);
      if (associationsNext == null) {
        break missingId;
      }

      id = R.id.configurations_next;
      ImageView configurationsNext = ViewBindings.findChildViewById(rootView, id);
      if (configurationsNext == null) {
        break missingId;
      }

      id = R.id.connect_multibox_bluetooth_subtitle;
      TextView connectMultiboxBluetoothSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (connectMultiboxBluetoothSubtitle == null) {
        break missingId;
      }

      id = R.id.zw_device_associations;
      MaterialCardView zwDeviceAssociations = ViewBindings.findChildViewById(rootView, id);
      if (zwDeviceAssociations == null) {
        break missingId;
      }

      id = R.id.zw_device_configurations;
      MaterialCardView zwDeviceConfigurations = ViewBindings.findChildViewById(rootView, id);
      if (zwDeviceConfigurations == null) {
        break missingId;
      }

      id = R.id.zw_device_description;
      TextView zwDeviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (zwDeviceDescription == null) {
        break missingId;
      }

      id = R.id.zw_device_name;
      TextView zwDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (zwDeviceName == null) {
        break missingId;
      }

      id = R.id.zw_device_type;
      TextView zwDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (zwDeviceType == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new SettingZwShowDeviceBinding((LinearLayout) rootView, associationsNext,
          configurationsNext, connectMultiboxBluetoothSubtitle, zwDeviceAssociations,
          zwDeviceConfigurations, zwDeviceDescription, zwDeviceName, zwDeviceType);
    }
    // getResourceName turns the integer id into its resource name, so the message shows the id's
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
