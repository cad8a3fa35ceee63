/*
 * Drives the recording screen. It sets the time labels and a 10-second limit and starts recording
 * through the view. It polls elapsed time every 250 ms and stops on request or when the recorder
 * reports completion. Recorder errors become an error dialog.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.recordsound;

import android.os.Handler;

import com.melravel.gewa.App;
import com.melravel.gewa.R;

public class RecordSoundPresenter implements RecordSound.Presenter, RecordBackgroundFragment.RecordingEventListener {
    private static final int TIME_UPDATE_RESOLUTION = 250;
    /**
     * Recording limit in milliseconds. It sizes the slider, the end label (10000 / 1000 shows 10)
     * and the recorder's max duration.
     */
    private static final int MAX_DURATION = 10000;
    private final String mFilePath;
    private Handler mProgressHandler;
    private RecordSound.View mView;

    public RecordSoundPresenter(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void setView(RecordSound.View view) {
        mView = view;
        mProgressHandler = new Handler();
        mView.setStartTitle(getString(R.string.seconds_subtitle_format, 0));
        mView.setEndTitle(getString(R.string.seconds_subtitle_format, MAX_DURATION / 1000));
        mView.setMaxLength(MAX_DURATION);
    }

    @Override
    public void onRecordClicked() {
        if (!mView.isRecording()) {
            // The path is passed as given, and the recorder resolves it to an absolute path.
            mView.startRecording(mFilePath);
            updateRecorderProgress();
        }
    }

    @Override
    public void onStopRecordingClicked() {
        // The stop runs 100 ms after the click and rechecks the state, because the recorder may
        // have stopped by itself in the meantime.
        mProgressHandler.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (mView.isRecording())
                                                 mView.stopRecording();
                                         }
                                     }, 100L
        );
    }

    private void updateRecorderProgress() {
        // The loop ends by itself once recording stops; 4300 ms elapsed shows as 4.
        if (mView.isRecording()) {
            mView.setStartTitle(getString(R.string.seconds_subtitle_format, mView.getCurrentRecordingLength() / 1000));
            mView.updateRecorderProgress();
            mProgressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRecorderProgress();
                }
            }, TIME_UPDATE_RESOLUTION);
        }
    }

    private String getString(int stringId, Object... args) {
        return App.getContext().getString(stringId, args);
    }

    @Override
    public void onComplete() {
        // Runs after the recorder has already stopped at the limit, so the view only notifies the
        // host activity.
        mView.stopRecording();
    }

    @Override
    public void onRecordingError() {
        mView.showRecordingErrorDialog();
    }

    @Override
    public int getMaxDuration() {
        return MAX_DURATION;
    }
}
