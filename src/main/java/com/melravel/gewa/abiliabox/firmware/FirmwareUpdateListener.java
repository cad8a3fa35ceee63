/*
 * Receives transfer progress percentages plus start, completion and failure notices.
 */
package com.melravel.gewa.abiliabox.firmware;

public interface FirmwareUpdateListener {
    void progressChanged(int progress);
    void transferStarted();
    void transferDone();
    void transferFailed();
}
