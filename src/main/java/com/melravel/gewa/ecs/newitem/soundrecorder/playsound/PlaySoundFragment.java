/*
 * Shows a recorded sound with a play/stop button, a read-only progress slider, elapsed and total
 * time labels, a delete button and a when-to-play picker. A headless child fragment, found or
 * added under a tag, does the playback and sends its events to the presenter. The presenter turns
 * clicks into player actions. The host activity must implement PlayListener and receives deletions
 * and when-to-play choices. While the screen lives, the volume keys control the music stream, and
 * the previous setting is put back on destroy.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.playsound;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.util.PlayBackgroundFragment;

public class PlaySoundFragment extends Fragment implements PlaySound.View, View.OnClickListener {
    /**
     * Tag of the player child fragment, so a re-created screen finds the existing instance.
     */
    private static final String PLAYER_FRAGMENT_TAG = "playerFragmentTag";
    private TextView mItemStartTitle;
    private TextView mItemEndTitle;
    private SeekBar mSlider;
    private ImageView mPlayButton;
    private PlaySoundPresenter mPresenter;
    private ImageView mDeleteButton;
    private PlayBackgroundFragment mPlayer;
    private PlayListener mListener;
    private Button mSpinnerButton;
    /**
     * Volume stream the activity used before this screen, restored in onDestroy.
     */
    private int mVolumeControlStream;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Views come first because the presenter's setView writes to the labels and the
        // when-to-play button right away.
        initViews(view);
        initPresenter();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVolumeControlStream = getActivity().getVolumeControlStream();
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A host activity that does not implement PlayListener fails here with a
        // ClassCastException.
        mListener = ((PlayListener) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-prepares the file on every resume, which also resets the slider to zero.
        mPresenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The volume setting is restored first, then playback is stopped only if it is still
        // running.
        getActivity().setVolumeControlStream(mVolumeControlStream);
        if (mPlayer.isPlaying())
            mPlayer.stop();
    }

    private void initViews(final View view) {
        mItemStartTitle = view.findViewById(R.id.sound_start);
        mItemEndTitle = view.findViewById(R.id.sound_end);
        mSlider = view.findViewById(R.id.progressBar);
        mPlayButton = view.findViewById(R.id.play_sound_button);
        mDeleteButton = view.findViewById(R.id.delete_button);
        mPlayButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mSpinnerButton = view.findViewById(R.id.spinner_button);
        mSpinnerButton.setOnClickListener(this);
        // The slider only displays progress; the user cannot seek with it.
        mSlider.setClickable(false);
        mSlider.setFocusable(false);
        mSlider.setEnabled(false);
    }

    private void initPresenter() {
        final Bundle arguments = getArguments();
        // The path falls back to the key name itself when the argument is missing.
        String filePath = arguments.getString("temp_file_record_voice", "temp_file_record_voice");
        boolean hasSoundAsClick = arguments.getBoolean("has_sound_for_click");
        // The presenter must exist before initPlayer registers it as the playback listener.
        // mListener is still null here because onActivityCreated runs after onCreateView, so the
        // setWhenToPlay from setView only sets the button text.
        mPresenter = new PlaySoundPresenter(filePath, hasSoundAsClick);
        initPlayer();
        mPresenter.setView(this);
    }

    protected int getContentView() {
        return R.layout.play_sound_content;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_sound_button) {
            // The button toggles by the player's live state, so one view serves as both play and
            // stop.
            if (!mPlayer.isPlaying())
                mPresenter.onPlayClicked();
            else mPresenter.onStopPlayingClicked();
        } else if (v.getId() == R.id.delete_button) {
            if (mListener != null) {
                mListener.onSoundDeleted();
            }
        } else if (v.getId() == R.id.spinner_button) {
            mPresenter.onWhenToPlayClicked();
        }
    }

    private void initPlayer() {
        // After re-creation the child fragment manager may already hold the player, so it is
        // reused instead of adding a second one.
        mPlayer = (PlayBackgroundFragment) getChildFragmentManager().findFragmentByTag(PLAYER_FRAGMENT_TAG);
        if (mPlayer == null) {
            mPlayer = new PlayBackgroundFragment();
            getChildFragmentManager().beginTransaction().add(mPlayer, PLAYER_FRAGMENT_TAG).commit();
        }
        // Set every time because the presenter is new on each onCreateView, whether the player was
        // just created or reused.
        mPlayer.setPlaybackListener(mPresenter);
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
    public void setEnd(int end) {
        mSlider.setMax(end);
    }

    @Override
    public void updatePlayerProgress() {
        // Progress and slider max both come from the player in milliseconds, so a 2000 ms position
        // in a 4000 ms sound fills half the bar.
        final int progress = mPlayer.getProgress();
        mSlider.setProgress(progress);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void startPlaying(String filePath) {
        // Preparing the file again first makes each play start from the beginning. The delete
        // button and its label stay hidden until playback stops.
        resetPlayback(filePath);
        mPlayButton.setImageResource(R.drawable.button_player_stop);
        mDeleteButton.setVisibility(View.GONE);
        getView().findViewById(R.id.delete_label).setVisibility(View.GONE);
        mPlayer.play();
    }

    @Override
    public void resetPlayback(String filePath) {
        // Device-owner builds play through the system stream and all others through the alarm
        // stream. The stream type is set before preparing.
        int stream = App.isDeviceOwnerApp() ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_ALARM;
        mPlayer.setAudioStreamType(stream);
        mPlayer.preparePlayer(filePath);
        mSlider.setProgress(0);
        mSlider.setMax(mPlayer.getDuration());
    }

    @Override
    public void stopPlaying() {
        // The presenter also calls this when playback ends on its own. The stop is therefore
        // guarded, while the UI reset always runs.
        if (mPlayer.isPlaying())
            mPlayer.stop();
        mPlayButton.setImageResource(R.drawable.button_player_play);
        mDeleteButton.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.delete_label).setVisibility(View.VISIBLE);
        mSlider.setProgress(0);
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public void showWhenToPlayDialog() {
        // The popup lists the WhenToPlayTypes strings and is anchored to the picker button and as
        // wide as it.
        final String[] types = getResources().getStringArray(R.array.WhenToPlayTypes);

        final ListPopupWindow whenToPlayDialog = new ListPopupWindow(getContext());
        ListAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.popup_item, types);
        whenToPlayDialog.setAdapter(adapter);
        whenToPlayDialog.setAnchorView(mSpinnerButton);
        whenToPlayDialog.setWidth(mSpinnerButton.getWidth());
        whenToPlayDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        whenToPlayDialog.setModal(true);
        whenToPlayDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into types, so the presenter's id and the button text
                // stay in step.
                mPresenter.onWhenToPlaySelected(position);
                mSpinnerButton.setText(types[position]);
                whenToPlayDialog.dismiss();
            }
        });
        whenToPlayDialog.show();
    }

    @Override
    public void setWhenToPlay(int id) {
        final String[] types = getResources().getStringArray(R.array.WhenToPlayTypes);

        mSpinnerButton.setText(types[id]);

        if (mListener != null) {
            // Only index 1 tells the host that the sound plays on click; any other index reports
            // false.
            mListener.onWhenToPlayClicked(id == 1);
        }
    }

    @Override
    public void showPlayingErrorDialog() {
        final Context context = getContext();
        // A detached fragment has no context, so the error is dropped.
        if (context == null)
            return;
        new AlertDialog.AlertCreator()
                .setTitle(R.string.voice_recording_erro_title)
                .setText(R.string.voice_playing_error)
                .show(context);
    }

    /**
     * Implemented by the host activity, as the cast in onActivityCreated requires.
     */
    public interface PlayListener {
        void onSoundDeleted();

        void onWhenToPlayClicked(boolean soundForClick);
    }
}
