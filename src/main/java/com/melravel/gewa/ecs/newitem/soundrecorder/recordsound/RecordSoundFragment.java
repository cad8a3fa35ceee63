/*
 * Recording screen with a stop button, a read-only progress slider and labels for elapsed and
 * maximum time. Recording starts as soon as the screen resumes. A headless, retained child
 * fragment does the recording and reports to the presenter. Stopping notifies the host activity
 * through RecordListener, and destroying the screen during a recording cancels it and discards the
 * new audio.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.recordsound;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melravel.gewa.R;
import com.melravel.gewa.base.AlertDialog;

public class RecordSoundFragment extends Fragment implements RecordSound.View, View.OnClickListener {
    /**
     * Lets a re-created screen find the retained recorder fragment instead of adding a second one.
     */
    private static final String RECORDING_FRAGMENT_TAG = "recordingFragmentTag";
    private TextView mItemStartTitle;
    private TextView mItemEndTitle;
    private SeekBar mSlider;
    private RecordSoundPresenter mPresenter;
    private ImageView mStopRecording;
    private RecordBackgroundFragment mRecorder;
    private RecordListener mListener;
    private int mVolumeControlStream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getContentView(), container, false);
        initViews(view);
        initPresenter();
        // The presenter must exist before initRecorder, which reads its max duration and registers
        // it as the listener.
        initRecorder();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVolumeControlStream = getActivity().getVolumeControlStream();
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The cast fails if the host activity does not implement RecordListener.
        mListener = ((RecordListener) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts recording; onRecordClicked does nothing if the retained recorder is
        // still running.
        mPresenter.onRecordClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setVolumeControlStream(mVolumeControlStream);
        if (mRecorder.isRecording())
            mRecorder.cancelRecording();
    }

    protected int getContentView() {
        return R.layout.record_sound_content;
    }

    protected void initViews(final View view) {
        mItemStartTitle = view.findViewById(R.id.sound_start);
        mItemEndTitle = view.findViewById(R.id.sound_end);
        mSlider = view.findViewById(R.id.progressBar);
        mStopRecording = view.findViewById(R.id.stop_button);
        mStopRecording.setOnClickListener(this);
        // Display only; the user cannot drag the recording progress.
        mSlider.setClickable(false);
        mSlider.setFocusable(false);
        mSlider.setEnabled(false);
    }

    protected void initPresenter() {
        final Bundle arguments = getArguments();
        // Falls back to the key name when no path argument was passed.
        String filePath = arguments.getString("temp_file_record_voice", "temp_file_record_voice");
        mPresenter = new RecordSoundPresenter(filePath);
        mPresenter.setView(this);
    }

    private void initRecorder() {
        mRecorder = (RecordBackgroundFragment) getChildFragmentManager().findFragmentByTag(RECORDING_FRAGMENT_TAG);
        if (mRecorder == null) {
            mRecorder = new RecordBackgroundFragment();
            getChildFragmentManager().beginTransaction().add(mRecorder, RECORDING_FRAGMENT_TAG).commit();
        }
        // Set on each creation because the presenter is new each time, while the recorder may be
        // reused.
        mRecorder.setMaxDuration(mPresenter.getMaxDuration());
        mRecorder.setRecordingEventListener(mPresenter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stop_button) {
            mPresenter.onStopRecordingClicked();
        }
    }

    @Override
    public void setStartTitle(String startTitle) {
        mItemStartTitle.setText(startTitle);
    }

    @Override
    public void setEndTitle(String endTitle) {
        mItemEndTitle.setText(endTitle);
    }

    @Override
    public void setMaxLength(int end) {
        mSlider.setMax(end);
    }

    @Override
    public void updateRecorderProgress() {
        // Progress and the slider max are both in milliseconds, so 5000 of 10000 fills half the
        // bar.
        int timeFromStart = (int) mRecorder.getCurrentRecordingLength();
        mSlider.setProgress(timeFromStart);
    }

    @Override
    public void startRecording(String filePath) {
        mRecorder.startRecording(filePath);
    }

    @Override
    public void showRecordingErrorDialog() {
        new AlertDialog.AlertCreator()
                .setTitle(R.string.voice_recording_erro_title)
                .setText(R.string.voice_recording_error)
                .show(getContext());
    }

    @Override
    public void stopRecording() {
        if (mRecorder.isRecording())
            mRecorder.stopRecording();
        if (mListener != null)
            mListener.onRecordingStopped();
    }

    @Override
    public int getCurrentRecordingLength() {
        return (int) mRecorder.getCurrentRecordingLength();
    }

    @Override
    public boolean isRecording() {
        return mRecorder.isRecording();
    }
}
