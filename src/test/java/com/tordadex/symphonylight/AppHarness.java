/*
 * Base class for the app's Robolectric tests. Subclasses call start or startConnected, drive the
 * UI, and call idle to run queued main-looper work before asserting. The Before method clears
 * static fields that would otherwise carry over from one test to the next in the same JVM. The
 * After method tears down any activity still running. show and tapFound wrap bottom-bar taps and
 * found-list taps.
 */
package com.tordadex.symphonylight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;
import com.tordadex.symphonylight.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import core.MicProcessor;
import host.LedController;
import host.ShadowMicRecorder;
import media.SongLibrary;

/** Starts the app from MainActivity with the host stand-ins reset; static state is cleared between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Before
    public void resetHost() {
        // Controllers advertised by an earlier test would otherwise still be found by this test's
        // scan.
        LedController.ALL.clear();
        // The old database is closed before the singleton is dropped, so getInstance builds a
        // fresh, empty one and no connection is left open.
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
        }
        AppDatabase.instance = null;
        MicProcessor.INSTANCE = null;
        ShadowMicRecorder.amplitude = 0;
        SongLibrary.songs = new ArrayList();
        MyApplication.threshold = 0;
        MyApplication.volume = 0;
        // The two Bluetooth permissions are granted on the shadow application so scanning and
        // connecting are not refused.
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stopApp() {
        if (controller != null) {
            // Tests that destroy the activity themselves set controller to null so this step is
            // skipped.
            controller.pause().stop().destroy();
        }
    }

    public MainActivity start() {
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Flushes work posted during startup, such as fragment transactions and navigation, so the
        // screen is ready.
        idle();
        return activity;
    }

    public static void idle() {
        // Runs every main-looper task due at the current clock time; delayed tasks wait until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app with one controller advertising and taps it in the found list. */
    public LedController startConnected() {
        // The controller has to advertise before start, so the startup scan lists it at position
        // 0.
        LedController led = LedController.advertise("LED-1", "00:11:22:33:44:01");
        start();
        tapFound(0);
        return led;
    }

    public void tapFound(int position) {
        // The row at that position must already be laid out, or no view holder is returned.
        activity.bleListRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Shows a screen through the bottom bar and returns its fragment. */
    public <T extends Fragment> T show(int menuId) {
        activity.bottomNav.setSelectedItemId(menuId);
        idle();
        // Screens live in the NavHostFragment's child manager, whose primary navigation fragment
        // is the current destination; the cast is unchecked and yields whatever type the caller
        // assigns.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
