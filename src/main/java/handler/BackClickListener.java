/*
 * One listener class serves several screens. kind picks the branch, and target is cast to whatever
 * that branch needs, so the pair must match or the cast throws. Each branch handles one tap and
 * returns.
 */
package handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.view.ColorBtn;
import com.tordadex.symphonylight.ui.fragment.ColorFragment;
import com.tordadex.symphonylight.ui.fragment.TimerFragment;

/**
 * kind 0: close the activity; 1: select the tapped colour slot and send its colour; 2: toggle the
 * tapped weekday of the on timer and send it; 3: close the dialog.
 */
public final class BackClickListener implements View.OnClickListener {
    /**
     * The on timer's weekday buttons in order, so a tap on entry i flips onWeekDays[i].
     */
    public static final int[] ON_WEEK_IDS = {R.id.wb11, R.id.wb12, R.id.wb13, R.id.wb14, R.id.wb15, R.id.wb16, R.id.wb17};
    public final int kind;
    public final Object target;

    public BackClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ((Activity) target).finish();
                return;
            case 1:
                ColorFragment colorFragment = (ColorFragment) target;
                // Every hook is cleared first, so only the tapped slot shows one.
                for (int i = 0; i < colorFragment.colorButtons.size(); i++) {
                    ((ColorBtn) colorFragment.colorButtons.get(i)).setShowHook(false);
                }
                ((ColorBtn) view).setShowHook(true);
                // Slots count from 1: the first button gives 1, and a view not in the list gives
                // 0.
                colorFragment.selectedIndex = colorFragment.colorButtons.indexOf(view) + 1;
                colorFragment.sendSlotColor(colorFragment.selectedIndex);
                return;
            case 2:
                TimerFragment timerFragment = (TimerFragment) target;
                for (int i = 0; i < ON_WEEK_IDS.length; i++) {
                    if (view.getId() == ON_WEEK_IDS[i]) {
                        // A view not listed here flips no day, but the buttons are still refreshed
                        // and the timer is still sent.
                        timerFragment.onWeekDays[i] = !timerFragment.onWeekDays[i];
                    }
                }
                timerFragment.refreshWeekButtons();
                timerFragment.sendOnTimer();
                return;
            // Any kind other than 0, 1 or 2 is taken as a dialog to close.
            default:
                ((AlertDialog) target).dismiss();
        }
    }
}
