package com.itheima.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker widget (not served by any reachable registry): a single-choice
 * list. A tap selects an item and tells the listener; setSelectedItemPosition does not.
 */
public class WheelPicker extends ListView {
    public interface b_2 {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private b_2 listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        });
    }

    public void setData(List data) {
        this.data = data;
        setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_single_choice, data));
        setSelectedItemPosition(0);
    }

    public List getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return Math.max(getCheckedItemPosition(), 0);
    }

    public void setSelectedItemPosition(int position) {
        setItemChecked(position, true);
        setSelection(position);
    }

    public void setOnWheelChangeListener(b_2 listener) {
        this.listener = listener;
    }
}
