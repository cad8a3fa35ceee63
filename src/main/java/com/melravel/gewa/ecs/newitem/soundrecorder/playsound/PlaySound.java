/*
 * Contract between the playback screen and its presenter. The presenter turns clicks, lifecycle
 * events and player callbacks into calls on the view. The view owns the player, the slider, the
 * time labels and the dialogs.
 */
package com.melravel.gewa.ecs.newitem.soundrecorder.playsound;

public interface PlaySound {
    interface View {
        void setStartTitle(String startTitle);

        void setEndTitle(String endTitle);

        void setEnd(int end);

        boolean isPlaying();

        void startPlaying(String filePath);

        void updatePlayerProgress();

        void stopPlaying();

        int getProgress();

        int getDuration();

        void resetPlayback(String filePath);

        void showWhenToPlayDialog();

        /**
         * Takes an index into the WhenToPlayTypes array, where 1 means the sound plays on click.
         */
        void setWhenToPlay(int id);

        void showPlayingErrorDialog();
    }

    interface Presenter {
        void setView(View view);

        void onPlayClicked();

        void onStopPlayingClicked();

        void onWhenToPlayClicked();

        void onWhenToPlaySelected(int id);

        void onResume();
    }
}
