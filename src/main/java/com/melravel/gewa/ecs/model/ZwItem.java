/*
 * Models a Z-Wave action as a device id, an optional value, an optional channel and a toggle flag,
 * all mapped to JSON.
 */
package com.melravel.gewa.ecs.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sets a Z-Wave device (on a channel) to a value, or toggles it.
 */
public class ZwItem extends EcsItem {

    /**
     * 0 for no device.
     */
    @JsonProperty("zw_device_id")
    private int mZwDeviceId;
    /**
     * Boxed so that a missing value stays null. Call hasValue before getValue, because getValue
     * unboxes and throws NullPointerException on null.
     */
    @JsonProperty("value")
    private Byte mValue;
    /**
     * Follows the same rule as the value: check hasChannel before calling getChannel.
     */
    @JsonProperty("channel")
    private Byte mChannel;
    @JsonProperty("toggle")
    private boolean mToggle;

    public boolean hasZwDeviceId() {
        return mZwDeviceId != 0;
    }

    public int getZwDeviceId() {
        return mZwDeviceId;
    }

    public void setZwDeviceId(int zwDeviceId) {
        mZwDeviceId = zwDeviceId;
    }

    public boolean hasValue() {
        return mValue != null;
    }

    public byte getValue() {
        return mValue;
    }

    public void setValue(byte value) {
        mValue = value;
    }

    public boolean hasChannel() {
        return mChannel != null;
    }

    public byte getChannel() {
        return mChannel;
    }

    public void setChannel(byte channel) {
        mChannel = channel;
    }

    public boolean isToggle() {
        return mToggle;
    }

    public void setToggle(boolean toggle) {
        mToggle = toggle;
    }
}
