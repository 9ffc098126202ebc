/*
 * Hosts the main light-control screen: bottom navigation over a NavController, a left drawer
 * listing scanned BLE devices and bound devices loaded from Room, and a right drawer leading to
 * line-order, point-count and about screens. Direct clicks go through onClick, while navigation
 * and swipe-menu callbacks go to MainActivityListener instances. Bluetooth state arrives as
 * BleEvent posts on the EventBus, registered in onResume and unregistered in onDestroy.
 * onMessageEvent turns each event code into list rebuilds, UI tasks, a device command or updates
 * of fields on MyApplication. onDestroy also disconnects and releases the shared BleController.
 */
package com.tordadex.symphonylight.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DeviceListAdapter;

import base.BaseActivity;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.itheima.wheelpicker.WheelPicker;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import device.BleController;

import enums.EventCode;

import event.BleEvent;

import java.util.ArrayList;
import java.util.List;

import listener.DialogDismissListener;
import listener.LineSelectListener;
import listener.MainActivityListener;
import listener.PointSetListener;
import listener.UiUpdateTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import task.RefreshTask;

import util.ColorUtil;

/**
 * 接收ui组件以及ble蓝牙响应事件以及对应的更新ui方法
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {
    // 默认缺省值
    public static final int DEFAULT_VALUE = 0;

    public TextView bleNumText;
    public ImageButton bluetoothButton;
    public ImageButton setButton;
    public TextView titleText;
    public DrawerLayout drawerLayout;
    public LinearLayout setLineLayout;
    public LinearLayout setPointLayout;
    public LinearLayout aboutLayout;

    public NavController navController;
    public BottomNavigationView bottomNav;

    public DeviceListAdapter bleListAdapter;
    public DeviceListAdapter bindAdapter;
    public RecyclerView bleListRecycler;
    public SwipeRecyclerView bindRecycler;

    /**
     * Final because onMessageEvent clears and refills this same object instead of replacing it,
     * and it is the object handed to bleListAdapter when the adapter is created.
     */
    public final ArrayList bleDevices = new ArrayList<>();
    /**
     * Reassigned exactly once, in onCreate, before bindAdapter is built from it; later events only
     * clear it.
     */
    public ArrayList boundDevices = new ArrayList<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful);

        /* 记录默认界面 */
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("defaultActivity", 2);
        // commit writes synchronously, so the stored value is on disk before the rest of onCreate
        // runs.
        editor.commit();

        /* 初始化数据库 应用启动时载入保存的设备 */
        boundDevices = AppDatabase.getInstance(this).deviceDao().getAll();

        /* 组件初始化 */
        drawerLayout = findViewById(R.id.drawer);
        setLineLayout = findViewById(R.id.ll_set_line);
        setPointLayout = findViewById(R.id.ll_set_point);
        aboutLayout = findViewById(R.id.ll_about);
        bottomNav = findViewById(R.id.nav_view);

        /* 查找导航宿主视图上的NavController */
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        bluetoothButton = findViewById(R.id.ib_bluetooth);
        setButton = findViewById(R.id.ib_set);
        titleText = findViewById(R.id.tv_topbar);
        bleNumText = findViewById(R.id.tv_ble_num);
        setLineLayout.setOnClickListener(this);
        setPointLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        // The same listener class handles reselect, select and destination-change callbacks, and
        // each registration gets its own instance holding this activity.
        bottomNav.setOnNavigationItemReselectedListener(new MainActivityListener(this));
        bottomNav.setOnNavigationItemSelectedListener(new MainActivityListener(this));
        navController.addOnDestinationChangedListener(new MainActivityListener(this));

        /* 设备列表部分 */
        bleListRecycler = findViewById(R.id.blelist_recycle);
        bindRecycler = findViewById(R.id.bind_recycle);
        bleListAdapter = new DeviceListAdapter(bleDevices, this);
        bleListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bleListRecycler.setAdapter(bleListAdapter);

        /* 绑定设备列表部分 */
        bindAdapter = new DeviceListAdapter(boundDevices, this);
        bindRecycler.setLayoutManager(new LinearLayoutManager(this, SwipeRecyclerView.VERTICAL, false));
        // The bound-device list uses MainActivityListener again, both to create the swipe menu and
        // to handle taps on its items.
        bindRecycler.setSwipeMenuCreator(new MainActivityListener(this));
        bindRecycler.setOnItemMenuClickListener(new MainActivityListener(this));
        bindRecycler.setAdapter(bindAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_bluetooth:
                drawerLayout.openDrawer(Gravity.LEFT);
                // Opening the left drawer also refreshes the device list on every tap; a running
                // scan is stopped first.
                BleController scanner = MyApplication.instance.bleController;
                if (scanner.isScanning()) {
                    scanner.stopScan();
                }
                MyApplication.instance.refresh();
                break;
            case R.id.ib_set:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.ll_about:
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
            case R.id.ll_set_line:
                // 设置排灯顺序
                drawerLayout.closeDrawers();
                AlertDialog.Builder lineDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                final View setLineDialog = View.inflate(MainActivity.this, R.layout.dialog_set_line, null);
                Button btnYes = (Button) setLineDialog.findViewById(R.id.btn_yes);
                Button btnCancel = (Button) setLineDialog.findViewById(R.id.btn_cancel);
                WheelPicker picker = (WheelPicker) setLineDialog.findViewById(R.id.wp_line);
                // The six entries are every ordering of the letters R, G and B; LineSelectListener
                // receives the picker together with the dialog.
                List<String> list = new ArrayList<>();
                list.add("RGB");
                list.add("RBG");
                list.add("GRB");
                list.add("GBR");
                list.add("BRG");
                list.add("BGR");
                picker.setData(list);
                lineDialogBuilder.setView(setLineDialog).create();
                // show() both creates and displays the dialog, and its return value is the
                // instance passed to the button listeners so they can close it.
                AlertDialog lineDialog = lineDialogBuilder.show();
                btnYes.setOnClickListener(new LineSelectListener(picker, lineDialog));
                btnCancel.setOnClickListener(new DialogDismissListener(lineDialog, DEFAULT_VALUE));
                break;
            case R.id.ll_set_point:
                // 设置点数
                drawerLayout.closeDrawers();
                AlertDialog.Builder pointDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                final View setPointDialog = View.inflate(MainActivity.this, R.layout.dialog_set_point, null);
                Button btnYes2 = (Button) setPointDialog.findViewById(R.id.btn_yes);
                Button btnCancel2 = (Button) setPointDialog.findViewById(R.id.btn_cancel);
                EditText etPoint = (EditText) setPointDialog.findViewById(R.id.et_point);

                pointDialogBuilder.setView(setPointDialog).create();
                AlertDialog pointDialog = pointDialogBuilder.show();
                // PointSetListener is given this activity, the point-count field and the dialog;
                // the cancel button passes 1 where the line dialog passes DEFAULT_VALUE.
                btnYes2.setOnClickListener(new PointSetListener(this ,etPoint, pointDialog));
                // As the last case it needs no break; clicks on any other view id fall through the
                // switch with no effect.
                btnCancel2.setOnClickListener(new DialogDismissListener(pointDialog, 1));
        }
    }

    /**
     * 事件总线
     *
     * @param polling 蓝牙事件
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BleEvent polling) {
        // Subscribed with ThreadMode.MAIN, so this always runs on the main thread, where
        // runOnUiThread executes its task immediately and in order rather than queuing it.
        switch (EventCode.of(polling.type)) {
            case 0:
            case 1:
                bleDevices.clear();
                // The list is rebuilt from the keys of MyApplication's devices map, so its order
                // follows that map's key iteration.
                bleDevices.addAll(MyApplication.instance.devices.keySet());
                bleListAdapter.notifyDataSetChanged();
                break;
            // Cases 3, 5 and 4 fall through on purpose. Code 3 runs reset, the command,
            // RefreshTask and the bound-list update. Code 5 skips reset and the command. Code 4
            // only clears and updates the bound list.
            case 3:
                ColorUtil.reset();
                // This fixed five-byte frame is sent only for code 3, after ColorUtil.reset.
                MyApplication.instance.sendCommand(new byte[]{-68, 0x0E, (byte) 0x01, 0x00, (byte) 0x55});
                // 继续执行下一分支
            case 5:
                runOnUiThread(new RefreshTask(8, this));
                // 继续执行下一分支
            case 4:
                boundDevices.clear();
                runOnUiThread(new UiUpdateTask(this, 1));
                break;
            case 7:
                bleDevices.remove(polling.payload[0]);
                bleListAdapter.notifyDataSetChanged();
                boundDevices.clear();
                runOnUiThread(new UiUpdateTask(this, 0));
                break;
            case 6:
                // payload[1] selects which value the event reports; the three tests are
                // independent, so at most one matches, and any other selector changes nothing.
                int index = polling.payload[1];
                if (index == 0x05) {
                    // Masking with 0xff reads the bytes as unsigned; for example, a byte of -1
                    // becomes 255 rather than -1.
                    int x = polling.payload[3] & 0xff;
                    int y = polling.payload[4] & 0xff;
                    // The count is big-endian across two bytes: payload[3]=0x01 and
                    // payload[4]=0x2C give 1<<8 | 44 = 300.
                    MyApplication.instance.ledCount = x << 8 | y;
                }
                if (index == 0x08) {
                    int _brightness = polling.payload[3] & 0xff;
                    MyApplication.instance.brightness = _brightness;
                }
                if (index == 0x10) {
                    int volumeTemp = polling.payload[3] & 0xff;
                    // volume is set through the class as a static field, unlike ledCount and
                    // brightness, which are set on the instance.
                    MyApplication.volume = volumeTemp;
                }
                break;
            // Codes with no case here, such as 2, are ignored.
            default:
                break;
        }
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 界面恢复时监测对象是否已类对象注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //刷新设备列表
        MyApplication.instance.refresh();
        //更新连接数
        bleNumText.setText(String.valueOf(MyApplication.instance.bleController.getDevices().size()));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 应用结束时取消事件总线注册
        EventBus.getDefault().unregister(this);
        //释放蓝牙资源
        MyApplication.instance.bleController.disconnectAll();
        MyApplication.instance.bleController.release();
    }

    /**
     * 根据当前的页面更新顶部栏的标题文字
     *
     * @param currentId 当前界面的号码
     */
    public void updateTitle(int currentId) {
        TextView titleText = this.titleText;
        Resources resources;
        int textId;
        // An id other than the five pages returns early, leaving the current title unchanged.
        switch (currentId) {
            case R.id.color:
                resources = this.getResources();
                textId = R.string.title_color;
                break;
            case R.id.music:
                resources = this.getResources();
                textId = R.string.title_music;
                break;
            case R.id.mic:
                resources = this.getResources();
                textId = R.string.title_mic;
                break;
            case R.id.mode:
                resources = this.getResources();
                textId = R.string.title_mode;
                break;
            case R.id.timer:
                resources = this.getResources();
                textId = R.string.title_timer;
                break;
            default:
                return;
        }
        // The string is resolved once, after the switch has picked its resource id.
        String title = resources.getString(textId);
        titleText.setText(title);
    }
}
