/*
 * Paints a hue sweep with a white radial fade on top and turns each touch into a colour at full
 * value. onSizeChanged fixes the centre, the radius and both shaders; onTouchEvent stores the
 * colour in currentColor, and getRGBArray splits it into channels.
 */
package com.tordadex.symphonylight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.ColorUtil;

/**
 * Hue and saturation wheel: the angle of a touch round the centre gives the hue, its distance
 * from the centre the saturation.
 */
public class ColorView01 extends View {
    public float centerX = 0;
    public float centerY = 0;
    public float radius = 0;
    public final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int currentColor = Color.RED;
    public final int[] rgbValues = new int[3];

    public ColorView01(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Half the shorter side, so the wheel fits a view that is not square.
        radius = Math.min(w, h) / 2f;
        huePaint.setShader(new SweepGradient(centerX, centerY, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // At least 1 because RadialGradient rejects a radius of zero or less, which a view of zero
        // size would give.
        whitePaint.setShader(new RadialGradient(centerX, centerY, Math.max(radius, 1), Color.WHITE, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, whitePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps it to 0..360.
        // For example, a touch straight above the centre (dx 0, dy -50) gives -90, then 270.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // A touch beyond the rim is clamped to full saturation; a zero radius gives 0 instead of
        // dividing by zero.
        float saturation = radius == 0 ? 0 : Math.min(1, (float) Math.hypot(dx, dy) / radius);
        currentColor = ColorUtil.hsvToRgb(hue, saturation, 1);
        // Every touch action, moves included, updates the colour, but nothing is redrawn or
        // reported; callers read the result through getRGBArray.
        return true;
    }

    /**
     * Returns the same array on every call, so a caller keeping it sees the values of the next
     * call.
     */
    public int[] getRGBArray() {
        rgbValues[0] = Color.red(currentColor);
        rgbValues[1] = Color.green(currentColor);
        rgbValues[2] = Color.blue(currentColor);
        return rgbValues;
    }
}
