package com.liys.lswitch;

import android.content.Context;
import android.util.AttributeSet;

import toggle.ToggleView;

/** Stand-in for the switch widget (not served by any reachable registry); see ToggleView. */
public class LSwitch extends ToggleView {
    public LSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
