package com.melravel.gewa.ecs.page.normalmode;

/**
 * Watches the unread SMS while registered.
 */
public interface UnreadMessagesObserver {
    void register();
    void unregister();

    interface MessagesChangeListener {
        void onSmsChange();
    }
}
