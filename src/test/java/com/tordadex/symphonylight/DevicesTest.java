/*
 * Robolectric tests of finding, binding, deleting and driving LED controllers.
 * LedController.advertise makes a controller visible to the app's scan. Tapping a found row
 * connects to it, stores it in the device table and moves it to the bound list. Frames sent and
 * notify events received are checked on both the controller side and the app side. The helpers
 * read row texts, the connected-count text and a controller's last two frames.
 */
package com.tordadex.symphonylight;

import static host.LedController.frame;
import static host.LedController.hex;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dao.DeviceDao;
import device.BleController;
import device.Device;
import enums.EventCode;
import event.BleEvent;
import host.LedController;
import util.ColorUtil;

public class DevicesTest extends AppHarness {
    static LedController adv(int i) {
        // The address ends in the single digit i, so i is meant to run from 0 to 9.
        return LedController.advertise("LED-" + i, "00:11:22:33:44:0" + i);
    }

    static DeviceDao dao() {
        return AppDatabase.getInstance(MyApplication.instance).deviceDao();
    }

    static BleController ble() {
        return MyApplication.instance.bleController;
    }

    static String names(RecyclerView r) {
        String s = "";
        // Only attached child rows are read, so an empty list gives "" and each name ends with
        // ";".
        for (int i = 0; i < r.getChildCount(); i++) {
            s += ((TextView) r.getChildAt(i).findViewById(android.R.id.text1)).getText() + ";";
        }
        return s;
    }

    /** Robolectric never draws, so the drawer's slide is stepped as a drawn frame would. */
    static void settle(DrawerLayout d) {
        // After one second the drawer's scroller is taken to be finished, so a single
        // computeScroll moves the drawer to its end position.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        d.computeScroll();
        idle();
    }

    String num() {
        return activity.bleNumText.getText().toString();
    }

    static String tail(LedController l) {
        // The controller must have received at least two frames.
        int n = l.frames.size();
        return hex(l.frames.get(n - 2)) + "," + hex(l.frames.get(n - 1));
    }

    @Test
    public void startShowsBound() {
        // The row is inserted before start, so the activity's first load lists it; nothing is
        // connected, so the count shows 0.
        dao().insert(new Device("LED-7", "00:11:22:33:44:07"));
        start();
        assertEquals("LED-7;", names(activity.bindRecycler));
        assertEquals("0", num());
    }

    @Test
    public void bluetoothRescans() {
        LedController a = adv(1);
        start();
        // Removing LED-1 from ALL stops it advertising, so the rescan while the drawer opens finds
        // nothing; LED-2 then appears on the next click.
        LedController.ALL.remove(a);
        activity.bluetoothButton.performClick();
        idle();
        settle(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("", names(activity.bleListRecycler));
        adv(2);
        activity.bluetoothButton.performClick();
        idle();
        assertEquals("LED-2;", names(activity.bleListRecycler));
    }

    @Test
    public void tapConnectsAndQueries() {
        adv(1);
        LedController b = adv(2);
        b.ledCount = 300;
        b.brightness = 60;
        b.level = 9;
        start();
        int[] palette = ColorUtil.palette;
        // Position 1 is LED-2, so LED-1 stays in the found list and only LED-2 moves to the bound
        // list and the table.
        tapFound(1);
        assertEquals("LED-1;", names(activity.bleListRecycler));
        assertEquals("LED-2;", names(activity.bindRecycler));
        assertEquals("00:11:22:33:44:02", dao().getAll().get(0).address);
        assertEquals("1", num());
        // The first frame the controller gets is the query frame(0x0E, 0). Its replies set
        // ledCount 300, brightness 60 and volume 9 in the app.
        assertArrayEquals(frame(0x0E, 0), b.frames.get(0));
        // A new palette array shows ColorUtil.reset ran while connecting.
        assertNotSame(palette, ColorUtil.palette);
        MyApplication app = MyApplication.instance;
        assertEquals(300, app.ledCount);
        assertEquals(60, app.brightness);
        assertEquals(9, MyApplication.volume);
    }

    @Test
    public void swipeDeleteAndFailure() {
        LedController a = adv(1), b = adv(2);
        start();
        tapFound(0);
        // With LED-2 no longer advertising, tapping it (now position 0) does not connect, yet it
        // is still bound: both names are listed and the count stays 1.
        LedController.ALL.remove(b);
        tapFound(0);
        assertEquals("LED-1;LED-2;", names(activity.bindRecycler));
        assertEquals("1", num());
        View row = activity.bindRecycler.findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        idle();
        assertFalse(a.connected);
        assertEquals("LED-2;", names(activity.bindRecycler));
        assertEquals(1, dao().getAll().size());
        assertEquals("0", num());
    }

    @Test
    public void framesReachAllInOrder() {
        LedController a = adv(1), b = adv(2);
        start();
        View power = activity.findViewById(R.id.cb_power);
        // With nothing connected the click sends no frame and only flips the box; the later two
        // clicks send power 0 then 1.
        power.performClick();
        idle();
        assertTrue(a.frames.isEmpty());
        tapFound(0);
        tapFound(0);
        power.performClick();
        power.performClick();
        idle();
        assertEquals("BC 01 01 00 55,BC 01 01 01 55", tail(a));
        // Both controllers got the same last two frames in the same order.
        assertEquals(tail(a), tail(b));
    }

    @Test
    public void leavingReleases() {
        LedController a = startConnected();
        // Destroying the activity must unregister it from EventBus, disconnect, empty the device
        // list and stop every scan; controller is nulled so the After step skips.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertFalse(a.connected);
        assertTrue(ble().getDevices().isEmpty());
        assertTrue(shadowOf(ble().scanner).getActiveScans().isEmpty());
    }

    @Test
    public void notifyParsing() {
        start();
        MyApplication app = MyApplication.instance;
        // frame(5, 0xFF, 0xFE) gives ledCount 0xFFFE = 65534 (big-endian), 8 gives brightness 200
        // and 0x10 gives volume 150. The last frame, posted after them, leaves all three
        // unchanged.
        for (byte[] f : new byte[][]{frame(5, 0xFF, 0xFE), frame(8, 200), frame(0x10, 150), frame(0x0D, 1, 1, 1, 2, 3, 4)}) {
            EventBus.getDefault().post(new BleEvent(EventCode.NOTIFY, f));
        }
        assertEquals(65534, app.ledCount);
        assertEquals(200, app.brightness);
        assertEquals(150, MyApplication.volume);
    }

    @Test
    public void secondTapOnBound() {
        LedController a = adv(1);
        adv(2);
        start();
        tapFound(0);
        // Once the clock moves on ten seconds, only the unbound LED-2 remains in the found list.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        idle();
        assertEquals("LED-2;", names(activity.bleListRecycler));
        activity.bindRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Tapping the bound row of a controller that is already connected sends no further frame.
        assertEquals(1, a.frames.size());
        ble().disconnect(dao().getAll().get(0));
        idle();
        assertEquals("0", num());
        activity.bluetoothButton.performClick();
        idle();
        // After the rescan, tapping LED-1 again reconnects it and sends one more query frame, and
        // the table keeps one row instead of a duplicate.
        tapFound(0);
        assertEquals("LED-2;", names(activity.bleListRecycler));
        assertEquals("LED-1;", names(activity.bindRecycler));
        assertEquals(1, dao().getAll().size());
        assertEquals(2, a.frames.size());
        assertEquals("1", num());
    }
}
