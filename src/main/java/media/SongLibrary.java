package media;

import java.util.ArrayList;

import model.SongInfo;

/**
 * The songs found on the device, and the fields of the row being read.
 */
public class SongLibrary {
    public static ArrayList songs = new ArrayList();
    public static SongInfo current;
    public static String displayName;
    public static String artist;
    public static String path;
    public static int duration;
    public static long size;
}
