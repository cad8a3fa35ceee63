/*
 * Binds the dtmf sub-layout: a LinearLayout root with a ShapeableImageView, a MaterialButton, a
 * TextView and a RecyclerView, found by the IDs dtmf_close, dtmf_hangup, dtmf_history and
 * dtmf_recyclerview. The call screen binding gets an instance by passing its included dtmf root to
 * bind. The sub-layout can also be inflated alone through either inflate overload.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityCallDtmfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView dtmfClose;

  @NonNull
  public final MaterialButton dtmfHangup;

  @NonNull
  public final TextView dtmfHistory;

  /**
   * Only the RecyclerView reference is stored here; this class sets no adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView dtmfRecyclerview;

  private ActivityCallDtmfBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView dtmfClose, @NonNull MaterialButton dtmfHangup,
      @NonNull TextView dtmfHistory, @NonNull RecyclerView dtmfRecyclerview) {
    this.rootView = rootView;
    this.dtmfClose = dtmfClose;
    this.dtmfHangup = dtmfHangup;
    this.dtmfHistory = dtmfHistory;
    this.dtmfRecyclerview = dtmfRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallDtmfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallDtmfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params but not attached; addView handles
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_call_dtmf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallDtmfBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Views are resolved in the order dtmf_close, dtmf_hangup, dtmf_history, dtmf_recyclerview,
    // and the first null one is the only ID reported.
    missingId: {
      ShapeableImageView dtmfClose = ViewBindings.findChildViewById(rootView, R.id.dtmf_close);
      if (dtmfClose == null) {
        id = R.id.dtmf_close;
        break missingId;
      }
      MaterialButton dtmfHangup = ViewBindings.findChildViewById(rootView, R.id.dtmf_hangup);
      if (dtmfHangup == null) {
        id = R.id.dtmf_hangup;
        break missingId;
      }
      TextView dtmfHistory = ViewBindings.findChildViewById(rootView, R.id.dtmf_history);
      if (dtmfHistory == null) {
        id = R.id.dtmf_history;
        break missingId;
      }
      // This view is looked up last, so a missing recycler view is reported only when the three
      // earlier views exist.
      RecyclerView dtmfRecyclerview = ViewBindings.findChildViewById(rootView, R.id.dtmf_recyclerview);
      if (dtmfRecyclerview == null) {
        id = R.id.dtmf_recyclerview;
        break missingId;
      }
      // All four children are non-null at this point; the root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityCallDtmfBinding((LinearLayout) rootView, dtmfClose, dtmfHangup,
          dtmfHistory, dtmfRecyclerview);
    }
    // The stored integer ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
