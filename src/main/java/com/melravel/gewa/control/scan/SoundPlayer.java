package com.melravel.gewa.control.scan;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the app's short sounds.
 */
public class SoundPlayer {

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
}
