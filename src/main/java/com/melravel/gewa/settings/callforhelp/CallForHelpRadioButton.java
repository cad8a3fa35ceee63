/*
 * A LinearLayout whose children come from call_for_help_radiobutton. The layout is inflated with
 * this view as its parent, so the children attach directly to it. The two-argument constructor
 * lets layouts declare the view in XML.
 */
package com.melravel.gewa.settings.callforhelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melravel.gewa.databinding.CallForHelpRadiobuttonBinding;

/**
 * One call-for-help choice in setting_call_for_help. It merges the call_for_help_radiobutton
 * layout into itself.
 */
public class CallForHelpRadioButton extends LinearLayout {

    public CallForHelpRadioButton(Context context) {
        this(context, null);
    }

    public CallForHelpRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CallForHelpRadiobuttonBinding.inflate(LayoutInflater.from(context), this);
    }
}
