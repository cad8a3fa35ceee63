/*
 * Builds the last dialog step, where the user picks what the item does to a device: toggle, on,
 * off and, for multilevel devices, up, down or a numeric level. A popup list and a numeric input
 * both write into mValue and mToggle and report every change to the listener. setZwDevice must be
 * called before anything that checks isMultiLevelDevice, which reads the device without a null
 * check. updateValueView decides whether the numeric input is shown and which limit it gets.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.abiliabox.zwave.ZwUtil;
import com.melravel.gewa.base.ExtendedDialog;

import java.util.ArrayList;
import java.util.List;

public class GetZwDeviceValueStep implements ExtendedDialog.Step, View.OnClickListener {

    /**
     * Devices with this command class count as multilevel and get the up, down and value choices.
     */
    private static final byte COMMAND_CLASS_SWITCH_MULTILEVEL = (byte) 38;

    private final String mToggleText;
    private final String mOnText;
    private final String mOffText;
    private final String mUpText;
    private final String mDownText;
    private final String mValueText;

    private Button mSpinnerButton;
    private final Context mContext;
    private View mView;
    private byte mValue;
    private boolean mToggle;
    private EditText mValueInput;
    private ZwDevice mZwDevice;
    private TextView mModeTitle;
    private SetUpZwDeviceListener mListener;
    private boolean mSkipToggle;
    private View mDimmerValueLayout;

    private String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    public GetZwDeviceValueStep(Context context) {
        mContext = context;
        mToggleText = getString(R.string.zw_button_toggle);
        mOnText = getString(R.string.zw_button_on);
        mOffText = getString(R.string.zw_button_off);
        mUpText = getString(R.string.zw_button_up);
        mDownText = getString(R.string.zw_button_down);
        mValueText = getString(R.string.zw_button_value);

        createView();
    }

    private View createView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_set_zw_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        mDimmerValueLayout = mView.findViewById(R.id.dimer_value_layout);
        mModeTitle = mView.findViewById(R.id.button_mode_title);

        mValueInput = mView.findViewById(R.id.zw_dimer_value);
        // The input starts limited to 1 to 99 until updateValueView picks a limit for the current
        // mode.
        setMaxInputValue(99);
        mValueInput.addTextChangedListener(new TextWatcher() {

            // This watcher also fires when updateValueView calls setText, so filling the field
            // reports the value back to the listener; hidden input is ignored so that a leftover
            // number cannot overwrite on or off.
            public void afterTextChanged(Editable s) {
                if (mListener == null || mDimmerValueLayout.getVisibility() != View.VISIBLE)
                    return;
                String zwValue = s.toString();
                // An emptied field counts as 0.
                if (TextUtils.isEmpty(zwValue))
                    zwValue = "0";
                byte value = Byte.parseByte(zwValue);

                // For an up or down command the typed number is converted back into the up or down
                // form through ZwUtil, so the mode survives editing the amount.
                if (isMultiLevelDevice()) {
                    if (ZwUtil.isUp(mValue))
                        value = ZwUtil.getUpValue(value);
                    else if (ZwUtil.isDown(mValue))
                        value = ZwUtil.getDownValue(value);
                }
                mValue = value;

                mListener.onValueChanged(mValue);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        mSpinnerButton = mView.findViewById(R.id.add_item_type_spinner_button);
        mSpinnerButton.setOnClickListener(this);

        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public String getButton1Text() {
        return getString(R.string.back);
    }

    @Override
    public String getButton2Text() {
        return getString(R.string.done);
    }


    @Override
    public String getTitle() {
        if (mZwDevice != null)
            return getString(R.string.set_up_zw_button, ZwUtil.getReadableType(mZwDevice));
        return getString(R.string.set_up_zw_button, getString(R.string.zw_type_not_yet_determined));
    }

    @Override
    public void onClick(View view) {
        showItemTypeDialog();
    }

    public void setToggle() {
        mToggle = true;
        mSpinnerButton.setText(mToggleText);
        updateValueView();
    }

    /**
     * The checks run in order: -1 is on and 0 is off, then up and down forms, then any other value
     * means a level on multilevel devices and off otherwise.
     */
    public void setValue(byte value) {
        mValue = value;
        mToggle = false;

        if (value == -1) {
            mSpinnerButton.setText(mOnText);
        } else if (value == 0) {
            mSpinnerButton.setText(mOffText);
        } else if (ZwUtil.isUp(value)) {
            mSpinnerButton.setText(mUpText);
        } else if (ZwUtil.isDown(mValue)) {
            mSpinnerButton.setText(mDownText);
        } else if (isMultiLevelDevice()) {
            mSpinnerButton.setText(mValueText);
        } else {
            mSpinnerButton.setText(mOffText);
        }

        updateValueView();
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
    public int getSelectedImageSlider() {
        return 2;
    }

    private void showItemTypeDialog() {
        final List<String> types = new ArrayList<>();

        // setSkipToggle removes the toggle choice, which shifts every later position in the list.
        if (!mSkipToggle)
            types.add(mToggleText);
        types.add(mOnText);
        types.add(mOffText);
        if (isMultiLevelDevice()) {
            types.add(mUpText);
            types.add(mDownText);
            types.add(mValueText);
        }

        // The current input text is read before the popup opens and is used if the value entry is
        // picked.
        final String value = mValueInput.getText().toString();

        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        listPopupWindow.setAdapter(new ArrayAdapter<>(
                mContext,
                R.layout.popup_item,
                types
        ));

        listPopupWindow.setAnchorView(mSpinnerButton);
        listPopupWindow.setWidth(mSpinnerButton.getWidth());
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mSpinnerButton.setText(types.get(pos));
                listPopupWindow.dismiss();
                mToggle = false;
                if (types.get(pos).equals(mToggleText)) {
                    mToggle = true;
                } else if (types.get(pos).equals(mOnText)) {
                    // (byte) 0xff equals -1, which is the value that setValue and isShowingValue
                    // treat as on.
                    mValue = (byte) 0xff;
                } else if (types.get(pos).equals(mOffText)) {
                    mValue = 0x00;
                } else if (types.get(pos).equals(mUpText)) {
                    // Up and down start from the current mValue, passed through ZwUtil.
                    mValue = ZwUtil.getUpValue(mValue);
                } else if (types.get(pos).equals(mDownText)) {
                    mValue = ZwUtil.getDownValue(mValue);
                } else {
                    // Picking the value entry with an empty field starts at 1, the lowest level
                    // the input accepts.
                    mValue = TextUtils.isEmpty(value) ? (byte) 1 : Byte.parseByte(value);
                }
                updateValueView();

                // Both toggle and value are reported, so the presenter stays in step even after
                // switching from toggle to a fixed value.
                if (mListener != null) {
                    mListener.onToggleSet(mToggle);
                    mListener.onValueChanged(mValue);
                }
            }
        });
        listPopupWindow.show();
    }

    public class InputFilterMinMax implements InputFilter {

        private final int mMin;
        private final int mMax;

        public InputFilterMinMax(int min, int max) {
            mMin = min;
            mMax = max;
        }

        /**
         * Builds the text as it would look after the edit and lets it through only if it parses as
         * a byte inside the range; for example "9" plus "9" gives "99", which passes under the 1
         * to 99 limit. "200" does not parse as a byte and is replaced by "", which blocks
         * insertions; a pure deletion already inserts nothing, so it still goes through.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                String deletedString = dest.toString();
                deletedString = deletedString.substring(0, dstart) + deletedString.substring(dend);
                String newValue = deletedString.substring(0, dstart) + source.toString() + deletedString.substring(dstart);
                byte v = Byte.parseByte(newValue);
                if (isInRange(mMin, mMax, v))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        private boolean isInRange(int min, int max, int input) {
            // Accepts the two bounds in either order.
            return max > min ? input >= min && input <= max : input >= max && input <= min;
        }
    }

    private void setMaxInputValue(int max) {
        mValueInput.setFilters(new InputFilter[]{new InputFilterMinMax(1, max)});
    }

    /**
     * The numeric field appears only for multilevel devices with a value other than on, off or
     * toggle; up and down show only the amount from ZwUtil with a limit of 30, plain levels get a
     * limit of 99.
     */
    private void updateValueView() {
        if (isShowingValue()) {
            mDimmerValueLayout.setVisibility(View.VISIBLE);
            if (isMultiLevelDevice() && (ZwUtil.isUp(mValue) || ZwUtil.isDown(mValue))) {
                mValueInput.setText(String.valueOf(ZwUtil.getUpOrDownValue(mValue)));
                setMaxInputValue(30);
            } else {
                mValueInput.setText(String.valueOf(mValue));
                setMaxInputValue(99);
            }
        } else {
            mDimmerValueLayout.setVisibility(View.GONE);
        }
    }

    private boolean isShowingValue() {
        return isMultiLevelDevice() && !mToggle && mValue != -1 && mValue != 0;
    }
    private boolean isMultiLevelDevice() {
        return mZwDevice.containsCommandClass(COMMAND_CLASS_SWITCH_MULTILEVEL);
    }

    /**
     * Also the title of the mode label; the new device takes effect on the next value or popup
     * call rather than updating the current display.
     */
    public void setZwDevice(ZwDevice device) {
        mZwDevice = device;

        String type = getString(R.string.zw_button_mode, ZwUtil.getReadableType(device));
        mModeTitle.setText(type);
    }

    public void setListener(SetUpZwDeviceListener listener) {
        this.mListener = listener;
    }

    public void setSkipToggle(boolean skipToggle) {
        mSkipToggle = skipToggle;
    }

    public interface SetUpZwDeviceListener {
        void onToggleSet(boolean toggle);

        void onValueChanged(byte value);
    }
}
