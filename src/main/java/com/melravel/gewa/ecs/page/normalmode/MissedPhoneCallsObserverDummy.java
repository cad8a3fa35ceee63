package com.melravel.gewa.ecs.page.normalmode;

/**
 * Watches nothing: only a device-owner phone reads the call log.
 */
public class MissedPhoneCallsObserverDummy implements MissedPhoneCallsObserver {

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    @Override
    public void removeMissedCalls() {
    }
}
