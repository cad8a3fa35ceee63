/*
 * Gives typed access to the start_recording_sound_content layout, a ConstraintLayout root with an
 * ImageView, a SeekBar, a Button and two TextViews. inflate creates the views and calls bind. bind
 * resolves the five children by id in field order and passes them to the private constructor. If
 * any child is missing, no binding is made and the exception names the first absent id.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;

public final class StartRecordingSoundContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * The view with id progressBar must be a SeekBar, since the lookup result is cast to this
   * field's type.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final Button recordButton;

  @NonNull
  public final TextView soundEnd;

  @NonNull
  public final TextView soundStart;

  private StartRecordingSoundContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull SeekBar progressBar, @NonNull Button recordButton,
      @NonNull TextView soundEnd, @NonNull TextView soundStart) {
    this.rootView = rootView;
    this.icon = icon;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.soundEnd = soundEnd;
    this.soundStart = soundStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartRecordingSoundContentBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartRecordingSoundContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only lends layout params. Attaching happens through addView, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.start_recording_sound_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartRecordingSoundContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // For example, if only sound_end is missing, then icon, progressBar and record_button are
    // found, id is left at R.id.sound_end, and sound_start is never searched for.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.record_button;
      Button recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.sound_end;
      TextView soundEnd = ViewBindings.findChildViewById(rootView, id);
      if (soundEnd == null) {
        break missingId;
      }

      id = R.id.sound_start;
      TextView soundStart = ViewBindings.findChildViewById(rootView, id);
      if (soundStart == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new StartRecordingSoundContentBinding((ConstraintLayout) rootView, icon, progressBar,
          recordButton, soundEnd, soundStart);
    }
    // The resource name of the last id tried becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
