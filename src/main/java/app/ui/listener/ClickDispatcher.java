/*
 * Routes view clicks by a kind chosen at construction. Kind 0 treats the target as a timer
 * fragment: it toggles one of its off-timer weekdays, redraws the week buttons and then resends
 * the off timer. Every other kind runs the target as a ClickAction.
 */
package app.ui.listener;

import android.view.View;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.ui.fragment.TimerFragment;

import action.ClickAction;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 requires the target to be a
     * ClickAction.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                TimerFragment timerFragment = (TimerFragment) target;
                switch (view.getId()) {
                    // Buttons wb21 to wb27 flip off-day slots 0 to 6 in order, so wb23 flips slot
                    // 2; slot 7 is never touched here.
                    case R.id.wb21: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[0] = !weekDays[0];
                        break;
                    }
                    case R.id.wb22: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[1] = !weekDays[1];
                        break;
                    }
                    case R.id.wb23: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[2] = !weekDays[2];
                        break;
                    }
                    case R.id.wb24: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[3] = !weekDays[3];
                        break;
                    }
                    case R.id.wb25: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[4] = !weekDays[4];
                        break;
                    }
                    case R.id.wb26: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[5] = !weekDays[5];
                        break;
                    }
                    case R.id.wb27: {
                        boolean[] weekDays = timerFragment.offWeekDays;
                        weekDays[6] = !weekDays[6];
                        break;
                    }
                }
                // These two calls also run for a click on a view whose id matches no weekday
                // button, refreshing and resending with the days unchanged.
                timerFragment.refreshWeekButtons();
                timerFragment.sendOffTimer();
                return;
            default:
                ((ClickAction) target).perform();
                return;
        }
    }
}
