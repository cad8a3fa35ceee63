/*
 * Builds the middle dialog step, where the user enters a channel number from 0 to 255 for a
 * multi-channel device. The input filter blocks text outside that range, and the step itself, as
 * the text watcher, turns every change into a byte and passes it to the listener. setChannel fills
 * the field from the presenter, which in turn triggers the watcher again.
 */
package com.melravel.gewa.ecs.zwitem.steps;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melravel.gewa.R;
import com.melravel.gewa.base.ExtendedDialog;

public class ZwChannelStep implements ExtendedDialog.Step, TextWatcher {

    private final Context mContext;
    private View mView;
    private byte mChannel;
    private EditText mChannelInput;
    private ZwChannelListener mListener;

    public ZwChannelStep(Context context) {
        mContext = context;
        createView();
    }

    private View createView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_zw_channel_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mChannelInput = mView.findViewById(R.id.zw_channel);
        // The range covers an unsigned byte, so every accepted number fits the byte channel after
        // the cast in afterTextChanged.
        mChannelInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 255)});
        mChannelInput.addTextChangedListener(this);

        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean button1Enabled() {
        return true;
    }

    @Override
    public boolean button2Enabled() {
        return true;
    }

    @Override
    public String getButton1Text() {
        return getString(R.string.back);
    }

    @Override
    public String getButton2Text() {
        return getString(R.string.next);
    }

    @Override
    public String getTitle() {
        return getString(R.string.set_up_zw_channel);
    }

    @Override
    public int getSelectedImageSlider() {
        return 1;
    }

    public class InputFilterMinMax implements InputFilter {

        private final int mMin;
        private final int mMax;

        public InputFilterMinMax(int min, int max) {
            mMin = min;
            mMax = max;
        }

        /**
         * Same whole-text check as the value step but parsed as int, so "255" passes while "256"
         * is blocked; deletions insert nothing and so always go through.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                String deletedString = dest.toString();
                deletedString = deletedString.substring(0, dstart) + deletedString.substring(dend);
                String newValue = deletedString.substring(0, dstart) + source.toString() + deletedString.substring(dstart);
                int v = Integer.parseInt(newValue);
                if (isInRange(v))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        private boolean isInRange(int input) {
            // Accepts the two bounds in either order.
            return mMax > mMin ? input >= mMin && input <= mMax : input >= mMax && input <= mMin;
        }
    }


    private String getString(int resId) {
        return mContext.getString(resId);
    }

    public void setChannel(byte channel) {
        mChannel = channel;
        // The byte is shown unsigned, so a stored -1 appears as 255; this setText also runs
        // afterTextChanged, which reports the same channel back to the listener.
        mChannelInput.setText(String.valueOf(channel & 0xFF));
    }

    public void setListener(ZwChannelListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(mListener!=null) {
            String zwChannel = s.toString();
            if (TextUtils.isEmpty(zwChannel))
                zwChannel = "0";
            // An empty field counts as channel 0, and the cast keeps the low eight bits, so 200 is
            // stored as -56 and is shown again as 200 by setChannel.
            byte channel = (byte) Integer.parseInt(zwChannel);
            mChannel = channel;
            mListener.onChannelChanged(channel);
        }
    }

    public interface ZwChannelListener {
        void onChannelChanged(byte channel);
    }
}
