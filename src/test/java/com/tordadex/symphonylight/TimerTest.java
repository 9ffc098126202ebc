/*
 * Robolectric tests of the timer screen. A timer is sent as frame(0x0D, 1, which, enabled, week,
 * hour, minute), with which set to 1 for the on timer and 0 for the off timer; frame(0x0D, 0)
 * queries the timers. v finds a view by its id name, and a weekday button counts as selected when
 * its label has the highlight colour.
 */
package com.tordadex.symphonylight;

import static host.LedController.frame;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.liys.lswitch.LSwitch;
import com.tordadex.symphonylight.ui.fragment.TimerFragment;
import com.tordadex.symphonylight.view.WeekBtn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.LedController;

public class TimerTest extends AppHarness {
    LedController led;
    TimerFragment f;

    void open() {
        led = startConnected();
        f = show(R.id.timer);
    }

    <V extends View> V v(String id) {
        return f.getView().findViewById(f.getResources().getIdentifier(id, "id", f.requireContext().getPackageName()));
    }

    void tap(String id) {
        v(id).performClick();
        idle();
    }

    String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    boolean sel(String id) {
        return ((WeekBtn) v(id)).tipText.getCurrentTextColor() == 0xFF303F9F;
    }

    static byte[] t(int which, int en, int week, int h, int m) {
        return frame(0x0D, 1, which, en, week, h, m);
    }

    /**
     * timers[1] fills the on row and timers[0] the off row, each as enabled, week, hour, minute.
     * Week 0x05 selects on-row days 1 and 3, and 0x82 selects off-row day 2, so bit k marks day k
     * + 1.
     */
    @Test
    public void openShowsControllerTimers() {
        led = startConnected();
        led.timers[1] = new int[]{1, 0x05, 7, 30};
        led.timers[0] = new int[]{0, 0x82, 22, 5};
        f = show(R.id.timer);
        assertTrue(led.connected && led.received(frame(0x0D, 0)));
        assertEquals("07:30", text("tv_timer_on"));
        assertEquals("22:05", text("tv_off"));
        assertTrue(((LSwitch) v("sw_timer_on")).isChecked());
        assertFalse(((LSwitch) v("sw_timer_off")).isChecked());
        for (int i = 1; i <= 7; i++) {
            assertEquals(i == 1 || i == 3, sel("wb1" + i));
            assertEquals(i == 2, sel("wb2" + i));
        }
    }

    /**
     * Opens the time dialog from a label, sets 7:30, then confirms or cancels; either way the
     * dialog must close.
     */
    void pick(String id, boolean ok) {
        tap(id);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        TimePicker tp = d.findViewById(R.id.tp);
        tp.setHour(7);
        tp.setMinute(30);
        d.findViewById(ok ? R.id.btn_yes : R.id.btn_cancel).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    /**
     * Cancelling leaves 00:00 and sends nothing. Confirming sends the time with enabled 0 and week
     * 0x80.
     */
    @Test
    public void timeDialogSetsOrCancels() {
        open();
        pick("tv_timer_on", true);
        assertEquals("07:30", text("tv_timer_on"));
        assertArrayEquals(t(1, 0, 0x80, 7, 30), led.last());
        int n = led.frames.size();
        pick("tv_off", false);
        assertEquals("00:00", text("tv_off"));
        assertEquals(n, led.frames.size());
        pick("tv_off", true);
        assertEquals("07:30", text("tv_off"));
        assertArrayEquals(t(0, 0, 0x80, 7, 30), led.last());
    }

    /**
     * Row 1 is the on timer, which is why which is 2 - r. Day i + 1 toggles bit 1 << i, while 0x80
     * stays set.
     */
    @Test
    public void weekdayButtonsToggleAndSend() {
        open();
        for (int r = 1; r <= 2; r++) {
            for (int i = 0; i < 7; i++) {
                String id = "wb" + r + (i + 1);
                tap(id);
                assertTrue(sel(id));
                assertArrayEquals(t(2 - r, 0, 0x80 | 1 << i, 0, 0), led.last());
                tap(id);
                assertFalse(sel(id));
                assertArrayEquals(t(2 - r, 0, 0x80, 0, 0), led.last());
            }
        }
    }

    /**
     * Turning a switch on sends enabled 1 with week 0; turning it off sends enabled 0 with week
     * 0x80.
     */
    @Test
    public void switchesEnableAndSend() {
        open();
        for (int w = 1; w >= 0; w--) {
            String id = w == 1 ? "sw_timer_on" : "sw_timer_off";
            tap(id);
            assertArrayEquals(t(w, 1, 0, 0, 0), led.last());
            tap(id);
            assertArrayEquals(t(w, 0, 0x80, 0, 0), led.last());
        }
    }

    /**
     * The controller is only advertised. Tapping the first found device on the timer screen
     * connects it, and three timer queries are expected in all.
     */
    @Test
    public void otherNotificationQueriesTimersAgain() {
        led = LedController.advertise("LED-1", "00:11:22:33:44:01");
        start();
        show(R.id.timer);
        tapFound(0);
        int q = 0;
        for (byte[] b : led.frames) {
            q += java.util.Arrays.equals(b, frame(0x0D, 0)) ? 1 : 0;
        }
        assertEquals(3, q);
    }

    /**
     * packWeekBits puts day k in bit k, so the array gives 0x85 and an all-false array gives 0.
     * The screen unpacks 0x85 back into onWeekDays. Each direct send carries the current week and
     * time, together with the enabled flag.
     */
    @Test
    public void weekBitsAndEnabledFrames() {
        boolean[] days = {true, false, true, false, false, false, false, true};
        assertEquals((byte) 0x85, TimerFragment.packWeekBits(days));
        assertEquals(0, TimerFragment.packWeekBits(new boolean[8]));
        led = startConnected();
        led.timers[1] = new int[]{0, 0x85, 1, 2};
        f = show(R.id.timer);
        assertArrayEquals(days, f.onWeekDays);
        f.timerOnEnabled = true;
        f.sendOnTimer();
        f.timerOffEnabled = true;
        f.sendOffTimer();
        idle();
        assertTrue(led.received(t(1, 1, 0x85, 1, 2)) && led.received(t(0, 1, 0x80, 0, 0)));
        f.timerOnEnabled = false;
        f.sendOnTimer();
        f.timerOffEnabled = false;
        f.sendOffTimer();
        idle();
        assertTrue(led.received(t(1, 0, 0x85, 1, 2)) && led.received(t(0, 0, 0x80, 0, 0)));
    }
}
