package com.melravel.gewa.ecs.page.normalmode;

/**
 * Watches the missed calls while registered; removeMissedCalls marks them seen.
 */
public interface MissedPhoneCallsObserver {
    void register();
    void unregister();
    void removeMissedCalls();

    interface PhoneCallsChangeListener {
        void onCallChange();
    }
}
