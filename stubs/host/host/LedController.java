package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the LED controller hardware under Robolectric (with ShadowLedScanner and
 * ShadowLedGatt): it advertises its name and address, accepts the app's GATT connection, records
 * every frame the app writes and answers the state query (0E) and the timer query (0D) from the
 * state its frames set, in the frames of README.md.
 */
public class LedController {
    public static final List<LedController> ALL = new ArrayList<>();
    public final String name;
    public final String address;
    public final List<byte[]> frames = new ArrayList<>();
    public boolean connected;
    public int ledCount;
    public int brightness;
    public int level;
    // [which][enabled, week bits, hour, minute]; which 1 = on timer, 0 = off timer
    public final int[][] timers = {{0, 0x80, 0, 0}, {0, 0x80, 0, 0}};

    public LedController(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public static LedController advertise(String name, String address) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LedController controller = new LedController(name, address);
        ALL.add(controller);
        return controller;
    }

    public static LedController at(String address) {
        for (LedController controller : ALL) {
            if (controller.address.equals(address)) {
                return controller;
            }
        }
        return null;
    }

    /** The radio delivers later, on the main looper. */
    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Records a frame and returns the notifications that answer it. */
    public List<byte[]> receive(byte[] frame) {
        frames.add(frame.clone());
        List<byte[]> answers = new ArrayList<>();
        switch (frame[1]) {
            case 0x03:
                ledCount = (frame[3] & 0xFF) << 8 | frame[4] & 0xFF;
                break;
            case 0x05:
                brightness = (frame[3] & 0xFF) << 8 | frame[4] & 0xFF;
                break;
            case 0x10:
                level = frame[3] & 0xFF;
                break;
            case 0x0E:
                answers.add(frame(0x05, ledCount >> 8, ledCount));
                answers.add(frame(0x08, brightness));
                answers.add(frame(0x10, level));
                break;
            case 0x0D:
                if (frame[2] == 1) {
                    answers.add(frame(0x0D, 1, 1, timers[1][0], timers[1][1], timers[1][2], timers[1][3]));
                    answers.add(frame(0x0D, 1, 0, timers[0][0], timers[0][1], timers[0][2], timers[0][3]));
                } else {
                    timers[frame[4]] = new int[]{frame[5], frame[6] & 0xFF, frame[7], frame[8]};
                }
                break;
            default:
                break;
        }
        return answers;
    }

    public static byte[] frame(int cmd, int... values) {
        byte[] frame = new byte[values.length + 4];
        frame[0] = (byte) 0xBC;
        frame[1] = (byte) cmd;
        frame[2] = (byte) values.length;
        for (int i = 0; i < values.length; i++) {
            frame[i + 3] = (byte) values[i];
        }
        frame[frame.length - 1] = 0x55;
        return frame;
    }

    public boolean received(byte[] frame) {
        for (byte[] f : frames) {
            if (Arrays.equals(f, frame)) {
                return true;
            }
        }
        return false;
    }

    public byte[] last() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    public static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(String.format("%02X ", b));
        }
        return text.toString().trim();
    }
}
