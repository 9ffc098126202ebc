/*
 * When run, writes the music screen's playPosition, formatted by ColorUtil.formatTime, into its
 * start time label.
 */
package common;

import com.tordadex.symphonylight.ui.fragment.MusicFragment;

import util.ColorUtil;

/**
 * Shows the playback position of the music screen.
 */
public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ProgressRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a MusicFragment or this cast throws ClassCastException.
        MusicFragment fragment = (MusicFragment) target;
        fragment.startTimeView.setText(ColorUtil.formatTime(fragment.playPosition));
    }
}
