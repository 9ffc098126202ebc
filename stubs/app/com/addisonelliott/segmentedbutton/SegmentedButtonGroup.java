package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the segmented button group widget (not served by any reachable registry): a row of
 * SegmentedButton children, one selected at a time. A tap on a child or setPosition selects it
 * and tells the listener when the position changes.
 */
public class SegmentedButtonGroup extends LinearLayout {
    public interface b_2 {
        void b(int position);
    }

    private int position;
    private b_2 listener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setPosition(indexOfChild(v), true));
        paint();
    }

    public void setOnPositionChangedListener(b_2 listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position, boolean animate) {
        boolean changed = position != this.position;
        this.position = position;
        paint();
        if (changed && listener != null) {
            listener.b(position);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == position;
            View child = getChildAt(i);
            child.setSelected(selected);
            child.setBackgroundColor(selected ? Color.rgb(48, 63, 159) : Color.rgb(224, 224, 224));
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? Color.WHITE : Color.BLACK);
            }
        }
    }
}
