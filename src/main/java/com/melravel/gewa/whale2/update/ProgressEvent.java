/*
 * Carries one progress value, fixed when built; UpdateHelper.download emits one each time the
 * whole percent changes.
 */
package com.melravel.gewa.whale2.update;

/**
 * How far a download has come, in percent (0–100).
 */
public class ProgressEvent {

    private final int mProgress;

    public ProgressEvent(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }
}
