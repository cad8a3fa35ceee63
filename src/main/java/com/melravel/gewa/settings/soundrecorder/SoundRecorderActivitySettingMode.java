/*
 * Records the back button's sound when the recorder is opened from settings, keeping the result in
 * GewaSettings rather than in an item. On back press it stores the current sound id and click flag
 * first. saveIfNecessary later reads that stored id and hands it to a SoundSaver.
 */
package com.melravel.gewa.settings.soundrecorder;

import android.text.TextUtils;
import android.util.Log;

import com.melravel.gewa.ecs.newitem.SoundSaver;
import com.melravel.gewa.ecs.newitem.soundrecorder.SoundRecorderActivity;
import com.melravel.gewa.preferences.GewaSettings;

public class SoundRecorderActivitySettingMode extends SoundRecorderActivity {
    /**
     * One saver is created per activity and reused by each save call.
     */
    private final SoundSaver mSoundSaver = new SoundSaver();

    @Override
    public void onBackPressed() {
        // The settings hold the back button's sound; saveIfNecessary, run by super, stores its row.
        GewaSettings.BACK_BUTTON_SCANNING_SOUND.set(getSoundFileId());
        GewaSettings.BACK_BUTTON_HAS_SOUND_FOR_CLICK.set(hasSoundForClick());
        super.onBackPressed();
    }

    @Override
    protected void saveIfNecessary() {
        // TextUtils.isEmpty is true for both null and "", so when no sound id is stored the
        // SoundSaver is never subscribed.
        if(TextUtils.isEmpty(GewaSettings.BACK_BUTTON_SCANNING_SOUND.get())){
            return;
        }
        // The first argument is null. Success only logs the id, and an error goes to
        // recordException instead of reaching the caller.
        mSoundSaver.getObservable(null, GewaSettings.BACK_BUTTON_SCANNING_SOUND.get())
                .subscribe(
                        it -> Log.d("SoundRecorderActivitySettingMode", "Saving sound: " + GewaSettings.BACK_BUTTON_SCANNING_SOUND.get()),
                        e -> com.melravel.gewa.Exception.recordException(e, "SoundRecorderActivitySettingMode: Error when saving sound: "));
    }
}
