/*
 * Rounded-corner colour button built from an inflated layout holding a hook image, a colour
 * container and a tip text. The constructor binds these views and applies defaults. onLayout
 * records the view size in bounds, and draw uses it to paint a white rounded rectangle on one
 * layer, then draws the children on a second layer merged with SRC_IN, so only pixels inside the
 * rectangle remain. The other setters change the container colour, the tip text, the corner radius
 * and the hook's visibility.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordadex.symphonylight.R;

public class ColorBtn extends RelativeLayout {
    public final ImageButton hookButton;              // 勾选按钮 (hook)
    public final RelativeLayout containerLayout;      // 颜色容器 (container_color_btn)
    public final TextView tipText;                    // 提示文字 (text_tip)
    /**
     * Starts at 20 and is multiplied by the screen density in the constructor, so it becomes 60
     * pixels at density 3. setCorner later replaces it with an unscaled value.
     */
    public float cornerRadius = 20f;                  // 圆角半径
    public final Paint maskPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final RectF bounds = new RectF();

    public ColorBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1. 加载布局文件
        LayoutInflater.from(context).inflate(R.layout.button_color, this);
        // 抗锯齿+掩码模式
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        // 单位适配
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = cornerRadius * density;
        // 2. 绑定核心视图组件
        hookButton = findViewById(R.id.hook);
        containerLayout = findViewById(R.id.container_color_btn);
        tipText = findViewById(R.id.text_tip);

        // 3. 初始化默认状态
        setShowHook(false);  // 默认隐藏勾选
        setBtnType(1);       // 默认类型 1

    }


    /**
     * 按钮类型切换：
     * 1：提示文字置空
     * 2：内层黄色背景，提示文字置空
     * 3：内层白色背景，提示文字置空并设为半透明灰色
     */
    public void setBtnType(int type) {
        // Types other than 1, 2 and 3 change nothing. Type 1 keeps whatever background the
        // container already has. The 0x42 alpha in type 3 is 66 of 255, about 26% opaque.
        switch (type) {
            case 1:
                tipText.setText("");
                break;
            case 2:
                containerLayout.setBackgroundColor(Color.rgb(255, 255, 0)); // 内层黄色
                tipText.setText("");
                break;
            case 3:
                containerLayout.setBackgroundColor(Color.rgb(255, 255, 255)); // 内层用白底
                tipText.setText("");
                tipText.setTextColor(Color.argb(0x42,0x42,0x42,0x42)); // 半透明灰色文字
                break;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // 第一步：绘制背景图形到掩码层
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

        // 第二步：使用SRC_IN模式让子视图内容仅显示在掩码区域内
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The two restores pop the mask layer first, then the rectangle layer, in reverse order of
        // the saves.
        canvas.restore();
        canvas.restore();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // Uses local coordinates from 0,0, matching the canvas that draw receives.
        bounds.set(0, 0, w, h);
    }

    public void setBackGroundColor(final int[] colors) {
        // Needs at least three entries (red, green and blue), each in 0–255.
        int color = Color.rgb(colors[0], colors[1], colors[2]);
        containerLayout.setBackgroundColor(color);
    }

    public void setCorner(float corner) {
        // Takes pixels and is not density-scaled; invalidate redraws the view with the new radius.
        this.cornerRadius = corner;
        invalidate();
    }

    public void setShowHook(boolean isSelected) {
        // INVISIBLE rather than GONE keeps the hook's space in the layout.
        hookButton.setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }
}
