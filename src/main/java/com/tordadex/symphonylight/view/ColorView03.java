/*
 * Paints a rainbow gradient in the same hue order as the wheel view and maps the touch x position
 * to a hue. The colour is kept in currentColor until getRGBArray splits it into channels.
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

import util.ColorUtil;

/**
 * Hue bar: a touch from left to right gives the full-saturation hue from 0 to 360.
 */
public class ColorView03 extends View {
    public final Paint barPaint = new Paint();
    public int currentColor = Color.RED;
    public final int[] rgbValues = new int[3];

    public ColorView03(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
                Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Clamps x into the view so dragging past either edge stays on the end hues.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        // Scales to 359.9 rather than 360 so the right edge stays just short of wrapping back to
        // red. For example, x 100 on a 400-wide bar gives hue 89.975. A zero width gives hue 0.
        currentColor = ColorUtil.hsvToRgb(getWidth() == 0 ? 0 : x * 359.9f / getWidth(), 1, 1);
        return true;
    }

    /**
     * Shares one array across calls, like the other colour views.
     */
    public int[] getRGBArray() {
        rgbValues[0] = Color.red(currentColor);
        rgbValues[1] = Color.green(currentColor);
        rgbValues[2] = Color.blue(currentColor);
        return rgbValues;
    }
}
