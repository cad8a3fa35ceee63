/*
 * Binds the activity_enable_updates layout to an object holding its LinearLayout root, a card, a
 * text view and an image view. inflate builds the tree from the resource and passes the root to
 * bind, which looks the three IDs up in order and throws a NullPointerException naming the first
 * missing one. Every field of a returned instance is therefore non-null.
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

public final class ActivityEnableUpdatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView enableUpdates;

  @NonNull
  public final TextView enableUpdatesInformationText;

  @NonNull
  public final ImageView enableUpdatesNext;

  private ActivityEnableUpdatesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView enableUpdates, @NonNull TextView enableUpdatesInformationText,
      @NonNull ImageView enableUpdatesNext) {
    this.rootView = rootView;
    this.enableUpdates = enableUpdates;
    this.enableUpdatesInformationText = enableUpdatesInformationText;
    this.enableUpdatesNext = enableUpdatesNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnableUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached, and its layout_ attributes are
    // not yet turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnableUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enable_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnableUpdatesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enable_updates;
      // Each lookup searches under rootView for the given ID and converts the result to the
      // declared type; a view of the wrong class throws ClassCastException rather than counting as
      // missing.
      MaterialCardView enableUpdates = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdates == null) {
        break missingId;
      }

      id = R.id.enable_updates_information_text;
      TextView enableUpdatesInformationText = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdatesInformationText == null) {
        break missingId;
      }

      id = R.id.enable_updates_next;
      ImageView enableUpdatesNext = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdatesNext == null) {
        break missingId;
      }

      return new ActivityEnableUpdatesBinding((LinearLayout) rootView, enableUpdates,
          enableUpdatesInformationText, enableUpdatesNext);
    }
    // id is the last ID tried, which after a break is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
