/*
 * Feeds a list view with songs: each row shows a SongInfo's title over its artist, and only the
 * song whose selected flag is set gets a fixed light background.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.SongInfo;

/**
 * The song list: title and artist, the selected song highlighted.
 */
public class SongAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList songs;

    public SongAdapter(Context context, ArrayList songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same song while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view offers one; the background is set again
        // below on every call, so a recycled row never keeps an earlier highlight.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SongInfo song = (SongInfo) songs.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(song.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(song.artist);
        view.setBackgroundColor(song.selected ? Color.rgb(197, 202, 233) : Color.TRANSPARENT);
        return view;
    }
}
