/*
 * Immutable except for the low-battery warned flag: the factories create fresh statuses,
 * withBattery copies one with a new level, and Serializable lets it travel in a Bundle to the
 * service's clients.
 */
package com.melravel.gewa.abiliabox.eventbus;

import java.io.Serializable;

/**
 * The box's connection state as the app shows it: disconnected, trying to connect, or connected
 * (over Bluetooth or USB) with the box's software version and, once reported, its battery level.
 */
public class DeviceStatus implements Serializable {

    private static final int LOW_BATTERY = 15;
    /**
     * Every factory uses this, so each new status reports its battery as unknown until withBattery
     * sets it.
     */
    private static final int UNKNOWN_BATTERY = -1;

    private enum State { DISCONNECTED, TRYING_TO_CONNECT, CONNECTED }

    private final State mState;
    private final boolean mUsb;
    private final int mMajor;
    private final int mMinor;
    private final int mPatch;
    private final int mBattery;
    /**
     * The only mutable field; setHasWarnedAboutLowBattery changes this instance for everyone who
     * holds it.
     */
    private boolean mHasWarnedAboutLowBattery;

    private DeviceStatus(State state, boolean usb, int major, int minor, int patch, int battery,
                         boolean hasWarnedAboutLowBattery) {
        mState = state;
        mUsb = usb;
        mMajor = major;
        mMinor = minor;
        mPatch = patch;
        mBattery = battery;
        mHasWarnedAboutLowBattery = hasWarnedAboutLowBattery;
    }

    public static DeviceStatus createDisconnected() {
        // States other than connected carry version 0.0.0 and no USB flag.
        return new DeviceStatus(State.DISCONNECTED, false, 0, 0, 0, UNKNOWN_BATTERY, false);
    }

    public static DeviceStatus createTryingToConnect() {
        return new DeviceStatus(State.TRYING_TO_CONNECT, false, 0, 0, 0, UNKNOWN_BATTERY, false);
    }

    public static DeviceStatus createConnected(boolean usb, int major, int minor, int patch) {
        return new DeviceStatus(State.CONNECTED, usb, major, minor, patch, UNKNOWN_BATTERY, false);
    }

    /**
     * The same status with a new battery level; whether the user was warned carries over, so a
     * low battery is announced once.
     */
    public DeviceStatus withBattery(int battery) {
        return new DeviceStatus(mState, mUsb, mMajor, mMinor, mPatch, battery, mHasWarnedAboutLowBattery);
    }

    public boolean isConnected() {
        return mState == State.CONNECTED;
    }

    public boolean isTryingToConnect() {
        return mState == State.TRYING_TO_CONNECT;
    }

    public boolean isConnectedThroughUsb() {
        return isConnected() && mUsb;
    }

    /**
     * The battery level in percent, below 0 while unknown.
     */
    public int getBattery() {
        return mBattery;
    }

    public boolean shouldWarnAboutBattery() {
        // Example: battery 14 warns, being known and below 15; after
        // setHasWarnedAboutLowBattery(true), withBattery(12) keeps the flag and does not warn
        // again. A new createConnected starts the flag at false again.
        return mBattery != UNKNOWN_BATTERY && mBattery < LOW_BATTERY && !mHasWarnedAboutLowBattery;
    }

    public boolean hasOkBattery() {
        // An unknown battery, stored as -1, is never OK, and 15 already counts as OK.
        return mBattery >= LOW_BATTERY;
    }

    public void setHasWarnedAboutLowBattery(boolean hasWarned) {
        mHasWarnedAboutLowBattery = hasWarned;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getPatch() {
        return mPatch;
    }

    @Override
    public String toString() {
        // Example: DeviceStatus{CONNECTED, usb, version 2.1.7, battery 80}.
        return "DeviceStatus{" + mState + (mUsb ? ", usb" : "") + ", version " + mMajor + "." + mMinor
                + "." + mPatch + ", battery " + mBattery + "}";
    }
}
