/*
 * Plays audio files found through MediaStore and, while ambient mode is on, turns the playing
 * sound into colour frames sent with MyApplication.instance.sendCommand. onCreate makes the
 * PermissionHelper; onCreateView inflates the layout, asks for permissions and calls setupPlayer.
 * setupPlayer recreates the MediaPlayer and, once permissions are held, attaches a Visualizer and
 * rebuilds SongLibrary.songs. The Visualizer's waveform callback writes volumeLevel, and its FFT
 * callback combines it with the peak frequency to pick a colour. playSong, togglePlayback and the
 * previous/next buttons share currentIndex and firstPlay, and startProgressUpdates keeps the seek
 * bar in step with playback.
 */
package com.tordadex.symphonylight.ui.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.listener.MusicCompletionListener;
import app.ui.listener.MusicItemClickListener;

import util.ColorUtil;

import common.ProgressRunnable;

import androidx.core.content.PermissionChecker;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;

import permission.PermissionHelper;

import model.SongInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import adapter.SongAdapter;

import media.SongLibrary;

import base.BaseFragment;

/**
 * Lists audio files on the device and plays them with a MediaPlayer. While ambient mode is on, it
 * turns the dominant frequency of the playing audio into an HSV colour frame sent with
 * MyApplication.instance.sendCommand.
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener {
    public static final int INITIAL_POSITION = 0;
    public Visualizer.OnDataCaptureListener captureListener;
    public MediaPlayer mediaPlayer;
    public PermissionHelper permissionHelper;
    public ListView songListView;
    public SongAdapter songAdapter;

    public Visualizer visualizer;
    /**
     * Loudness in decibels written by the waveform callback and read by the FFT callback; it stays
     * 0 until the first waveform arrives.
     */
    public int volumeLevel;
    /**
     * Last peak frequency from the FFT callback, samplingRate * bin / capture length.
     */
    public int peakBin;
    public View rootView;
    public final String[] requiredPermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Gates colour frames; onPause clears it when it pauses playback and sets it otherwise.
     */
    public boolean ambientEnabled = true;
    /**
     * True until playSong runs; while it is true, togglePlayback starts song 0 instead of
     * resuming.
     */
    public boolean firstPlay = true;
    public int currentIndex = 0;
    public int songDuration = 0;
    /**
     * Last player position in ms, read by the progress timer.
     */
    public int playPosition;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView songTitleView;
    public SeekBar progressBar;
    public Timer progressTimer;
    public ImageView playButton;
    /**
     * Set by setupPlayer once the permission check passes and never cleared in this class; onClick
     * and the seek bar ignore input until it is true.
     */
    public boolean permissionGranted = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_music, container, false);
        // The request is asynchronous, so the setupPlayer call below sees only permissions already
        // held; a later grant reaches onRequestPermissionsResult, which calls setupPlayer again.
        requestAudioPermission();
        setupPlayer();
        return this.rootView;
    }

    /**
     * Runs from onCreateView, from a granted permission result, and again from playSong when the
     * player is null. Each call releases the previous player and Visualizer and creates a fresh
     * MediaPlayer. The Visualizer and the song scan happen only if permissions are already granted
     * at that moment.
     */
    public final void setupPlayer() {
        this.progressBar = this.rootView.findViewById(R.id.sb_song);
        this.playButton = this.rootView.findViewById(R.id.iv_play);
        this.startTimeView = this.rootView.findViewById(R.id.tv_start);
        this.endTimeView = this.rootView.findViewById(R.id.tv_end);
        this.songTitleView = this.rootView.findViewById(R.id.tv_song_name);
        this.songListView = this.rootView.findViewById(R.id.lv_song);
        this.rootView.findViewById(R.id.iv_last).setOnClickListener(this);
        this.rootView.findViewById(R.id.iv_next).setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        if (this.visualizer != null) {
            this.visualizer.release();
        }
        this.mediaPlayer = new MediaPlayer();

        // Check permissions based on SDK version
        boolean hasPermissions;
        // On SDK 33+ READ_MEDIA_AUDIO and RECORD_AUDIO are checked with PermissionChecker, where 0
        // means PERMISSION_GRANTED; older releases check all three requiredPermissions through
        // permissionHelper.
        if (Build.VERSION.SDK_INT >= 33) {
            hasPermissions = PermissionChecker.checkSelfPermission(requireActivity(), "android.permission.READ_MEDIA_AUDIO") == 0
                    && PermissionChecker.checkSelfPermission(requireActivity(), "android.permission.RECORD_AUDIO") == 0;
        } else {
            hasPermissions = this.permissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                    && this.permissionHelper.hasPermission("android.permission.RECORD_AUDIO")
                    && this.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (hasPermissions) {
            this.permissionGranted = true;
        }

        if (this.permissionGranted) {
            // Initialize Visualizer only if permissions are granted
            this.visualizer = new Visualizer(this.mediaPlayer.getAudioSessionId());
            this.captureListener = new Visualizer.OnDataCaptureListener() {
                @Override
                public final void onFftDataCapture(Visualizer visualizer, byte[] fftData, int samplingRate) {
                    // Pairs of bytes are read as real and imaginary parts, so a 1024-byte capture
                    // gives 512 bins; because the comparison is strict, maxIndex keeps the first
                    // bin of greatest magnitude.
                    int samples = fftData.length / 2;
                    float[] magnitudes = new float[samples];
                    int maxIndex = 0;

                    // Calculate magnitude for each frequency bin
                    for (int i = 0; i < samples; i++) {
                        magnitudes[i] = (float) Math.hypot(fftData[2 * i], fftData[2 * i + 1]);
                        if (magnitudes[maxIndex] < magnitudes[i]) {
                            maxIndex = i;
                        }
                    }

                    // Find dominant frequency bin
                    int peakFrequency = (samplingRate * maxIndex) / fftData.length;
                    MusicFragment fragment = MusicFragment.this;
                    fragment.peakBin = peakFrequency;
                    // peakFrequency is samplingRate * maxIndex / fftData.length in int arithmetic,
                    // e.g. 44100 * 100 / 1024 = 4306; a large product can wrap around, and a
                    // negative result ends the callback here with no frame sent.
                    if (peakFrequency < 0) {
                        return;
                    }

                    // volumeLevel 60 gives (60 - 30) * 0.02 = 0.6, 30 gives 0, and anything
                    // quieter gives a negative factor. The palette entry is the peak modulo 140,
                    // e.g. 4306 picks entry 106.
                    float thresholdFactor = (fragment.volumeLevel - 30f) * 0.02f;
                    int color = ColorUtil.scaleColor(
                            thresholdFactor,
                            Color.red(ColorUtil.palette[peakFrequency % 140]),
                            Color.green(ColorUtil.palette[fragment.peakBin % 140]),
                            Color.blue(ColorUtil.palette[fragment.peakBin % 140])
                    );

                    if (fragment.ambientEnabled) {
                        // The channels are cast to signed bytes, so values above 127 become
                        // negative; the check below drops any colour whose red or green is exactly
                        // 0, and rgbToHsv receives these signed values.
                        byte red = (byte) ((color & 0xFF0000) >> 16);
                        byte green = (byte) ((color & 0xFF00) >> 8);
                        byte blue = (byte) (color & 0xFF);

                        if (red != 0 && green != 0) {
                            float[] hsv = ColorUtil.rgbToHsv(red, green, blue);

                            // The hue is truncated to an int and the saturation is scaled by 1000;
                            // each is sent big-endian in two bytes, e.g. hue 300 becomes 0x01,
                            // 0x2C and saturation 0.5 becomes 500, sent as 0x01, 0xF4. The frame
                            // starts with 0xBC and ends with 0x55, the same first and last bytes
                            // as ModeFragment's mode frame.
                            int hue = (int) hsv[0];
                            int saturation = (int) (hsv[1] * 1000.0f);

                            // Constructing the byte array for sending data
                            MyApplication.instance.sendCommand(new byte[]{
                                    (byte) 0xBC,
                                    4,
                                    6,
                                    (byte) ((hue >> 8) & 255),
                                    (byte) (hue & 255),
                                    (byte) ((saturation >> 8) & 255),
                                    (byte) (saturation & 255),
                                    0, 0,
                                    (byte) 0x55
                            });
                        }
                    }
                }

                @Override
                public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    long sum = 0;
                    int length = waveform.length;

                    for (byte sample : waveform) {
                        // Squares each signed sample; Math.pow returns a double, which is cast to
                        // long before it is added.
                        sum += (long) Math.pow(sample, 2.0);
                    }

                    // Mean signal power, converted to decibels
                    double power = (double) sum / length;
                    // Ten times log10 of the mean square: samples all at ±10 give power 100 and
                    // volumeLevel 20. A silent frame gives log10(0), negative infinity, which the
                    // int cast turns into Integer.MIN_VALUE.
                    MusicFragment.this.volumeLevel = (int) (Math.log10(power) * 10.0);
                }
            };

            // Uses the largest capture size the device allows and a quarter of the maximum capture
            // rate, with both waveform and FFT capture on; the capture size can only be set while
            // the Visualizer is disabled, so enabling comes last.
            this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            this.visualizer.setDataCaptureListener(this.captureListener, Visualizer.getMaxCaptureRate() / 4, true, true);
            this.visualizer.setEnabled(true);

            // Fetch songs only if permissions are granted
            ArrayList songs = SongLibrary.songs;
            // A new list replaces SongLibrary.songs, so each setupPlayer call rebuilds the library
            // instead of appending to it; rows arrive sorted by TITLE_KEY.
            SongLibrary.songs = new ArrayList();
            Cursor cursor = requireContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row's columns go into SongLibrary's static fields first and are then
                    // copied into a fresh SongInfo, which is also left in SongLibrary.current.
                    SongInfo songInfo = SongLibrary.current = new SongInfo();
                    SongLibrary.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    SongLibrary.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    SongLibrary.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    SongLibrary.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    SongLibrary.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

                    songInfo.artist = SongLibrary.artist;
                    songInfo.path = SongLibrary.path;
                    songInfo.duration = SongLibrary.duration;

                    // Adding song if it meets the size criterion
                    if (SongLibrary.size > 800000) {
                        // Within the 800000-byte filter, a display name containing '-' is split
                        // there: "Band-Tune.mp3" gives artist "Band", replacing the MediaStore
                        // artist, and title "Tune.mp3"; text after a second '-' is dropped. Other
                        // names keep the whole display name as the title.
                        if (SongLibrary.displayName.contains("-")) {
                            String[] nameSplit = SongLibrary.displayName.split("-");
                            SongLibrary.artist = nameSplit[0];
                            songInfo.artist = SongLibrary.artist;
                            SongLibrary.displayName = nameSplit[1];
                            songInfo.title = SongLibrary.displayName;
                        } else {
                            songInfo.title = SongLibrary.displayName;
                        }
                        SongLibrary.songs.add(songInfo);
                    }
                }
                cursor.close();
            }



// Set the adapter for the ListView
            this.songAdapter = new SongAdapter(requireContext(), SongLibrary.songs);
            this.songListView.setAdapter(this.songAdapter);

// Set item click listener
            this.songListView.setOnItemClickListener(new MusicItemClickListener(this));

// Pause playback if a song is currently playing.
            if (SongLibrary.songs != null) {
                // Check if the song list is non-null and non-empty
                if (!SongLibrary.songs.isEmpty()) {
                    if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.pause();
                        this.playButton.setImageResource(R.mipmap.ic_play);
                    }
                }
            }


        }

        // Set the completion listener
        this.mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
        // The completion listener above and this seek listener are attached even when permissions
        // are missing.
        this.progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onStartTrackingTouch(SeekBar seekBar) {
                        // Cancel the timer when the user starts interacting with the SeekBar
                        Timer timer = MusicFragment.this.progressTimer;
                        // Stopping the timer during a drag keeps its ticks from moving the thumb
                        // while the user holds it.
                        if (timer != null) {
                            timer.cancel();
                        }
                    }

                    @Override
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                        // If permissions are granted, update the playback position.
                        if (MusicFragment.this.permissionGranted) {
                            // Progress is in milliseconds because playSong sets the bar's max to
                            // the song duration. The seek restarts the timer that was cancelled
                            // when the drag began; without permission the timer stays cancelled.
                            int progress = seekBar.getProgress();
                            MusicFragment.this.mediaPlayer.seekTo(progress);
                            MusicFragment.this.startProgressUpdates();
                        }
                    }

                    @Override
                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // No action needed during progress change
                    }
                });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // Cancelling the timer stops its task from touching the released player.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        Visualizer visualizer = this.visualizer;
        if (visualizer != null) {
            visualizer.release();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // When this is true and music is playing, togglePlayback takes its pause branch and
        // ambientEnabled goes false so no colour frames are sent; otherwise frames are enabled
        // again.
        if (isActive()) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                togglePlayback();
                this.ambientEnabled = false;
            }
        } else {
            this.ambientEnabled = true;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1, the code requestAudioPermission uses, sets the player up again when the first
        // result is granted (0); codes 2 and 3 re-issue the request. Only grantResults[0] is
        // checked.
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode == 3) {
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        requestAudioPermission();
                    }
                }
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == 0) {
                requestAudioPermission();
                return;
            }
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == 0) {
            setupPlayer();
        }
    }

    /**
     * Each call cancels the previous Timer and creates a new one that ticks every 1000 ms after a
     * 1 ms delay.
     */
    public final void startProgressUpdates() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        Timer timer = new Timer();
        this.progressTimer = timer;
        // The task runs on the Timer's own thread, sets the seek bar from there and posts a
        // ProgressRunnable to the UI thread. Any exception, such as requireActivity throwing once
        // the fragment is detached, silently ends that tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    MediaPlayer mediaPlayer = MusicFragment.this.mediaPlayer;
                    // Ticks while paused or with no player do nothing, so the bar stays where it
                    // was.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
                    MusicFragment.this.playPosition = MusicFragment.this.mediaPlayer.getCurrentPosition();
                    MusicFragment.this.progressBar.setProgress(MusicFragment.this.playPosition);
                    MusicFragment.this.requireActivity().runOnUiThread(new ProgressRunnable(8, MusicFragment.this));
                } catch (Exception ignored) {
                }
            }
        }, 1, 1000);
    }

    /**
     * index must be a valid position in SongLibrary.songs, or the get calls below throw;
     * previous/next, togglePlayback and the list click listener all come through here.
     */
    public final void playSong(int index) {
        // Check if the song list is non-null and non-empty
        if (SongLibrary.songs != null && !SongLibrary.songs.isEmpty()) {
            // Every selected flag is cleared before the chosen one is set, so exactly one song is
            // marked.
            int i = 0;
            while (true) {
                if (i >= SongLibrary.songs.size()) break;
                ((SongInfo) SongLibrary.songs.get(i)).selected = false;
                i++;
            }
            ((SongInfo) SongLibrary.songs.get(index)).selected = true;
            this.currentIndex = index;
            this.firstPlay = false;
            SongInfo song = (SongInfo) SongLibrary.songs.get(index);
            Uri uri = Uri.parse(song.path);
            this.songDuration = song.duration;
            this.endTimeView.setText(ColorUtil.formatTime(this.songDuration));
            this.progressBar.setMax(this.songDuration);
            this.songTitleView.setText(song.title);
            this.playButton.setImageResource(R.mipmap.ic_pause);
            // A null player is rebuilt by setupPlayer, which also rescans the library.
            if (this.mediaPlayer == null) {
                setupPlayer();
            }
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
            }
            // reset returns a playing player to the idle state so setDataSource accepts the new
            // song; prepare is synchronous and blocks until the file is ready.
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.reset();
                }
                this.mediaPlayer.setDataSource(requireContext(), uri);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed load the icon goes back to play, and neither start nor the timer
                // runs.
                this.playButton.setImageResource(R.mipmap.ic_play);
                return;
            }
            // Right after prepare the player is not playing, so this branch starts it.
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                } else {
                    this.mediaPlayer.start();
                }
            }
            startProgressUpdates();
            // Redraws the list so the new selected flags show.
            synchronized (this.songAdapter) {
                this.songAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void requestAudioPermission() {
        // Below SDK 23 nothing is requested because those releases grant permissions at install.
        // Both requests use code 1, which onRequestPermissionsResult answers with setupPlayer.
        if (Build.VERSION.SDK_INT >= 33) {
            // Request permissions to read media audio and record audio
            String[] permissionsList = new String[]{
                    "android.permission.READ_MEDIA_AUDIO",
                    "android.permission.RECORD_AUDIO"
            };
            requestPermissions(permissionsList, 1);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(this.requiredPermissions, 1);
        }
    }

    @Override
    public final void onClick(View view) {
        // Buttons do nothing until setupPlayer has recorded the permission grant.
        if (this.permissionGranted) {
            switch (view.getId()) {
                case R.id.iv_last:
                    // Check if the song list is non-null and non-empty
                    if (SongLibrary.songs != null && !SongLibrary.songs.isEmpty()) {
                        int previousIndex = this.currentIndex;
                        // Wraps to the last song: with 5 songs and currentIndex 0, previousIndex
                        // becomes 5 and currentIndex becomes 4.
                        if (previousIndex - 1 < 0) {
                            previousIndex = SongLibrary.songs.size();
                        }
                        this.currentIndex = previousIndex - 1;
                        playSong(this.currentIndex);
                        return;
                    }
                    break;
                case R.id.iv_play:
                    togglePlayback();
                    break;
                case R.id.iv_next:
                    // Check if the song list is non-null and non-empty
                    if (SongLibrary.songs != null && !SongLibrary.songs.isEmpty()) {
                        int nextIndex = this.currentIndex;
                        // Wraps to the first song: with 5 songs, currentIndex 4 goes to 0.
                        if (nextIndex + 1 >= SongLibrary.songs.size()) {
                            this.currentIndex = 0;
                        } else {
                            this.currentIndex = nextIndex + 1;
                        }
                        playSong(this.currentIndex);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void togglePlayback() {
        // Check if the song list is non-null and non-empty
        if (SongLibrary.songs != null && !SongLibrary.songs.isEmpty()) {
            // Any exception from the player or from playSong is swallowed here, so a failed toggle
            // changes nothing further.
            try {
                if (this.mediaPlayer != null) {
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.pause();
                        this.playButton.setImageResource(R.mipmap.ic_play);
                    } else if (this.firstPlay) {
                        // If this is the first play, initialize playback
                        this.firstPlay = false;
                        playSong(0);
                    } else {
                        // Resume playback from the current position
                        int progress = this.progressBar.getProgress();
                        // The position read just above survives playSong, which reloads the song
                        // from its start; seekTo then jumps back, e.g. a bar at 42000 ms restarts
                        // the file and returns to 42 seconds.
                        playSong(this.currentIndex);
                        this.mediaPlayer.seekTo(progress);
                        startProgressUpdates();
                    }
                }
            } catch (Exception e) {
                // Exceptions are ignored
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView needs it for the permission check.
        this.permissionHelper = new PermissionHelper(requireActivity());
    }

}
