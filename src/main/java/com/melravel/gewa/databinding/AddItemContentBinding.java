/*
 * Holds direct references to the nine named views of the add_item_content layout, so callers need
 * no repeated findViewById calls. Both inflate overloads inflate the layout and hand its root to
 * bind. bind looks up each child by ID in a fixed order, then casts the root to ScrollView and
 * builds the instance. A missing child stops binding with a NullPointerException naming that ID,
 * so no instance is built with a null field.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.google.android.material.card.MaterialCardView;

public final class AddItemContentBinding implements ViewBinding {
  /**
   * Same object that bind received, cast to ScrollView; getRoot returns it, so callers place this
   * view, not one of the children, into their hierarchy.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addItemExtrasSpinnerButton;

  @NonNull
  public final EditText addItemExtrasTextInput;

  @NonNull
  public final Button addItemTypeSpinnerButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageColors;

  @NonNull
  public final ImageView imageScanningSound;

  @NonNull
  public final EditText itemTitle;

  @NonNull
  public final MaterialCardView textAndImageCard;

  @NonNull
  public final LinearLayout textAndImageContainer;

  private AddItemContentBinding(@NonNull ScrollView rootView,
      @NonNull Button addItemExtrasSpinnerButton, @NonNull EditText addItemExtrasTextInput,
      @NonNull Button addItemTypeSpinnerButton, @NonNull ImageView icon,
      @NonNull ImageView imageColors, @NonNull ImageView imageScanningSound,
      @NonNull EditText itemTitle, @NonNull MaterialCardView textAndImageCard,
      @NonNull LinearLayout textAndImageContainer) {
    this.rootView = rootView;
    this.addItemExtrasSpinnerButton = addItemExtrasSpinnerButton;
    this.addItemExtrasTextInput = addItemExtrasTextInput;
    this.addItemTypeSpinnerButton = addItemTypeSpinnerButton;
    this.icon = icon;
    this.imageColors = imageColors;
    this.imageScanningSound = imageScanningSound;
    this.itemTitle = itemTitle;
    this.textAndImageCard = textAndImageCard;
    this.textAndImageContainer = textAndImageContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so parent only supplies
    // layout parameters. The addView below attaches the root instead, which keeps root as the
    // inflated view rather than the parent that an attaching inflate would return, and bind then
    // searches only this layout.
    View root = inflater.inflate(R.layout.add_item_content, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, after inflation
      // has already run.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddItemContentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Every lookup sets id before searching, so a break carries the failing ID out of the block,
    // while a full pass returns from inside it and never reaches the throw. For example, if the
    // first three views are found but R.id.icon is absent, id holds R.id.icon and the message
    // names it.
    missingId: {
      id = R.id.add_item_extras_spinner_button;
      Button addItemExtrasSpinnerButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemExtrasSpinnerButton == null) {
        break missingId;
      }

      id = R.id.add_item_extras_text_input;
      EditText addItemExtrasTextInput = ViewBindings.findChildViewById(rootView, id);
      if (addItemExtrasTextInput == null) {
        break missingId;
      }

      id = R.id.add_item_type_spinner_button;
      Button addItemTypeSpinnerButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemTypeSpinnerButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_colors;
      ImageView imageColors = ViewBindings.findChildViewById(rootView, id);
      if (imageColors == null) {
        break missingId;
      }

      id = R.id.image_scanning_sound;
      ImageView imageScanningSound = ViewBindings.findChildViewById(rootView, id);
      if (imageScanningSound == null) {
        break missingId;
      }

      id = R.id.item_title;
      EditText itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.text_and_image_card;
      MaterialCardView textAndImageCard = ViewBindings.findChildViewById(rootView, id);
      if (textAndImageCard == null) {
        break missingId;
      }

      id = R.id.text_and_image_container;
      LinearLayout textAndImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (textAndImageContainer == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed; a root that is not a ScrollView then
      // fails with ClassCastException instead of the missing-view message.
      return new AddItemContentBinding((ScrollView) rootView, addItemExtrasSpinnerButton,
          addItemExtrasTextInput, addItemTypeSpinnerButton, icon, imageColors, imageScanningSound,
          itemTitle, textAndImageCard, textAndImageContainer);
    }
    // getResourceName turns the numeric ID into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
