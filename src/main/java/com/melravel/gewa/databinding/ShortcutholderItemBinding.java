/*
 * Gives typed access to the shortcutholder_item layout, a ConstraintLayout root that contains a
 * Badge, an ImageView and a TextView. bind finds the three children by id in the order badge,
 * item_icon, text. The root also serves as the container field. The first id not found is named in
 * the thrown exception, and the lookups after it are skipped.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.melravel.gewa.communication.widget.Badge;

public final class ShortcutholderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is cast to Badge on assignment, so the view with id badge must be a Badge or
   * binding throws ClassCastException.
   */
  @NonNull
  public final Badge badge;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView text;

  private ShortcutholderItemBinding(@NonNull ConstraintLayout rootView, @NonNull Badge badge,
      @NonNull ConstraintLayout container, @NonNull ImageView itemIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.badge = badge;
    this.container = container;
    this.itemIcon = itemIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutholderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutholderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent only provides layout params. addView attaches
    // it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.shortcutholder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutholderItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // For example, with badge present but item_icon absent, the break leaves id at R.id.item_icon
    // and the text lookup is never tried.
    missingId: {
      id = R.id.badge;
      Badge badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // container is the root, not a child. It is cast in place of a lookup, so rootView and
      // container refer to the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ShortcutholderItemBinding((ConstraintLayout) rootView, badge, container, itemIcon,
          text);
    }
    // The failed id's resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
