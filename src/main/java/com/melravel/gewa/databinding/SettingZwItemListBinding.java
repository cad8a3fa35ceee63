/*
 * Binds the setting_zw_item_list layout, a FrameLayout root holding an information TextView and a
 * RecyclerView. inflate passes the inflated view to bind. bind finds information_text, then list,
 * under the root and throws NullPointerException naming the first of them that is absent. The list
 * uses the same R.id.list as SettingLoginBinding's list, but each bind searches only the root it
 * is given.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class SettingZwItemListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView informationText;

  @NonNull
  public final RecyclerView list;

  private SettingZwItemListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView informationText, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.informationText = informationText;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingZwItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingZwItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. With attachToParent true and a null
    // parent, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.setting_zw_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingZwItemListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // information_text is checked before list, so it is the id reported when both are missing.
      id = R.id.information_text;
      TextView informationText = ViewBindings.findChildViewById(rootView, id);
      if (informationText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Both children are non-null here. A root of a type other than FrameLayout throws
      // ClassCastException at this cast.
      return new SettingZwItemListBinding((FrameLayout) rootView, informationText, list);
    }
    // id still holds R.id.information_text or R.id.list, whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
