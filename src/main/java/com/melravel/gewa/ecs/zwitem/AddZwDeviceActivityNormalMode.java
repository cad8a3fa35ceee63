package com.melravel.gewa.ecs.zwitem;

import android.os.Bundle;

import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.base.ExtendedDialog;
import com.melravel.gewa.base.ExtendedDialogActivity;
import com.melravel.gewa.base.step.RadioButtonStep;
import com.melravel.gewa.ecs.zwitem.steps.GetZwDeviceValueStep;
import com.melravel.gewa.ecs.zwitem.steps.SelectZwDeviceStep;
import com.melravel.gewa.ecs.zwitem.steps.ZwChannelStep;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;

/**
 * Sets up the Z-Wave device of the item in the extra (the key is the caller's, leading space
 * included) in three steps: device, channel, value.
 */
public class AddZwDeviceActivityNormalMode extends ExtendedDialogActivity<AddZw.Presenter>
        implements AddZw.View, RadioButtonStep.RadioButtonListener {

    public static final String ITEM_ID = " com.melravel.gewa.ecs.playzw.AddZwDeviceActivity.ITEM_ID";
    private static final String STATE = "com.melravel.gewa.ecs.zwitem.STATE";

    private SelectZwDeviceStep mDeviceStep;
    private ZwChannelStep mChannelStep;
    private GetZwDeviceValueStep mValueStep;
    private boolean mHasDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AddZwDevicePresenterNormalMode presenter = new AddZwDevicePresenterNormalMode(getIntent().getIntExtra(ITEM_ID, 0));
        setPresenter(presenter);
        mDeviceStep = new SelectZwDeviceStep(this, this);
        mDeviceStep.setData(ZwDeviceHandler.INSTANCE.getDevices());
        mChannelStep = new ZwChannelStep(this);
        mChannelStep.setListener(presenter);
        mValueStep = new GetZwDeviceValueStep(this);
        mValueStep.setListener(presenter);
        setNbrSlides(3);
        final int[] saved = savedInstanceState == null ? null : savedInstanceState.getIntArray(STATE);
        presenter.setView(this, saved == null ? null : new AddZwItemState().setZwDeviceId(saved[0])
                .setToggle(saved[1] != 0).setValue((byte) saved[2]).setChannel((byte) saved[3]).setStep(saved[4]));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final AddZw.State state = getPresenter().getState();
        outState.putIntArray(STATE, new int[] {state.getZwDeviceId(), state.isToggle() ? 1 : 0, state.getValue(),
                state.getChannel(), state.getStep()});
    }

    @Override
    public ExtendedDialog.Step getStepFromState(int stepState) {
        return stepState == 0 ? mDeviceStep : stepState == 1 ? mChannelStep : mValueStep;
    }

    @Override
    public void onChange(int selectedItem, String text) {
        getPresenter().onDeviceChange(selectedItem);
    }

    @Override
    public void setZwDevice(ZwDevice device) {
        mHasDevice = true;
        mValueStep.setZwDevice(device);
    }

    @Override
    public void setChannel(byte channel) {
        mChannelStep.setChannel(channel);
    }

    /**
     * The value step shows a value only for a device (none is chosen while there are none).
     */
    @Override
    public void setToggle() {
        if (mHasDevice) {
            mValueStep.setToggle();
        }
    }

    @Override
    public void setValue(byte value) {
        if (mHasDevice) {
            mValueStep.setValue(value);
        }
    }

    @Override
    public void setSelectedItem(int position) {
        mDeviceStep.setSelectedItem(position);
    }
}
