/*
 * Contract between the recording screen and its presenter. The presenter sets the labels and the
 * limit and starts or stops recording. The view owns the recorder.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.recordsound;

public interface RecordSound {
    interface View {
        void setStartTitle(String startTitle);

        void setEndTitle(String endTitle);

        void setMaxLength(int end);

        void updateRecorderProgress();

        void startRecording(String filePath);

        void showRecordingErrorDialog();

        void stopRecording();

        /**
         * Elapsed milliseconds since recording started.
         */
        int getCurrentRecordingLength();

        boolean isRecording();
    }

    interface Presenter {
        void setView(View view);

        void onRecordClicked();

        void onStopRecordingClicked();

        int getMaxDuration();
    }
}
