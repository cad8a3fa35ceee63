/*
 * Drives a three-step dialog (pick a device, optionally pick a channel, then set a value) that
 * fills in a ZwItem, with subclasses supplying how the item is loaded and saved. A subclass calls
 * setItem and initZwItem to copy the item's device, value, channel and toggle into the fields,
 * then configureStep to push them to the view. The view reports edits through the listener
 * callbacks, which only update fields, and the two buttons move mStep back and forth. updateZwItem
 * writes the fields back before saveZwItemAndClose runs. getState and setView(view, state) carry
 * the same fields across a view rebuild.
 */
package com.melravel.gewa.ecs.zwitem;

import com.melravel.gewa.abiliabox.zwave.ZwDevice;
import com.melravel.gewa.base.ExtendedDialogPresenter;
import com.melravel.gewa.ecs.model.ZwItem;
import com.melravel.gewa.ecs.zwitem.steps.GetZwDeviceValueStep;
import com.melravel.gewa.ecs.zwitem.steps.ZwChannelStep;
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class AddZwDevicePresenter extends ExtendedDialogPresenter<AddZw.View>
        implements AddZw.Presenter, GetZwDeviceValueStep.SetUpZwDeviceListener, ZwChannelStep.ZwChannelListener {
    private static final int STEP_DEVICE = 0;
    private static final int STEP_CHANNEL = 1;
    private static final int STEP_VALUE = 2;
    // Devices with this command class get the channel step
    private static final byte COMMAND_CLASS_MULTI_CHANNEL = (byte) 96;
    // Devices of this type only know on (-1) and off (0)
    private static final int TYPE_SWITCH = 16;

    /**
     * Holds one of the STEP_ constants and is handed to the view as-is in configureStep, so the
     * view must use the same numbering.
     */
    private int mStep = STEP_DEVICE;
    private final List<ZwDevice> mDevices = new ArrayList<>();
    private final int mItemId;
    private ZwItem mItem;
    private ZwDevice mSelectedDevice;
    /**
     * When mToggle is true the item toggles the device and mValue is not shown, but mValue is
     * still kept and saved.
     */
    private boolean mToggle;
    private byte mValue;
    private byte mChannel;

    public AddZwDevicePresenter(int id) {
        mItemId = id;
    }

    @Override
    public void setView(AddZw.View view) {
        super.setView(view);
    }

    @Override
    public void setView(AddZw.View view, AddZw.State state) {
        // A null state means a fresh dialog, so the fields keep whatever initZwItem loaded.
        if (state != null) {
            mStep = state.getStep();
            mToggle = state.isToggle();
            mValue = state.getValue();
            mChannel = state.getChannel();
            // Only the device id is saved, so the device is looked up again from the shared
            // handler when restoring.
            mSelectedDevice = ZwDeviceHandler.INSTANCE.getDevice(state.getZwDeviceId());
        }
        this.setView(view);
    }

    @Override
    public AddZw.State getState() {
        // This reads mItem, so setItem must have run before the state is saved.
        AddZw.State state = new AddZwItemState()
                .setItemId(mItem.getId())
                .setStep(mStep)
                .setValue(mValue)
                .setChannel(mChannel)
                .setToggle(mToggle);
        if (null != mSelectedDevice) {
            state = state.setZwDeviceId(mSelectedDevice.getId());
        }
        return state;
    }

    @Override
    public void onButton1Clicked() {
        // Back button: from the device step it closes the dialog; from the value step it returns
        // to the channel step only for multi-channel devices, otherwise straight to the device
        // step.
        if (mStep == STEP_DEVICE)
            getView().closeView(false);
        else {
            if (mStep == STEP_CHANNEL)
                mStep = STEP_DEVICE;
            else if (mSelectedDevice != null && mSelectedDevice.containsCommandClass(COMMAND_CLASS_MULTI_CHANNEL)) {
                mStep = STEP_CHANNEL;
            } else {
                mStep = STEP_DEVICE;
            }
            configureStep();
        }
    }


    @Override
    public void onButton2Clicked() {
        // Next button: the channel step is entered only when the selected device has the
        // multi-channel command class, so a plain device goes device to value, and Next on the
        // value step saves.
        if (mStep == STEP_VALUE) {
            saveZwItemAndClose();
        } else {
            if (mStep == STEP_CHANNEL)
                mStep = STEP_VALUE;
            else if (mSelectedDevice != null && mSelectedDevice.containsCommandClass(COMMAND_CLASS_MULTI_CHANNEL)) {
                mStep = STEP_CHANNEL;
            } else {
                mStep = STEP_VALUE;
            }
            configureStep();
        }
    }

    @Override
    public void onDeviceChange(int position) {
        // Positions outside the loaded list are ignored, leaving the previous selection in place.
        if (position >= 0 && position < mDevices.size()) {
            mSelectedDevice = mDevices.get(position);
            getView().setZwDevice(mSelectedDevice);
            getView().setChannel(mChannel);
            if (mToggle) {
                getView().setToggle();
            } else {
                getView().setValue(mValue);
            }
        }
    }

    @Override
    public void onToggleSet(boolean toggle) {
        mToggle = toggle;
    }

    @Override
    public void onValueChanged(byte value) {
        mValue = value;
    }

    @Override
    public void onChannelChanged(byte channel) {
        mChannel = channel;
    }

    protected List<ZwDevice> getDevices() {
        return mDevices;
    }

    protected ZwDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    protected ZwItem getItem() {
        return mItem;
    }

    protected void setItem(ZwItem item) {
        this.mItem = item;
    }

    protected int getItemId() {
        return mItemId;
    }

    protected void updateZwItem() {
        mItem.setZwDeviceId(mSelectedDevice != null ? mSelectedDevice.getId() : 0);
        // A switch only knows on and off, so any non-zero value is stored as on; for example 50
        // becomes -1, while 0 stays 0.
        if(mSelectedDevice != null && mSelectedDevice.getType() == TYPE_SWITCH && mValue != 0){
            mValue = -1;
        }
        mItem.setValue(mValue);
        mItem.setChannel(mChannel);
        mItem.setToggle(mToggle);
    }

    /**
     * The devices are appended to mDevices rather than replacing its contents.
     */
    protected void initZwItem() {
        List<ZwDevice> devices = ZwDeviceHandler.INSTANCE.getDevices();
        mDevices.addAll(devices);

        if (mItem.hasZwDeviceId()) {
            mSelectedDevice = ZwDeviceHandler.INSTANCE.getDevice(mItem.getZwDeviceId());
        }

        mToggle = mItem.isToggle();

        if (mItem.hasValue()) {
            mValue = mItem.getValue();
        }

        if (mItem.hasChannel()) {
            mChannel = mItem.getChannel();
        }
    }

    protected void configureStep() {
        getView().setupFromStepState(mStep);

        if (mStep == STEP_DEVICE) {
            getView().setCancelButtonVisibility(false);
            // With no devices to choose, Next is hidden so the dialog cannot leave the first step.
            if (mDevices.size() == 0) {
                getView().setButton2Visibility(false);
            } else {
                if (mSelectedDevice != null)
                    getView().setSelectedItem(mDevices.indexOf(mSelectedDevice));
                else {
                    // With no saved device, the first device is selected by default, so pressing
                    // Next without touching the list still has a device.
                    if (mDevices.size() > 0) {
                        getView().setSelectedItem(0);
                        mSelectedDevice = mDevices.get(0);
                    }
                }
            }
        } else {
            getView().setCancelButtonVisibility(true);
        }

        // The selected device is pushed before the value so that the value step can check the
        // device's command classes while it lays out the value.
        if (mSelectedDevice != null)
            getView().setZwDevice(mSelectedDevice);

        getView().setChannel(mChannel);

        if (mToggle) {
            getView().setToggle();
        } else {
            getView().setValue(mValue);
        }
    }

    protected abstract void saveZwItemAndClose();
}
