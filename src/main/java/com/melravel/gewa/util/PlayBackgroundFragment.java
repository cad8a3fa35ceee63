/*
 * Holds one MediaPlayer in a retained fragment with no view, so playback survives activity
 * recreation. The owner sets a listener and a stream type, calls preparePlayer with a file path,
 * then calls play. The fragment forwards completion and errors to the listener. Whenever
 * preparation fails, the player is released and set to null, and the query methods then answer as
 * if nothing was prepared.
 */
package com.melravel.gewa.util;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * Headless fragment, retained across activity recreation, that owns the MediaPlayer: the playback
 * twin of RecordBackgroundFragment.
 */
public class PlayBackgroundFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String LOG_TAG = "PlayBackgroundFragment";
    /**
     * May be null; every callback checks it before calling.
     */
    private PlaybackEventListener mListener;
    private MediaPlayer mPlayer;
    /**
     * Stays 0 unless setAudioStreamType is called.
     */
    private int mStreamType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the player, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources when the fragment finally goes away.
        if (mPlayer != null)
            mPlayer.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fragment has no UI.
        return null;
    }

    public void setPlaybackListener(PlaybackEventListener listener) {
        mListener = listener;
    }

    /**
     * Read when the player is prepared, so it must be set before preparePlayer.
     */
    public void setAudioStreamType(int streamType) {
        mStreamType = streamType;
    }

    /**
     * Prepares synchronously, so the duration is known when this returns.
     */
    public void preparePlayer(String absolutePath) {
        // Only one player exists at a time: the old one is released before a new one is built.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(mStreamType);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(absolutePath);
            // Blocks the calling thread until the file is ready; onPrepared fires before
            // preparePlayer returns.
            mPlayer.prepare();
            if (mListener != null)
                mListener.onPrepared();
        } catch (IOException | IllegalStateException e) {
            Log.d(LOG_TAG, "Cannot prepare " + absolutePath + ": " + e);
            mPlayer.release();
            mPlayer = null;
            if (mListener != null)
                mListener.handlePlaybackError();
        }
    }

    public void play() {
        if (mPlayer != null)
            mPlayer.start();
    }

    public void stop() {
        mPlayer.stop();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Milliseconds played.
     */
    public int getProgress() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /**
     * Milliseconds, 0 when nothing is prepared.
     */
    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mListener != null)
            mListener.maxDurationReached();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(LOG_TAG, "Playback error " + what + "/" + extra);
        if (mListener != null)
            mListener.handlePlaybackError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    public interface PlaybackEventListener {
        /**
         * The sound has played to its end.
         */
        void maxDurationReached();

        void handlePlaybackError();

        void onPrepared();
    }
}
