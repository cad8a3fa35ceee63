/*
 * Binds the setting_call_for_help layout, a ScrollView root with an enable switch row, information
 * and type texts, and three CallForHelpRadioButton views inside a LinearLayout. bind looks up each
 * view by id in a fixed order and stops at the first missing one, reporting its resource name in a
 * NullPointerException. The alarm_delay_container child is not kept as a plain view. It is wrapped
 * by SettingRowItemBinding.bind, so it must itself contain every view that binding requires.
 */
package com.melravel.gewa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melravel.gewa.R;
import com.melravel.gewa.settings.callforhelp.CallForHelpRadioButton;

public final class SettingCallForHelpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Nested binding for the row found under alarm_delay_container; its own fields reach that row's
   * icon, texts, switch and buttons.
   */
  @NonNull
  public final SettingRowItemBinding alarmDelayContainer;

  @NonNull
  public final RelativeLayout callForHelpEnabledLayout;

  @NonNull
  public final Switch callForHelpEnabledSwitch;

  @NonNull
  public final TextView callForHelpEnabledText;

  @NonNull
  public final TextView callForHelpInformation;

  @NonNull
  public final CallForHelpRadioButton callForHelpIrRadioButton;

  @NonNull
  public final LinearLayout callForHelpRadioButtonsLayout;

  @NonNull
  public final CallForHelpRadioButton callForHelpRelayRadioButton;

  @NonNull
  public final TextView callForHelpType;

  @NonNull
  public final CallForHelpRadioButton callForHelpZwRadioButton;

  private SettingCallForHelpBinding(@NonNull ScrollView rootView,
      @NonNull SettingRowItemBinding alarmDelayContainer,
      @NonNull RelativeLayout callForHelpEnabledLayout, @NonNull Switch callForHelpEnabledSwitch,
      @NonNull TextView callForHelpEnabledText, @NonNull TextView callForHelpInformation,
      @NonNull CallForHelpRadioButton callForHelpIrRadioButton,
      @NonNull LinearLayout callForHelpRadioButtonsLayout,
      @NonNull CallForHelpRadioButton callForHelpRelayRadioButton,
      @NonNull TextView callForHelpType,
      @NonNull CallForHelpRadioButton callForHelpZwRadioButton) {
    this.rootView = rootView;
    this.alarmDelayContainer = alarmDelayContainer;
    this.callForHelpEnabledLayout = callForHelpEnabledLayout;
    this.callForHelpEnabledSwitch = callForHelpEnabledSwitch;
    this.callForHelpEnabledText = callForHelpEnabledText;
    this.callForHelpInformation = callForHelpInformation;
    this.callForHelpIrRadioButton = callForHelpIrRadioButton;
    this.callForHelpRadioButtonsLayout = callForHelpRadioButtonsLayout;
    this.callForHelpRelayRadioButton = callForHelpRelayRadioButton;
    this.callForHelpType = callForHelpType;
    this.callForHelpZwRadioButton = callForHelpZwRadioButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingCallForHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingCallForHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for layout params and never attaches to it. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.setting_call_for_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingCallForHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names the first
      // one in this sequence; alarm_delay_container is checked first.
      id = R.id.alarm_delay_container;
      View alarmDelayContainer = ViewBindings.findChildViewById(rootView, id);
      if (alarmDelayContainer == null) {
        break missingId;
      }
      // The nested row is bound before the remaining lookups. If the row lacks one of its own
      // required views, SettingRowItemBinding.bind throws with the row's missing id, and this
      // method never reaches its own message.
      SettingRowItemBinding binding_alarmDelayContainer = SettingRowItemBinding.bind(alarmDelayContainer);

      id = R.id.call_for_help_enabled_layout;
      RelativeLayout callForHelpEnabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpEnabledLayout == null) {
        break missingId;
      }

      id = R.id.call_for_help_enabled_switch;
      Switch callForHelpEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.call_for_help_enabled_text;
      TextView callForHelpEnabledText = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpEnabledText == null) {
        break missingId;
      }

      id = R.id.call_for_help_information;
      TextView callForHelpInformation = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpInformation == null) {
        break missingId;
      }

      id = R.id.call_for_help_ir_radio_button;
      CallForHelpRadioButton callForHelpIrRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpIrRadioButton == null) {
        break missingId;
      }

      id = R.id.call_for_help_radio_buttons_layout;
      LinearLayout callForHelpRadioButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpRadioButtonsLayout == null) {
        break missingId;
      }

      id = R.id.call_for_help_relay_radio_button;
      CallForHelpRadioButton callForHelpRelayRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpRelayRadioButton == null) {
        break missingId;
      }

      id = R.id.call_for_help_type;
      TextView callForHelpType = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpType == null) {
        break missingId;
      }

      id = R.id.call_for_help_zw_radio_button;
      CallForHelpRadioButton callForHelpZwRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (callForHelpZwRadioButton == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ScrollView. Every child passed here has
      // already been checked non-null, so the constructor receives no nulls.
      return new SettingCallForHelpBinding((ScrollView) rootView, binding_alarmDelayContainer,
          callForHelpEnabledLayout, callForHelpEnabledSwitch, callForHelpEnabledText,
          callForHelpInformation, callForHelpIrRadioButton, callForHelpRadioButtonsLayout,
          callForHelpRelayRadioButton, callForHelpType, callForHelpZwRadioButton);
    }
    // id still holds the value assigned just before the failing lookup, so the message names that
    // view, for example call_for_help_type when only that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
