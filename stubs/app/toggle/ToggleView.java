package toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Part of the switch widget stand-in (com.liys.lswitch.LSwitch): an on/off switch drawn as a
 * track and a thumb. A tap toggles it; setChecked sets it and tells the listener on a change.
 */
public class ToggleView extends View {
    public interface OnToggleListener {
        void onToggled(boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnToggleListener listener;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onToggled(checked);
        }
    }

    public void setOnCheckedListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(checked ? Color.rgb(46, 125, 50) : Color.rgb(189, 189, 189));
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 4, paint);
    }
}
