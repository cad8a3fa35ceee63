/*
 * Gives typed access to the update_content layout, a ConstraintLayout root with a Button, a
 * ProgressBar and two TextViews. bind finds the children by id, takes the root itself as
 * itemContainer, and passes everything to the constructor. The first id that is missing ends
 * binding with an exception naming it.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class UpdateContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ProgressBar downloadProgress;

  /**
   * Same object as rootView; it is set from the root by a cast, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final TextView updateInfo;

  @NonNull
  public final TextView updateTitle;

  private UpdateContentBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ProgressBar downloadProgress, @NonNull ConstraintLayout itemContainer,
      @NonNull TextView updateInfo, @NonNull TextView updateTitle) {
    this.rootView = rootView;
    this.button = button;
    this.downloadProgress = downloadProgress;
    this.itemContainer = itemContainer;
    this.updateInfo = updateInfo;
    this.updateTitle = updateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateContentBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout params. addView attaches the root
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.update_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // For example, if download_progress is missing, the itemContainer cast and the update_info and
    // update_title lookups are all skipped, and the message names download_progress.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      // This step sits between lookups but uses no id, so id still holds R.id.download_progress
      // here. A root that is not a ConstraintLayout throws ClassCastException at this point.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      id = R.id.update_info;
      TextView updateInfo = ViewBindings.findChildViewById(rootView, id);
      if (updateInfo == null) {
        break missingId;
      }

      id = R.id.update_title;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      return new UpdateContentBinding((ConstraintLayout) rootView, button, downloadProgress,
          itemContainer, updateInfo, updateTitle);
    }
    // The last id tried is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
