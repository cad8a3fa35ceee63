package com.melravel.gewa.ecs.page.normalmode;

/**
 * Watches nothing: only a device-owner phone reads the SMS.
 */
public class UnreadMessagesObserverDummy implements UnreadMessagesObserver {

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }
}
