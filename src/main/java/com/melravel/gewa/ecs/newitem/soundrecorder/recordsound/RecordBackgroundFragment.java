/*
 * Headless, retained fragment that owns a MediaRecorder and records microphone audio as AAC in an
 * MPEG-4 file. Audio goes to a temp file next to the target path. A successful stop deletes the
 * old recording and renames the temp file over it, while cancel or a failed stop deletes only the
 * temp file. A new recorder is built on every startRecording. Completion at the max duration and
 * errors are passed to a RecordingEventListener.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.recordsound;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melravel.gewa.util.FileUtil;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;

public class RecordBackgroundFragment extends Fragment implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    private static final String LOG_TAG = "RecordBackgroundFragment";
    /**
     * Appended to the target path to name the file being written.
     */
    private static final String TEMP_ENDING = "_temp";
    private RecordingEventListener mListener;

    private int mMaxDuration;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private boolean mIsRecording;
    private long mRecordingStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so a recording keeps running when the activity is
        // re-created.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null)
            mRecorder.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout: the fragment only holds the recorder.
        return null;
    }

    public void setRecordingEventListener(RecordingEventListener listener) {
        mListener = listener;
    }

    public void setMaxDuration(int duration) {
        mMaxDuration = duration;
    }

    public void startRecording(String filePath){
        mFilePath = filePath;
        initiateRecorder();

        // Cancel and stop resolve the temp path the same way, so all three places must use the
        // same suffix.
        final String tempFilePath = FileUtil.relativeOrUriToAbsolute(mFilePath + TEMP_ENDING);
        final File tempFile = new File(tempFilePath);
        // Creates missing parent folders so the recorder can open the output file.
        tempFile.getParentFile().mkdirs();
        mRecorder.setOutputFile(tempFilePath);

        try {
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start succeeds, and getCurrentRecordingLength
            // measures from it.
            mRecordingStartTime = System.currentTimeMillis();
            mIsRecording = true;
        } catch (IllegalStateException e) {
            com.melravel.gewa.Exception.throwException("RecordBackgroundFragment: IllegalStateException when preparing or starting MediaRecorder. ", e);
        } catch (IOException e) {
            com.melravel.gewa.Exception.throwException("RecordBackgroundFragment: IOException when preparing MediaRecorder. ", e);
        }
    }

    public void cancelRecording() {
        // Release discards the recorder, and only the temp file is deleted, so the previous
        // recording stays.
        mRecorder.release();
        mIsRecording = false;
        final String tempFilePath = FileUtil.relativeOrUriToAbsolute(mFilePath + TEMP_ENDING);
        final File tempFile = new File(tempFilePath);
        FilesKt.deleteRecursively(tempFile);
    }

    public void stopRecording() {
        // stop must precede release so the recorder finishes writing the file before the temp file
        // replaces the original. A stop before any audio arrived throws: nothing was recorded, so
        // the temp file goes, the earlier recording stays and the listener is told.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            cancelRecording();
            if (mListener != null) {
                mListener.onRecordingError();
            }
            return;
        }
        mRecorder.release();
        mIsRecording = false;
        final String tempFilePath = FileUtil.relativeOrUriToAbsolute(mFilePath + TEMP_ENDING);
        final File tempFile = new File(tempFilePath);
        final File originalFile = new File(FileUtil.relativeOrUriToAbsolute(mFilePath));
        // Replace the previous recording with the new one
        FilesKt.deleteRecursively(originalFile);
        tempFile.renameTo(originalFile);
    }

    public long getCurrentRecordingLength() {
        // Wall-clock milliseconds since start; a start at 1000 and a current time of 5300 give
        // 4300.
        return System.currentTimeMillis() - mRecordingStartTime;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * MediaRecorder needs the audio source set before the output format and the encoder after the
     * format, all before prepare in startRecording.
     */
    private void initiateRecorder() {
        mRecorder = new MediaRecorder();
        mRecorder.setOnErrorListener(this);
        mRecorder.setOnInfoListener(this);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(96000);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The limit is in milliseconds and comes from setMaxDuration. Reaching it raises the info
        // event handled in onInfo.
        mRecorder.setMaxDuration(mMaxDuration);
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // After the media server dies the recorder is released and the listener is told. The temp
        // file is left in place.
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            Log.d(LOG_TAG, "Media server died");
            mRecorder.release();
            mIsRecording = false;
            if (mListener != null) {
                mListener.onRecordingError();
            }
        } else if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN)
            com.melravel.gewa.Exception.throwException("RecordBackgroundFragment: Unknown error");
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // The recording is stopped and the file is handled before the listener hears onComplete,
        // so isRecording already reads false there.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
            mListener.onComplete();
        }
    }

    @Override
    public void onLowMemory() {
        Log.d(LOG_TAG, "On low memory");
        super.onLowMemory();
    }

    /**
     * Implemented by the record presenter. Recorder events or a failed stop trigger these
     * callbacks.
     */
    public interface RecordingEventListener {
        void onComplete();

        void onRecordingError();
    }
}
