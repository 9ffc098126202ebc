/*
 * Paints a black-to-white gradient across the width and maps the touch x position to a grey level
 * 0..255. level changes on every touch action, while the listener hears only the lift, with the
 * same value in all three channels.
 */
package com.tordadex.symphonylight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * White level bar: a touch from left to right gives grey from black to white. Lifting the finger
 * hands the colour to the on-up listener.
 */
public class ColorView02 extends View {
    public interface OnUpActionListener {
        void onUpAction(int[] rgb);
    }

    public final Paint barPaint = new Paint();
    /**
     * Starts at 255, full white, until the first touch.
     */
    public int level = 255;
    public final int[] rgbValues = new int[3];
    public OnUpActionListener upActionListener;

    public ColorView02(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUpActionListener(OnUpActionListener listener) {
        upActionListener = listener;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Scales x over the width and clamps, so touches past either edge give 0 or 255. For
        // example, x 150 on a 300-wide view gives 150*255/300 = 127. A zero width gives 0.
        level = getWidth() == 0 ? 0 : Math.max(0, Math.min(255, (int) (event.getX() * 255 / getWidth())));
        // Only the lift reports, so a drag hands over one value, not one per move; with no
        // listener set, the level is still tracked.
        if (event.getAction() == MotionEvent.ACTION_UP && upActionListener != null) {
            upActionListener.onUpAction(getRGBArray());
        }
        return true;
    }

    /**
     * The same array is refilled and returned each time, so the listener must copy it if it keeps
     * the values.
     */
    public int[] getRGBArray() {
        rgbValues[0] = level;
        rgbValues[1] = level;
        rgbValues[2] = level;
        return rgbValues;
    }
}
