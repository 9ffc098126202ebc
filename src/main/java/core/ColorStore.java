/*
 * Keeps each colour slot's red, green and blue values and its mode as separate ints in the private
 * preferences file, keyed by a prefix plus the slot number.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The colour slots and their modes, in SharedPreferences "data".
 */
public class ColorStore {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static void saveRgb(Context context, int slot, int r, int g, int b) {
        // Slot 3, for example, writes r3, g3 and b3. commit stores synchronously and blocks until
        // the write is done.
        prefs(context).edit().putInt("r" + slot, r).putInt("g" + slot, g).putInt("b" + slot, b).commit();
    }

    /**
     * A slot never saved reads as black.
     */
    public static int[] loadRgb(Context context, int slot) {
        SharedPreferences prefs = prefs(context);
        return new int[]{prefs.getInt("r" + slot, 0), prefs.getInt("g" + slot, 0), prefs.getInt("b" + slot, 0)};
    }

    public static void saveSlotMode(Context context, int slot, int mode) {
        // Mode keys share the same file; slot 3 uses mode3.
        prefs(context).edit().putInt("mode" + slot, mode).commit();
    }
}
