/*
 * Plays the song at the clicked list position through the fragment. The row id and view are not
 * used, so list positions must match the song indices that playSong expects.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.tordadex.symphonylight.ui.fragment.MusicFragment;

public final class MusicItemClickListener implements AdapterView.OnItemClickListener {
    public final MusicFragment fragment;

    public MusicItemClickListener(MusicFragment musicFragment) {
        this.fragment = musicFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        this.fragment.playSong(i);
    }
}
