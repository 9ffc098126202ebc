/*
 * When a song finishes, plays the next song from the shared library list, wrapping round to the
 * first.
 */
package app.ui.listener;

import android.media.MediaPlayer;

import com.tordadex.symphonylight.ui.fragment.MusicFragment;

import java.util.ArrayList;

import media.SongLibrary;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MusicFragment fragment;

    public MusicCompletionListener(MusicFragment musicFragment) {
        this.fragment = musicFragment;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MusicFragment musicFragment = this.fragment;
        // Nothing more plays if permission is missing or the list is null or empty. With five
        // songs, index 4 advances to 5 and wraps to 0.
        if (musicFragment.permissionGranted) {
            ArrayList songs = SongLibrary.songs;
            if (songs != null && !songs.isEmpty()) {
                int i = musicFragment.currentIndex + 1;
                if (i >= SongLibrary.songs.size()) {
                    i = 0;
                }
                // The new index is stored before playSong runs.
                musicFragment.currentIndex = i;
                musicFragment.playSong(i);
            }
        }
    }
}
