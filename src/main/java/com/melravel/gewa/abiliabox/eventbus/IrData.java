/*
 * A closed family of Serializable IR commands carried in events to AbConnection; each subclass
 * holds its own kind of code, and all of them share the duration.
 */
package com.melravel.gewa.abiliabox.eventbus;

import java.io.Serializable;

/**
 * An IR signal for the box to send, with how long to send it, in milliseconds: a code recorded
 * from a remote (hex), one of the box's built-in codes, a secure built-in code, or the order to
 * stop sending.
 */
public abstract class IrData implements Serializable {

    private final long mDuration;

    /**
     * Private, so only the nested classes can extend IrData.
     */
    private IrData(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public static class RecordedIrCode extends IrData {
        /**
         * The code as a hex string, the same form in which IncomingRecordedIr delivers a
         * recording.
         */
        private final String mData;

        public RecordedIrCode(String data, long duration) {
            super(duration);
            mData = data;
        }

        public String getData() {
            return mData;
        }
    }

    public static class GewaIrCode extends IrData {
        private final Byte mData;

        public GewaIrCode(Byte data, long duration) {
            super(duration);
            mData = data;
        }

        public Byte getData() {
            return mData;
        }
    }

    public static class SecureIrCode extends IrData {
        private final Integer mData;

        public SecureIrCode(Integer data, long duration) {
            super(duration);
            mData = data;
        }

        public Integer getData() {
            return mData;
        }
    }

    public static class StopRecordedIrCode extends IrData {
        public StopRecordedIrCode() {
            // Stopping carries no code and a duration of 0.
            super(0);
        }
    }
}
