package com.melravel.gewa.ecs.page.normalmode;

import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.Telephony;

import com.melravel.gewa.App;

/**
 * Counts the unread SMS of the inbox on register and on every change of the messages, then tells
 * the listener (on any thread).
 */
public class UnreadMessagesObserverImpl extends ContentObserver implements UnreadMessagesObserver {

    private static volatile int sCount;
    private final MessagesChangeListener mListener;

    public UnreadMessagesObserverImpl(MessagesChangeListener listener) {
        super(null);
        mListener = listener;
    }

    /**
     * The unread messages when last counted, 0 before.
     */
    public static int getCount() {
        return sCount;
    }

    @Override
    public void register() {
        App.getContext().getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, this);
        onChange(false);
    }

    @Override
    public void unregister() {
        App.getContext().getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Until Gewa is the default SMS app it may not read them: no count.
        try (Cursor unread = App.getContext().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null,
                Telephony.Sms.Inbox.READ + " = ?", new String[] {"0"}, null)) {
            sCount = unread == null ? 0 : unread.getCount();
        } catch (SecurityException notAllowed) {
            sCount = 0;
        }
        mListener.onSmsChange();
    }
}
