/*
 * Routes the main screen's bottom bar, navigation changes and the bound-controller list's swipe
 * menu for one MainActivity. A bar tap navigates the activity's NavController. The controller's
 * destination callback then sets the title and checks the matching bar item, so the bar also
 * follows Back presses and not just taps. Clicking a swipe-menu item removes that row's device
 * from the database, disconnects it and reloads the list from the table.
 */
package listener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;
import com.tordadex.symphonylight.ui.activity.MainActivity;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import device.Device;

/**
 * The bottom bar shows the chosen screen above the start screen at most; the title and the bar
 * follow the screen shown. The bound list's swipe menu deletes a controller.
 */
public class MainActivityListener implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener, SwipeMenuCreator, OnItemMenuClickListener,
        NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavController navController = activity.navController;
        // Popping up to the start destination without removing it (inclusive false) clears
        // whatever tab sat above it, and single top avoids a second copy of a screen that is
        // already on top.
        navController.navigate(item.getItemId(), null, new NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestinationId(), false).build());
        // Returning true lets the bar mark the tapped item as selected.
        return true;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        activity.updateTitle(destination.getId());
        // The destination id is used as a menu item id, so every destination reached here needs a
        // bar item with the same id for findItem to return one.
        activity.bottomNav.getMenu().findItem(destination.getId()).setChecked(true);
    }

    /**
     * When this is registered as the reselect listener, tapping the current tab lands here and
     * does nothing, so the screen is not navigated to again.
     */
    @Override
    public void onNavigationItemReselected(MenuItem item) {
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // One item per row on the right side, 200 px wide, with MATCH_PARENT height so it fills
        // the row.
        rightMenu.addMenuItem(new SwipeMenuItem(activity).setText("Delete").setTextColor(Color.WHITE)
                .setBackgroundColor(Color.rgb(198, 40, 40)).setWidth(200).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Deletes the controller from table ble and disconnects it.
     */
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The menu is closed before the list is refilled below, so the swiped row is restored
        // first.
        menuBridge.closeMenu();
        // adapterPosition indexes boundDevices, the list the bound adapter shows, so it has to be
        // read before UiUpdateTask clears that list.
        Device device = (Device) activity.boundDevices.get(adapterPosition);
        AppDatabase.getInstance(activity).deviceDao().delete(device);
        MyApplication.instance.bleController.disconnect(device);
        // run is called directly on this thread, so the deleted row is gone when this method
        // returns; run does not read the 0 argument.
        new UiUpdateTask(activity, 0).run();
    }
}
