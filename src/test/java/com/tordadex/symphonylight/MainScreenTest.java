/*
 * Robolectric tests of the main screen's chrome: bottom-bar screens and titles, the back stack the
 * bar builds, the settings drawer, the line-order and LED-count dialogs, and the about page. tap
 * clicks a view, lets the drawer settle and returns the latest dialog shown; press clicks a button
 * inside a dialog and runs queued work.
 */
package com.tordadex.symphonylight;

import static com.tordadex.symphonylight.DevicesTest.settle;
import static host.LedController.frame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.activity.AboutActivity;
import com.tordadex.symphonylight.ui.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.LedController;

public class MainScreenTest extends AppHarness {
    AlertDialog tap(int id) {
        activity.findViewById(id).performClick();
        idle();
        settle(activity.drawerLayout);
        // This is the latest dialog ever shown, so callers only use it after clicks that open one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    @Test
    public void bottomBarShowsScreens() {
        start();
        int[] ids = {R.id.music, R.id.mic, R.id.mode, R.id.timer, R.id.color};
        Class[] c = {MusicFragment.class, MicFragment.class, ModeFragment.class, TimerFragment.class, ColorFragment.class};
        String[] t = {"Music", "Microphone", "Mode", "Timer", "Colour"};
        Fragment f = null;
        for (int i = 0; i < 5; i++) {
            f = show(ids[i]);
            assertEquals(c[i], f.getClass());
            assertEquals(t[i], activity.titleText.getText().toString());
        }
        // Choosing the current tab again keeps the same fragment instance.
        assertSame(f, show(R.id.color));
    }

    @Test
    public void tabsKeepOnlyStartBelow() {
        start();
        MusicFragment m = show(R.id.music);
        show(R.id.mic);
        show(R.id.timer);
        // Going from music to mic pops music off the stack, and its MediaPlayer must end up
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(m.mediaPlayer).getState());
        // Back from timer returns to the colour start screen, with the title and the bar
        // following; a second Back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Colour", activity.titleText.getText().toString());
        assertEquals(R.id.color, activity.bottomNav.getSelectedItemId());
        assertEquals(R.id.color, activity.navController.getCurrentDestination().getId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpensRightDrawer() {
        start();
        tap(R.id.ib_set);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void setLine() {
        LedController led = startConnected();
        tap(R.id.ib_set);
        AlertDialog d = tap(R.id.ll_set_line);
        // Opening the dialog closes the right drawer.
        assertFalse(activity.drawerLayout.isDrawerVisible(GravityCompat.END));
        WheelPicker w = d.findViewById(R.id.wp_line);
        String s = "";
        for (int i = 0; i < w.getCount(); i++) {
            s += w.getItemAtPosition(i) + " ";
        }
        assertEquals("RGB RBG GRB GBR BRG BGR ", s);
        // Index 3 is GBR; confirming sends that index as frame(2, 3) and closes the dialog.
        w.performItemClick(w.getChildAt(3), 3, 3);
        press(d, R.id.btn_yes);
        assertArrayEquals(frame(2, 3), led.last());
        assertFalse(d.isShowing());
        d = tap(R.id.ll_set_line);
        int n = led.frames.size();
        // Cancel closes the dialog without sending a frame.
        press(d, R.id.btn_cancel);
        assertFalse(d.isShowing());
        assertEquals(n, led.frames.size());
    }

    @Test
    public void setPoint() {
        LedController led = startConnected();
        AlertDialog d = tap(R.id.ll_set_point);
        ((EditText) d.findViewById(R.id.et_point)).setText("300");
        press(d, R.id.btn_yes);
        // 300 is sent as high byte 1 and low byte 0x2C.
        assertArrayEquals(frame(3, 1, 0x2C), led.last());
        assertEquals(300, MyApplication.instance.ledCount);
        assertFalse(d.isShowing());
        d = tap(R.id.ll_set_point);
        press(d, R.id.btn_cancel);
        assertFalse(d.isShowing());
    }

    @Test
    public void setPointEmptyOrText() {
        LedController led = startConnected();
        AlertDialog d = tap(R.id.ll_set_point);
        int n = led.frames.size();
        // Both strings fail to parse, so neither press sends a frame.
        for (String s : new String[]{"", "x"}) {
            ((EditText) d.findViewById(R.id.et_point)).setText(s);
            press(d, R.id.btn_yes);
        }
        assertEquals(n, led.frames.size());
    }

    @Test
    public void about() {
        start();
        tap(R.id.ll_about);
        // The About row starts AboutActivity by an explicit component. Robolectric only records
        // the intent, so the test builds the activity from it.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
        assertEquals("V1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // The back icon must finish the activity.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
