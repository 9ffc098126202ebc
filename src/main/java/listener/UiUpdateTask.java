/*
 * Runnable that replaces MainActivity's boundDevices with every row from the device DAO and
 * redraws the bound list; kind is stored but run never reads it.
 */
package listener;

import com.tordadex.symphonylight.room.AppDatabase;
import com.tordadex.symphonylight.ui.activity.MainActivity;

/**
 * Refills the bound list from table ble.
 */
public class UiUpdateTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public UiUpdateTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.boundDevices.clear();
        activity.boundDevices.addAll(AppDatabase.getInstance(activity).deviceDao().getAll());
        // The whole list was replaced, so a full data-set change is signalled.
        activity.bindAdapter.notifyDataSetChanged();
    }
}
