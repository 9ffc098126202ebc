package nl.invissvenska.pulsatingripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the pulsating ripple layout (not served by any reachable registry): a frame whose
 * ripple circles grow and fade while animatorSet runs. The caller shows the ripples, starts and
 * ends animatorSet and keeps animating.
 */
public class PulsatingLayout extends FrameLayout {
    public boolean animating;
    public final ArrayList<RippleView> rippleViews = new ArrayList<>();
    public final AnimatorSet animatorSet = new AnimatorSet();

    public PulsatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RippleView ripple = new RippleView(context);
            ripple.setVisibility(INVISIBLE);
            addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rippleViews.add(ripple);
            for (String property : new String[]{"scaleX", "scaleY", "alpha"}) {
                ObjectAnimator animator = property.equals("alpha")
                        ? ObjectAnimator.ofFloat(ripple, property, 1f, 0f)
                        : ObjectAnimator.ofFloat(ripple, property, 0.2f, 1f);
                animator.setDuration(3000);
                animator.setStartDelay(i * 1000L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animators.add(animator);
            }
        }
        animatorSet.playTogether(animators);
    }

    public static class RippleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RippleView(Context context) {
            super(context);
            paint.setColor(Color.rgb(63, 81, 181));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
