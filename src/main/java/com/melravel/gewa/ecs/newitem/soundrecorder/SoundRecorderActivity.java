package com.melravel.gewa.ecs.newitem.soundrecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.databinding.StartRecordingSoundContentBinding;
import com.melravel.gewa.ecs.newitem.soundrecorder.playsound.PlaySoundFragment;
import com.melravel.gewa.ecs.newitem.soundrecorder.recordsound.RecordListener;
import com.melravel.gewa.ecs.newitem.soundrecorder.recordsound.RecordSoundFragment;
import com.melravel.gewa.util.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * Records an item's sound (up to 10 s), plays it back, deletes it and picks when it plays. In:
 * extras "sound_file_id" (a storage id, a path relative to the files directory; may be null) and
 * "has_sound_for_click". Back returns RESULT_OK with both, as they are now.
 */
public class SoundRecorderActivity extends BaseActivity implements RecordListener, PlaySoundFragment.PlayListener {
    public static final String SOUND_FILE_ID = "sound_file_id";
    public static final String HAS_SOUND_FOR_CLICK = "has_sound_for_click";
    private static final String RECORDING_SOUND_ID = "recording_sound_id";
    private static final int REQUEST_RECORD_AUDIO = 1;
    private String mSoundFileId;
    private String mRecordingSoundId;
    private boolean mHasSoundForClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSoundFileId = getStateOrExtra(SOUND_FILE_ID, null);
        mRecordingSoundId = getStateOrExtra(RECORDING_SOUND_ID, null);
        mHasSoundForClick = getStateOrExtra(HAS_SOUND_FOR_CLICK, false);
        // The fragment manager brings a shown fragment back by itself.
        if (getSupportFragmentManager().findFragmentById(R.id.display_area) != null)
            return;
        if (!TextUtils.isEmpty(mSoundFileId) && new File(FileUtil.relativeOrUriToAbsolute(mSoundFileId)).exists())
            showFragment(new PlaySoundFragment(), mSoundFileId);
        else
            showStartScreen();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SOUND_FILE_ID, mSoundFileId);
        outState.putString(RECORDING_SOUND_ID, mRecordingSoundId);
        outState.putBoolean(HAS_SOUND_FOR_CLICK, mHasSoundForClick);
    }

    private void showStartScreen() {
        final ViewGroup area = findViewById(R.id.display_area);
        final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.display_area);
        if (shown != null)
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        area.removeAllViews();
        final StartRecordingSoundContentBinding binding = StartRecordingSoundContentBinding.inflate(getLayoutInflater(), area, true);
        binding.soundStart.setText(getString(R.string.seconds_subtitle_format, 0));
        binding.soundEnd.setText(getString(R.string.seconds_subtitle_format, 10));
        binding.progressBar.setEnabled(false);
        binding.recordButton.setOnClickListener(v -> onRecordClicked());
    }

    private void onRecordClicked() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Each recording gets a new id, so the storage sync sees a new file rather than a change.
        mRecordingSoundId = "sounds/" + UUID.randomUUID() + ".m4a";
        ((ViewGroup) findViewById(R.id.display_area)).removeAllViews();
        showFragment(new RecordSoundFragment(), mRecordingSoundId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onRecordClicked();
    }

    private void showFragment(Fragment fragment, String soundId) {
        final Bundle args = new Bundle();
        args.putString("temp_file_record_voice", soundId);
        args.putBoolean("has_sound_for_click", mHasSoundForClick);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.display_area, fragment).commit();
    }

    @Override
    public void onRecordingStarted() {
    }

    @Override
    public void onRecordingStopped() {
        mSoundFileId = mRecordingSoundId;
        showFragment(new PlaySoundFragment(), mSoundFileId);
    }

    @Override
    public void onSoundDeleted() {
        mSoundFileId = null;
        showStartScreen();
    }

    @Override
    public void onWhenToPlayClicked(boolean soundForClick) {
        mHasSoundForClick = soundForClick;
    }

    @Override
    public void onBackPressed() {
        final Intent data = new Intent();
        data.putExtra(SOUND_FILE_ID, mSoundFileId);
        data.putExtra(HAS_SOUND_FOR_CLICK, mHasSoundForClick);
        setResult(RESULT_OK, data);
        saveIfNecessary();
        super.onBackPressed();
    }

    /**
     * Stores the sound where this mode keeps it; here the caller does, from the result.
     */
    protected void saveIfNecessary() {
    }
}
