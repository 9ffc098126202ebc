/*
 * Plain holder for one song's fields and its selected flag.
 */
package model;

public class SongInfo {
    public String title;
    public String artist;
    public String path;
    public int duration;
    public boolean selected;
}
