/*
 * Plays the app's short sounds through three platform paths: a ToneGenerator beep, the key-click
 * system sound effect, or a MediaPlayer for a stored sound file. Every player is released once its
 * sound is done or has failed.
 */
package com.melravel.gewa.control.scan;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melravel.gewa.App;
import com.melravel.gewa.util.FileUtil;

import java.io.IOException;

/**
 * Plays the app's short sounds.
 */
public class SoundPlayer {

    /**
     * Both the beep's length and the delay before its generator is released.
     */
    private static final int DURATION_MS = 150;

    /**
     * A short beep when the server asks for a sync.
     */
    public void playSyncRequestedSound() {
        final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        generator.startTone(ToneGenerator.TONE_PROP_BEEP, DURATION_MS);
        // Released once the tone has played, so no native player is left behind.
        new Handler(Looper.getMainLooper()).postDelayed(generator::release, DURATION_MS);
    }

    /**
     * Plays the stored sound (a storage id), or a click when there is none.
     */
    public void playSoundOrClickSound(String soundId) {
        if (TextUtils.isEmpty(soundId)) {
            // A null or empty id falls back to the system key-click effect, and no MediaPlayer is
            // made.
            final AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // Registered before start, so the player releases itself when playback finishes.
        player.setOnCompletionListener(MediaPlayer::release);
        try {
            player.setDataSource(FileUtil.relativeOrUriToAbsolute(soundId));
            // prepare() loads the file synchronously, so the calling thread waits for it.
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            // On a bad path or failed prepare the player is released here, since no completion
            // will come.
            player.release();
            com.melravel.gewa.Exception.recordException(e, "SoundPlayer: Error when playing " + soundId + ": ");
        }
    }
}
