/*
 * Holds a plain copy of the presenter's dialog fields (item id, device id, step, value, channel,
 * toggle) so the dialog can be restored. Each setter returns the same object, which lets the
 * presenter build a state in one chained expression.
 */
package com.melravel.gewa.ecs.zwitem;

public class AddZwItemState implements AddZw.State {

    private int mZwItemId;
    /**
     * Stays 0 when no device was selected, because getState only sets it for a non-null device.
     */
    private int mZwDeviceId;
    private boolean mToggle;
    private byte mValue;
    private byte mChannel;
    private int mStep;

    public AddZwItemState() {

    }

    @Override
    public int getItemId() {
        return mZwItemId;
    }

    @Override
    public int getZwDeviceId() {
        return mZwDeviceId;
    }

    @Override
    public boolean isToggle() {
        return mToggle;
    }

    @Override
    public byte getValue() {
        return mValue;
    }

    @Override
    public byte getChannel() {
        return mChannel;
    }

    @Override
    public int getStep() {
        return mStep;
    }

    @Override
    public AddZw.State setItemId(int id) {
        mZwItemId = id;
        return this;
    }

    @Override
    public AddZw.State setZwDeviceId(int id) {
        mZwDeviceId = id;
        return this;
    }

    @Override
    public AddZw.State setToggle(boolean toggle) {
        mToggle = toggle;
        return this;
    }

    @Override
    public AddZw.State setValue(byte value) {
        mValue = value;
        return this;
    }

    @Override
    public AddZw.State setChannel(byte channel) {
        mChannel = channel;
        return this;
    }

    @Override
    public AddZw.State setStep(int step) {
        mStep = step;
        return this;
    }
}
