package util;

import java.util.Locale;

/**
 * Colour and time helpers, and the 140-colour palette the music screen picks from.
 */
public class ColorUtil {
    public static int[] palette;

    static {
        init();
    }

    /**
     * Channels are taken as unsigned bytes, so -56 reads as 200. Returns hue 0-360, saturation and
     * value 0-1.
     */
    public static float[] rgbToHsv(int r, int g, int b) {
        float red = (r & 0xFF) / 255f, green = (g & 0xFF) / 255f, blue = (b & 0xFF) / 255f;
        float max = Math.max(red, Math.max(green, blue));
        float delta = max - Math.min(red, Math.min(green, blue));
        float hue = 0;
        if (delta > 0) {
            if (max == red) {
                hue = 60 * (((green - blue) / delta + 6) % 6);
            } else if (max == green) {
                hue = 60 * ((blue - red) / delta + 2);
            } else {
                hue = 60 * ((red - green) / delta + 4);
            }
        }
        return new float[]{hue, max == 0 ? 0 : delta / max, max};
    }

    public static int hsvToRgb(float hue, float saturation, float value) {
        float c = value * saturation;
        float x = c * (1 - Math.abs((hue / 60) % 2 - 1));
        float m = value - c;
        float[][] sectors = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        float[] rgb = sectors[(int) (hue / 60) % 6];
        return 0xFF000000 | Math.round((rgb[0] + m) * 255) << 16 | Math.round((rgb[1] + m) * 255) << 8
                | Math.round((rgb[2] + m) * 255);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatTime(int ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Each channel times factor, kept within 0-255.
     */
    public static int scaleColor(float factor, int r, int g, int b) {
        return 0xFF000000 | scale(factor, r) << 16 | scale(factor, g) << 8 | scale(factor, b);
    }

    private static int scale(float factor, int channel) {
        return Math.max(0, Math.min(255, (int) (channel * factor)));
    }

    public static void init() {
        if (palette == null) {
            reset();
        }
    }

    /**
     * Builds the palette anew: 140 hues round the colour wheel, each with red and green above 0.
     */
    public static void reset() {
        palette = new int[140];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = hsvToRgb(i * 360f / palette.length, 0.75f, 1);
        }
    }
}
