/*
 * Lets the host activity of the recording screen hear that recording started or stopped.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.recordsound;

public interface RecordListener {
    void onRecordingStopped();

    void onRecordingStarted();
}
