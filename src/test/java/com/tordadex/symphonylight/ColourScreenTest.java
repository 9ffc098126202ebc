/*
 * Robolectric tests of the colour screen: first-open defaults, mode segments, touch on the wheel,
 * white bar and ring views, slot taps, brightness, power and the colour helpers. Each test that
 * connects compares the frames the LedController received, built with LedController.frame, with
 * what the UI stored in ColorStore and shows on the slot buttons.
 */
package com.tordadex.symphonylight;

import static com.tordadex.symphonylight.R.id.color;
import static com.tordadex.symphonylight.app.MyApplication.instance;
import static host.LedController.frame;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.tordadex.symphonylight.ui.fragment.ColorFragment;
import com.tordadex.symphonylight.view.ColorBtn;

import org.junit.Test;

import core.ColorStore;
import host.LedController;
import mode.ModeResolver;
import util.ColorUtil;

public class ColourScreenTest extends AppHarness {
    /**
     * Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP: press at the start point,
     * move to the end point, lift there, then run the queued work.
     */
    static void drag(View v, float x0, float y0, float x, float y) {
        ev(v, 0, x0, y0);
        ev(v, 2, x, y);
        ev(v, 1, x, y);
        idle();
    }

    static void ev(View v, int a, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, y, 0));
    }

    /**
     * Reads a slot button's shown colour from its container's ColorDrawable background.
     */
    static int bg(ColorBtn b) {
        return ((ColorDrawable) b.containerLayout.getBackground()).getColor();
    }

    int[] slot(int i) {
        return ColorStore.loadRgb(activity, i);
    }

    /**
     * Builds the colour frame: command 4, hue and saturation each as high and low byte, a zero,
     * then l; e.g. hsv(180, 1000, 0) is frame(4, 0, 180, 3, 232, 0, 0).
     */
    static byte[] hsv(int h, int s, int l) {
        return frame(4, h >> 8, h, s >> 8, s, 0, l);
    }

    @Test
    public void firstOpen() {
        start();
        ColorFragment f = show(color);
        // firstload reads as true when absent, so false shows the screen wrote it while filling
        // the default slots.
        assertFalse(ColorStore.prefs(activity).getBoolean("firstload", true));
        assertArrayEquals(new int[]{0, 255, 0}, slot(1));
        assertArrayEquals(new int[]{255, 255, 255}, slot(6));
        int[] c = {Color.GREEN, Color.RED, Color.CYAN, Color.MAGENTA, Color.YELLOW};
        for (int i = 0; i < 5; i++) {
            ColorBtn b = (ColorBtn) f.colorButtons.get(i);
            assertEquals(c[i], bg(b));
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, b.hookButton.getVisibility());
        }
    }

    @Test
    public void segments() {
        start();
        ColorFragment f = show(color);
        View[] v = {f.colorView1, f.colorView2, f.colorView3, f.colorView4};
        // For step i, child p[i] is clicked, lightMode must become m[i], and only colour view s[i]
        // may be visible; e.g. child 1 gives mode 4 and shows colorView4.
        int[] p = {1, 2, 0}, m = {4, 2, 1}, s = {3, 1, 0};
        for (int i = 0; i < 3; i++) {
            f.modeGroup.getChildAt(p[i]).performClick();
            assertEquals(m[i], f.lightMode);
            for (int j = 0; j < 4; j++) {
                assertEquals(j == s[i] ? View.VISIBLE : View.INVISIBLE, v[j].getVisibility());
            }
        }
    }

    @Test
    public void touch() {
        LedController led = startConnected();
        ColorFragment f = show(color);
        View v = f.colorView1;
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // Dragging from the centre left by the radius min(cx, cy) reaches the wheel's left rim,
        // which yields full-saturation cyan: hue 180, saturation 1000.
        drag(v, cx, cy, cx - Math.min(cx, cy), cy);
        assertArrayEquals(hsv(180, 1000, 0), led.last());
        assertArrayEquals(new int[]{0, 255, 255}, slot(1));
        assertEquals(Color.CYAN, bg(f.btn11));
        // Child 2 picks mode 2, which shows the white bar colorView2.
        f.modeGroup.getChildAt(2).performClick();
        v = f.colorView2;
        // Half the bar's width gives grey 127, stored in slot 5, and that slot's tick becomes
        // visible.
        drag(v, 0, 0, v.getWidth() / 2f, 0);
        int n = led.frames.size();
        // The last two frames are equal, both with l 49.
        assertArrayEquals(hsv(0, 0, 49), led.frames.get(n - 2));
        assertArrayEquals(hsv(0, 0, 49), led.last());
        assertArrayEquals(new int[]{127, 127, 127}, slot(5));
        assertEquals(Color.rgb(127, 127, 127), bg(f.btn15));
        assertEquals(View.VISIBLE, f.btn15.hookButton.getVisibility());
    }

    @Test
    public void dragThroughWindowReachesController() {
        LedController led = startConnected();
        View v = ((ColorFragment) show(color)).colorView1, d = activity.getWindow().getDecorView();
        int[] p = new int[2];
        v.getLocationInWindow(p);
        int n = led.frames.size();
        for (int i = 0; i < 5; i++) {
            // Events go to the decor view in window coordinates: one down at the view's top
            // centre, then four moves down the view and no up. Each must be passed on to the
            // colour view and add exactly one frame.
            ev(d, i == 0 ? 0 : 2, p[0] + v.getWidth() / 2f, p[1] + i * v.getHeight() / 5f);
        }
        idle();
        assertEquals(n + 5, led.frames.size());
    }

    @Test
    public void slotTap() {
        LedController led = startConnected();
        ColorFragment f = show(color);
        // By the firstOpen defaults slot 3 holds cyan, so tapping it sends the same frame as the
        // wheel drag in touch.
        f.btn13.performClick();
        idle();
        assertEquals(3, f.selectedIndex);
        assertEquals(View.VISIBLE, f.btn13.hookButton.getVisibility());
        assertEquals(View.INVISIBLE, f.btn11.hookButton.getVisibility());
        assertArrayEquals(hsv(180, 1000, 0), led.last());
    }

    @Test
    public void brightness() {
        LedController led = startConnected();
        ColorFragment f = show(color);
        // x 999 lies past the bar's end, so progress clamps at 255 and command 5 carries 255 as
        // high byte 0 and low byte 255.
        drag(f.brightnessBar, 999, 0, 999, 0);
        assertArrayEquals(frame(5, 0, 255, 0, 0, 0, 0), led.last());
        assertEquals(255, instance.brightness);
        // Leaving for the mode screen and coming back gives a new fragment, which has to restore
        // the bar from instance.brightness.
        show(R.id.mode);
        f = show(color);
        assertEquals(255, f.brightnessBar.getProgress());
    }

    @Test
    public void power() {
        LedController led = startConnected();
        ColorFragment f = show(color);
        // Each click flips power; command 1 carries 1 for the first click and 0 for the second.
        f.powerCheckBox.performClick();
        idle();
        assertArrayEquals(frame(1, 1), led.last());
        f.powerCheckBox.performClick();
        idle();
        assertArrayEquals(frame(1, 0), led.last());
    }

    @Test
    public void brightnessFloor() {
        LedController led = startConnected();
        ColorFragment f = show(color);
        // A drag left of the bar leaves progress at 0, while the value sent and stored is floored
        // at 3.
        drag(f.brightnessBar, -9, 0, -9, 0);
        assertEquals(0, f.brightnessBar.getProgress());
        assertArrayEquals(frame(5, 0, 3, 0, 0, 0, 0), led.last());
        assertEquals(3, instance.brightness);
    }

    @Test
    public void colourRules() {
        LedController led = startConnected();
        // (255, 0, 255): red is the maximum and delta is 1, so hue = 60 * ((0 - 1) / 1 + 6) % 6 =
        // 300, saturation 1, sent as 1000.
        ColorFragment.sendRgbColor(255, 0, 255);
        idle();
        assertArrayEquals(hsv(300, 1000, 0), led.last());
        // Blue is the maximum, so hue = 60 * (0 + 4) = 240. For grey, delta is 0, so hue and
        // saturation stay 0 and value is 128/255.
        assertArrayEquals(new float[]{240, 1, 1}, ColorUtil.rgbToHsv(0, 0, 255), 1e-4f);
        assertArrayEquals(new float[]{0, 1, 200 / 255f}, ColorUtil.rgbToHsv(-56, 0, 0), 1e-4f);
        assertArrayEquals(new float[]{0, 0, 128 / 255f}, ColorUtil.rgbToHsv(128, 128, 128), 1e-4f);
        // Modes 3 and 0 have no case, so both give -1.
        int[] m = {1, 2, 4, 3, 0}, t = {0, 2, 3, -1, -1};
        for (int i = 0; i < 5; i++) {
            assertEquals(t[i], ModeResolver.getModeType(m[i]));
        }
    }

    @Test
    public void touchToColour() {
        start();
        ColorFragment f = show(color);
        View v = f.colorView1;
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f, r = Math.min(cx, cy);
        // The points are the centre, the top rim, a point twice the radius above the centre, and
        // halfway to the left rim. The point outside the wheel must give the same colour as the
        // rim.
        float[][] p = {{cx, cy}, {cx, cy - r}, {cx, cy - 2 * r}, {cx - r / 2, cy}};
        int[] c = {Color.WHITE, Color.rgb(128, 0, 255), Color.rgb(128, 0, 255), Color.rgb(128, 255, 255)};
        for (int i = 0; i < 4; i++) {
            drag(v, 0, 0, p[i][0], p[i][1]);
            int[] a = f.colorView1.getRGBArray();
            assertEquals(c[i], Color.rgb(a[0], a[1], a[2]));
        }
        float w = f.colorView3.getWidth();
        float[] x = {w / 2, 2 * w, -w};
        // The first three entries are the ring's expected colours; the last three are the white
        // bar's grey levels, read as h[i + 3].
        int[] h = {Color.CYAN, Color.RED, Color.RED, 127, 255, 0};
        for (int i = 0; i < 3; i++) {
            // Half the width gives cyan. Positions past either end both give red, and on the white
            // bar they clamp to 255 and 0.
            drag(f.colorView3, 0, 0, x[i], 0);
            int[] a = f.colorView3.getRGBArray();
            assertEquals(h[i], Color.rgb(a[0], a[1], a[2]));
            drag(f.colorView2, 0, 0, x[i], 0);
            assertArrayEquals(new int[]{h[i + 3], h[i + 3], h[i + 3]}, f.colorView2.getRGBArray());
        }
    }
}
