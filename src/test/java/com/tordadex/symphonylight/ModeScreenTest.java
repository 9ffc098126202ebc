/*
 * Robolectric tests of the mode screen. Each of the seven tabs fills the picker with a group of
 * modes. Picking a mode sends frame(6, 0, n), where n is the group's first number plus the index;
 * for example, tab 2 index 4 gives 45 + 4 = 49. Brightness, speed and direction each send their
 * own frame, and reopen checks that settings come back from the stored app fields.
 */
package com.tordadex.symphonylight;

import static com.tordadex.symphonylight.ColourScreenTest.drag;
import static com.tordadex.symphonylight.R.id.mode;
import static com.tordadex.symphonylight.app.MyApplication.instance;
import static host.LedController.frame;
import static org.junit.Assert.*;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.symphonylight.ui.fragment.ModeFragment;

import org.junit.Test;

import host.LedController;

/** Uses ColourScreenTest.drag for touches. */
public class ModeScreenTest extends AppHarness {
    LedController led;

    ModeFragment open() {
        led = startConnected();
        return show(mode);
    }

    /**
     * Leaves for the colour screen and returns, so the mode screen shown next has to rebuild from
     * the stored values.
     */
    ModeFragment reopen() {
        show(R.id.color);
        return show(mode);
    }

    static void tab(ModeFragment f, int i) {
        f.tabLayout.getTabAt(i).view.performClick();
        idle();
    }

    /**
     * performItemClick fires the picker stub's item listener, which reports the pick;
     * setSelectedItemPosition selects without reporting.
     */
    static void pick(WheelPicker w, int i) {
        w.performItemClick(null, i, i);
        idle();
    }

    static byte[] m(int i) {
        return frame(6, 0, i);
    }

    String s(String n) {
        return activity.getString(activity.getResources().getIdentifier(n, "string", activity.getPackageName()));
    }

    /**
     * Tab 3 holds modes 55 to 63, which is 9 items, so stored index 8 restores mode 55 + 8 = 63.
     */
    @Test
    public void opens() {
        led = startConnected();
        instance.modeTab = 3;
        instance.modeIndex = 8;
        instance.brightness = 40;
        instance.channel = 70;
        instance.reverse = true;
        ModeFragment f = show(mode);
        assertEquals(7, f.tabLayout.getTabCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(s("tab_mode" + (i + 1)), f.tabLayout.getTabAt(i).getText());
        }
        assertEquals(3, f.tabLayout.getSelectedTabPosition());
        WheelPicker w = f.modePicker;
        assertEquals(9, w.getCount());
        assertEquals(s("cmode55"), w.getItemAtPosition(0));
        assertEquals(8, w.getCheckedItemPosition());
        assertEquals(40, f.brightnessBar.getProgress());
        assertEquals(70, f.speedBar.getProgress());
        assertTrue(f.directionSwitch.isChecked());
        assertArrayEquals(m(63), led.last());
    }

    /**
     * Changing the tab resets the index to 0 and sends that tab's first mode, which is 35 for tab
     * 1.
     */
    @Test
    public void tabSelect() {
        ModeFragment f = open();
        pick(f.modePicker, 5);
        tab(f, 1);
        assertEquals(10, f.modePicker.getCount());
        assertEquals(s("cmode35"), f.modePicker.getItemAtPosition(0));
        assertEquals(0, f.modePicker.getCheckedItemPosition());
        assertArrayEquals(m(35), led.last());
        assertEquals(1, instance.modeTab);
        assertEquals(0, instance.modeIndex);
    }

    @Test
    public void wheel() {
        ModeFragment f = open();
        tab(f, 2);
        pick(f.modePicker, 4);
        assertArrayEquals(m(49), led.last());
        assertEquals(4, instance.modeIndex);
    }

    /**
     * Dragging far past the end pins the bar at 255, which is then sent in frame 8 and restored.
     */
    @Test
    public void speed() {
        ModeFragment f = open();
        drag(f.speedBar, 9999, 0, 9999, 0);
        assertArrayEquals(frame(8, 255), led.last());
        assertEquals(255, reopen().speedBar.getProgress());
    }

    @Test
    public void brightness() {
        ModeFragment f = open();
        drag(f.brightnessBar, 9999, 0, 9999, 0);
        assertArrayEquals(frame(5, 0, 255, 0, 0, 0, 0), led.last());
        assertEquals(255, instance.brightness);
    }

    @Test
    public void direction() {
        ModeFragment f = open();
        f.directionSwitch.performClick();
        idle();
        assertArrayEquals(frame(7, 1), led.last());
        assertTrue(instance.reverse);
        assertTrue(reopen().directionSwitch.isChecked());
    }

    /**
     * a and z hold each tab's first and last mode number; for example, tab 6 runs from 84 to 117.
     * The frames are cleared before reopen, so the last frame must come from the restore itself.
     */
    @Test
    public void groupOffsets() {
        ModeFragment f = open();
        int[] a = {1, 35, 45, 55, 64, 76, 84}, z = {34, 44, 54, 63, 75, 83, 117};
        for (int i = 6; i >= 0; i--) {
            tab(f, i);
            assertArrayEquals(m(a[i]), led.last());
            pick(f.modePicker, f.modePicker.getCount() - 1);
            assertArrayEquals(m(z[i]), led.last());
            led.frames.clear();
            f = reopen();
            assertArrayEquals(m(z[i]), led.last());
        }
    }

    /**
     * Tab 1 has 10 items, so index 10 is out of range. Opening then sends no mode frame, and the
     * picker falls back to 0.
     */
    @Test
    public void indexOutside() {
        led = startConnected();
        instance.modeTab = 1;
        instance.modeIndex = 10;
        led.frames.clear();
        ModeFragment f = show(mode);
        assertTrue(led.frames.isEmpty());
        assertEquals(0, f.modePicker.getCheckedItemPosition());
    }
}
