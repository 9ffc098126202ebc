package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for one button of the segmented button group widget: a centred label. */
public class SegmentedButton extends TextView {
    public interface a_2 {
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
