/*
 * Binds the call screen layout, a RelativeLayout root that holds four included sub-layouts and
 * three plain views. bind looks up each sub-layout's root by ID and hands it to that sub-layout's
 * own bind, so one call builds the whole tree of bindings; the three plain views are fetched
 * directly. A missing view at either level ends the call with a NullPointerException naming the
 * first view found absent.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * These fields hold nested bindings rather than bare views, so callers reach, for example, the
   * answer button as buttons.answer.
   */
  @NonNull
  public final ActivityCallButtonsBinding buttons;

  @NonNull
  public final ActivityCallContactBinding contact;

  @NonNull
  public final ActivityCallDtmfBinding dtmf;

  /**
   * This field uses the large contact binding, while contact uses the normal one; the two look up
   * different IDs.
   */
  @NonNull
  public final ActivityCallContactLargeBinding incomingCall;

  @NonNull
  public final TextView status;

  @NonNull
  public final Chronometer time;

  @NonNull
  public final TextView unknownNumber;

  private ActivityCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivityCallButtonsBinding buttons, @NonNull ActivityCallContactBinding contact,
      @NonNull ActivityCallDtmfBinding dtmf, @NonNull ActivityCallContactLargeBinding incomingCall,
      @NonNull TextView status, @NonNull Chronometer time, @NonNull TextView unknownNumber) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.contact = contact;
    this.dtmf = dtmf;
    this.incomingCall = incomingCall;
    this.status = status;
    this.time = time;
    this.unknownNumber = unknownNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Order matters here: buttons, contact, dtmf and incoming_call are resolved and bound before
    // status, time and unknown_number are looked up at all. A failure in an early sub-layout
    // therefore hides any later missing view.
    missingId: {
      View buttons = ViewBindings.findChildViewById(rootView, R.id.buttons);
      if (buttons == null) {
        id = R.id.buttons;
        break missingId;
      }
      // The nested bind can throw on its own. If the buttons root is found but its answer button
      // is missing, the exception names answer, not buttons, and the contact lookup is never
      // reached.
      ActivityCallButtonsBinding binding_buttons = ActivityCallButtonsBinding.bind(buttons);
      View contact = ViewBindings.findChildViewById(rootView, R.id.contact);
      if (contact == null) {
        id = R.id.contact;
        break missingId;
      }
      ActivityCallContactBinding binding_contact = ActivityCallContactBinding.bind(contact);
      View dtmf = ViewBindings.findChildViewById(rootView, R.id.dtmf);
      if (dtmf == null) {
        id = R.id.dtmf;
        break missingId;
      }
      ActivityCallDtmfBinding binding_dtmf = ActivityCallDtmfBinding.bind(dtmf);
      View incomingCall = ViewBindings.findChildViewById(rootView, R.id.incoming_call);
      if (incomingCall == null) {
        id = R.id.incoming_call;
        break missingId;
      }
      // The included root found under incoming_call is bound with the large contact binding, so
      // its children must carry the large_ IDs.
      ActivityCallContactLargeBinding binding_incomingCall = ActivityCallContactLargeBinding.bind(incomingCall);
      TextView status = ViewBindings.findChildViewById(rootView, R.id.status);
      if (status == null) {
        id = R.id.status;
        break missingId;
      }
      Chronometer time = ViewBindings.findChildViewById(rootView, R.id.time);
      if (time == null) {
        id = R.id.time;
        break missingId;
      }
      TextView unknownNumber = ViewBindings.findChildViewById(rootView, R.id.unknown_number);
      if (unknownNumber == null) {
        id = R.id.unknown_number;
        break missingId;
      }
      // This line is reached only after all seven lookups and four nested binds succeeded; the
      // root cast fails if the root is not a RelativeLayout.
      return new ActivityCallBinding((RelativeLayout) rootView, binding_buttons, binding_contact,
          binding_dtmf, binding_incomingCall, status, time, unknownNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
