/*
 * Inflates R.layout.button_week and draws it clipped to a rounded rectangle. draw paints a white
 * rounded rectangle into one layer, then draws the children into a second layer composited with
 * SRC_IN, so child pixels survive only where the rectangle is opaque. onLayout keeps the clip
 * bounds equal to the view size.
 */
package com.tordadex.symphonylight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordadex.symphonylight.R;

public class WeekBtn extends RelativeLayout {

    /**
     * 圆角矩形半径
     */
    public float cornerRadius = 40.0F;

    public final RectF bounds = new RectF();

    /**
     * 抠图部分的画笔
     */
    public final Paint maskPaint = new Paint();

    /**
     * 背景部分的画笔
     */
    public final Paint backgroundPaint = new Paint();
    public final RelativeLayout container;
    public final TextView   tipText;

    public WeekBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.button_week, this);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        float scale = getResources().getDisplayMetrics().density;
        // The default of 40 is scaled by density, so on a density-3 screen it becomes 120 pixels.
        cornerRadius *= scale;
        container = findViewById(R.id.container);
        tipText = findViewById(R.id.text_tip);
        // This runs after both views are looked up, since setSelect uses them.
        setSelect(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Restores go innermost first, so the children merge into the rectangle layer before it
        // reaches the canvas.
        canvas.restore();
        canvas.restore();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int i = getWidth();
        int j = getHeight();
        bounds.set(0.0F, 0.0F, i, j);
    }

    public void setBackGroundColor(int[] mRGBData) {
        // Needs at least three entries in red, green, blue order, the layout getRGBArray returns,
        // and the resulting colour is fully opaque.
        int i = Color.rgb(mRGBData[0], mRGBData[1], mRGBData[2]);
        container.setBackgroundColor(i);
    }

    public void setCorner(float corner) {
        // The new value is used as pixels, without the density scaling the default gets.
        cornerRadius = corner;
        invalidate();
    }

    public void setSelect(boolean isSelect) {
        int color_select;
        if (isSelect) {
            container.setBackgroundColor(getResources().getColor(R.color.white));
            color_select = getResources().getColor(R.color.back);
        } else {
            container.setBackgroundColor(getResources().getColor(R.color.background));
            color_select = Color.WHITE;
        }
        tipText.setTextColor(color_select);
    }

    public void setWeekString(String tipString) {
        tipText.setText(tipString);
    }

}
