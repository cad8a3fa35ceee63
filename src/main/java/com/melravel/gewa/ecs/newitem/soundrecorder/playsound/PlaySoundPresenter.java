/*
 * Drives the playback screen. It starts and stops playback through the view and polls progress on
 * a handler while sound plays. It formats elapsed and total time as whole seconds for the labels.
 * It also receives the player's prepared, end and error events and keeps the current when-to-play
 * choice.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.playsound;

import android.os.Handler;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.util.PlayBackgroundFragment;

public class PlaySoundPresenter implements PlaySound.Presenter, PlayBackgroundFragment.PlaybackEventListener {
    /**
     * Polling interval in milliseconds, giving four label and slider updates per second.
     */
    private static final int TIME_UPDATE_RESOLUTION = 250;
    private final String mFilePath;
    private Handler mProgressHandler;
    private PlaySound.View mView;
    private boolean mSoundAsClick;

    public PlaySoundPresenter(String filePath, boolean soundAsClick) {
        mFilePath = filePath;
        mSoundAsClick = soundAsClick;
    }

    @Override
    public void setView(PlaySound.View view) {
        mView = view;
        // The handler binds to the looper of the calling thread, which is the main thread when
        // called from onCreateView.
        mProgressHandler = new Handler();
        mView.setStartTitle(getString(R.string.seconds_subtitle_format, 0));
        mView.setWhenToPlay(mSoundAsClick ? 1 : 0);
    }

    @Override
    public void onPlayClicked() {
        if (!mView.isPlaying()) {
            mView.startPlaying(FileUtil.relativeOrUriToAbsolute(mFilePath));
            // Begins the polling loop; each run schedules the next one.
            updatePlayerProgress();
        }
    }

    private void updatePlayerProgress() {
        // The loop ends by itself the first time the view reports that playback has stopped.
        if (mView.isPlaying()) {
            // Integer division gives whole seconds: 3750 ms shows as 3.
            mView.setStartTitle(getString(R.string.seconds_subtitle_format, mView.getProgress() / 1000));
            mView.updatePlayerProgress();
            mProgressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayerProgress();
                }
            }, TIME_UPDATE_RESOLUTION);
        }
    }

    @Override
    public void onStopPlayingClicked() {
        mView.stopPlaying();
        mView.setStartTitle(getString(R.string.seconds_subtitle_format, 0));
    }

    @Override
    public void onWhenToPlayClicked() {
        mView.showWhenToPlayDialog();
    }

    @Override
    public void onWhenToPlaySelected(int id) {
        mSoundAsClick = id == 1;
        mView.setWhenToPlay(id);
    }

    @Override
    public void onResume() {
        // On resume the file is re-prepared from its absolute path and the slider is reset.
        mView.resetPlayback(FileUtil.relativeOrUriToAbsolute(mFilePath));
    }

    @Override
    public void maxDurationReached() {
        // The player's end event is handled like a stop click: the UI resets and the elapsed label
        // goes back to 0.
        onStopPlayingClicked();
    }

    @Override
    public void handlePlaybackError() {
        mView.showPlayingErrorDialog();
    }

    @Override
    public void onPrepared() {
        mView.setEndTitle(getString(R.string.seconds_subtitle_format, mView.getDuration() / 1000));
    }

    private String getString(int stringId, Object... args) {
        return App.getContext().getString(stringId, args);
    }
}
