package com.melravel.gewa.ecs.page.normalmode;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;

import com.melravel.gewa.App;

/**
 * Counts the new missed calls of the call log on register and on every change of the log, then
 * tells the listener (on any thread).
 */
public class MissedPhoneCallsObserverImpl extends ContentObserver implements MissedPhoneCallsObserver {

    private static final String NEW_MISSED = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";
    private static final String[] NEW_MISSED_ARGS = {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"};
    private static volatile int sCount;
    private final PhoneCallsChangeListener mListener;

    public MissedPhoneCallsObserverImpl(PhoneCallsChangeListener listener) {
        super(null);
        mListener = listener;
    }

    /**
     * The new missed calls when last counted, 0 before.
     */
    public static int getCount() {
        return sCount;
    }

    @Override
    public void register() {
        App.getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this);
        onChange(false);
    }

    @Override
    public void unregister() {
        App.getContext().getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void removeMissedCalls() {
        final ContentValues seen = new ContentValues();
        seen.put(CallLog.Calls.NEW, 0);
        try {
            App.getContext().getContentResolver().update(CallLog.Calls.CONTENT_URI, seen, NEW_MISSED, NEW_MISSED_ARGS);
        } catch (SecurityException notAllowed) {
            // Until Gewa is the default phone app it may not change the call log.
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Until Gewa is the default phone app it may not read the call log: no count.
        try (Cursor missed = App.getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                NEW_MISSED, NEW_MISSED_ARGS, null)) {
            sCount = missed == null ? 0 : missed.getCount();
        } catch (SecurityException notAllowed) {
            sCount = 0;
        }
        mListener.onCallChange();
    }
}
