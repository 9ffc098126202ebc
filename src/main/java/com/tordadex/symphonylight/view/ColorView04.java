/*
 * Draws a hue ring with a colour swatch in its centre and a small pointer circle that touches drag
 * around the ring, and reports the colour under the pointer. onSizeChanged sizes the ring from the
 * view and allocates an offscreen bitmap. Each onDraw paints the ring on screen and also into that
 * bitmap, so getPointColor can read the pixel under the pointer. onTouchEvent moves the pointer
 * and samples into currentColor, and invalidate redraws the centre fill with that colour.
 */
package com.tordadex.symphonylight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorView04 extends View {
    /**
     * 定义常量
     */
    public final int margin = 30;
    /**
     * 大圆坐标和半径
     */
    public float centerX = 0;
    public float centerY = 0;
    public float radius = 0;
    /**
     * 圆点坐标和半径
     */
    public float pointerX = 0;
    public float pointerY = 0;
    public float pointerRadius = 0;

    /**
     * ui各画笔对象
     */
    public final Paint ringPaint = new Paint();
    public final Paint pointerPaint = new Paint();
    public final Paint midPaint = new Paint();
    public final Paint outerPaint = new Paint();

    /**
     * 取色用的bitmap
     */
    public Bitmap colorBitmap = null;
    public Canvas bitmapCanvas;

    //默认值为绿色
    public int currentColor = Color.GREEN;
    public final int[] rgbValues = new int[3];

    /**
     * 中心绘制圆
     */
    public final Paint centerPaint = new Paint();

    public ColorView04(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius is the smaller side's half minus margin, using integer halves: for w = 600, h
        // = 800 the centre is (300, 400) and the radius is 270.
        if (w == h) {
            centerX = w / 2;
            centerY = h / 2;
            radius = w / 2 - margin;
        } else if (w > h) {
            centerX = w / 2;
            centerY = h / 2;
            radius = h / 2 - margin;
        } else if (w < h) {
            centerX = w / 2;
            centerY = h / 2;
            radius = w / 2 - margin;
        }

        // For radius 270 the pointer radius is 10.8 and its starting y is 10.8 - 15 + 400 - 270 =
        // 125.8, straight above the centre; margin / 2 is the integer 15.
        pointerRadius = radius / 25;
        pointerX = centerX;
        pointerY = pointerRadius - margin / 2 + h / 2 - radius;

        //创建一个bitmap表示调色板
        colorBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //初始化，并把调色板画在上面
        bitmapCanvas = new Canvas(colorBitmap);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //各种画笔设置
        pointerPaint.setColor(Color.BLACK);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(10f);
        pointerPaint.setAntiAlias(true);

        midPaint.setColor(Color.BLACK);
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setStrokeWidth(20f);
        midPaint.setAntiAlias(true);

        outerPaint.setColor(Color.BLACK);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(30f);
        outerPaint.setAntiAlias(true);

        //设置渐变色环
        SweepGradient sw = new SweepGradient(centerX, centerY, new int[]{Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.YELLOW, Color.GREEN}, null);
        ringPaint.setShader(sw);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on ringRadius, so for radius 270 the visible band runs from 171 to
        // 279 from the centre.
        ringPaint.setStrokeWidth(2 * radius / 5);

        float ringRadius = radius * 5 / 6;
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);

        //同时画到bitmapCanvas，供取色使用
        bitmapCanvas.drawCircle(centerX, centerY, radius, ringPaint);

        float colorDrawRadius = (float) (radius * 0.3);

        centerPaint.setColor(currentColor);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, colorDrawRadius, centerPaint);

        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // This samples at the pointer position left by the previous event, before this event moves
        // it.
        currentColor = getPointColor();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                updateDelta(event.getX(), event.getY());
                movePointer(event.getX(), event.getY());
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                updateDelta(event.getX(), event.getY());
                movePointer(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // On release the colour is read again at the pointer's final position.
                currentColor = getPointColor();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void updateDelta(float x, float y) {
        if (x == centerX && y != centerY) {
            float abs = Math.abs(y - centerY);
        } else if (x != centerX && y == centerY) {
            float abs = Math.abs(y - centerX);
        } else if (x != centerX && y != centerY) {
            float absX = Math.abs(x - centerX);
            float absY = Math.abs(y - centerY);
            float sqrt = (float) Math.sqrt(absX * absX + absY * absY);
        }
    }

    /**
     * Projects the touch onto a circle of radius radius / 7 * 6 (231.43 for radius 270) with the
     * same direction. A touch offset (30, 40) has distance 50 and ratio 4.63, which gives offsets
     * (138.9, 185.1), and the quadrant branches restore their signs.
     */
    public final void movePointer(float x, float y) {
        float absX = Math.abs(x - centerX);
        float absY = Math.abs(y - centerY);
        float sqrt = (float) Math.sqrt(absX * absX + absY * absY);
        float radius6 = radius / 7 * 6.0f;
        float ratio = radius6 / sqrt;
        float pointerX2 = absX * ratio ;
        float pointerY2 = absY * ratio ;

        // A touch exactly on the centre lands here, with y not below the centre, and puts the
        // pointer at the top, so the ratio from a zero distance is never applied.
        if (x == centerX) {
            pointerX = centerX;
            if (y > centerY) {
                pointerY = centerY + radius6;
            } else {
                pointerY = centerY - radius6;
            }
        } else if (y == centerY) {
            pointerY = centerY;
            if (x > centerX) {
                pointerX = centerX + radius6;
            } else {
                pointerX = centerX - radius6;
            }
        } else if (x < centerX && y < centerY) {
            pointerX = centerX - pointerX2;
            pointerY = centerY - pointerY2;
        } else if (x < centerX && y > centerY) {
            pointerX = centerX - pointerX2;
            pointerY = centerY + pointerY2;
        } else if (x > centerX && y > centerY) {
            pointerX = centerX + pointerX2;
            pointerY = centerY + pointerY2;
        } else if (x > centerX && y < centerY) {
            pointerX = centerX + pointerX2;
            pointerY = centerY - pointerY2;
        }
    }

    /**
     * 获取圆点的当前的颜色值
     */
    private int getPointColor() {
        //如果当前处理区域以及超出颜色盘范围：返回当前值
        if (pointerX >= colorBitmap.getWidth() || pointerY >= colorBitmap.getHeight()) {
            // A pointer past the right or bottom edge keeps the previous colour.
            return currentColor;
            //否则返回坐标点的颜色值
        } else {
            return colorBitmap.getPixel((int) pointerX, (int) pointerY);
        }
    }

    /**
     * Returns the same array on every call, so a caller holding it sees the values change on the
     * next call.
     */
    public int[] getRGBArray() {
        int red = Color.red(currentColor);
        rgbValues[0] = red;
        int green = Color.green(currentColor);
        rgbValues[1] = green;
        int blue = Color.blue(currentColor);
        rgbValues[2] = blue;

        return rgbValues;
    }
}
