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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DeviceListAdapter;

import b2.j_2;

import base.BaseActivity;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.itheima.wheelpicker.WheelPicker;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d1.g0_2;
import d1.h0_2;
import d1.i_2;

import dao.DeviceDaoImpl;

import enums.EventCode;

import event.BleEvent;

import f5.c_2;
import f5.c_2$a;
import f5.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import listener.DialogDismissListener;
import listener.LineSelectListener;
import listener.MainActivityListener;
import listener.PointSetListener;
import listener.UiUpdateTask;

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

    public i_2 navController;
    public BottomNavigationView bottomNav;

    public DeviceListAdapter bleListAdapter;
    public DeviceListAdapter bindAdapter;
    public RecyclerView bleListRecycler;
    public SwipeRecyclerView bindRecycler;

    public final ArrayList bleDevices = new ArrayList<>();
    public ArrayList boundDevices = new ArrayList<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful);

        /* 记录默认界面 */
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit() writes synchronously, so the value 2 is stored before the rest of start-up
        // runs.
        editor.putInt("defaultActivity", 2);
        editor.commit();

        /* 初始化数据库 应用启动时载入保存的设备 */
        boundDevices = ((DeviceDaoImpl) AppDatabase.getInstance(this).deviceDao()).getAll();

        /* 组件初始化 */
        drawerLayout = findViewById(R.id.drawer);
        setLineLayout = findViewById(R.id.ll_set_line);
        setPointLayout = findViewById(R.id.ll_set_point);
        aboutLayout = findViewById(R.id.ll_about);
        bottomNav = findViewById(R.id.nav_view);

        /* 查找导航宿主视图上的NavController */
        View hostView;
        // From API 28 a different lookup is used. Below that, a missing host view throws here at
        // once.
        if (Build.VERSION.SDK_INT >= 28) {
            hostView = (View) a0.a_2.d_2.a(this, R.id.nav_host_fragment);
        } else {
            hostView = findViewById(R.id.nav_host_fragment);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        f5.e_2 viewSequence = f5.f.i0(hostView, g0_2.a);
        k_2 controllerSequence = new k_2<>(viewSequence, h0_2.a);
        c_2 controllers = new c_2<>(controllerSequence);
        c_2$a controllerIterator = new c_2$a(controllers);
        // Only the first controller found is used; if there is none, start-up stops with
        // IllegalStateException.
        i_2 controller = (i_2) (!controllerIterator.hasNext() ? null : controllerIterator.next());
        if (controller == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296613");
        }
        navController = controller;

        bluetoothButton = findViewById(R.id.ib_bluetooth);
        setButton = findViewById(R.id.ib_set);
        titleText = findViewById(R.id.tv_topbar);
        bleNumText = findViewById(R.id.tv_ble_num);
        setLineLayout.setOnClickListener(this);
        setPointLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        bottomNav.setOnNavigationItemReselectedListener(new MainActivityListener(this));
        bottomNav.setOnNavigationItemSelectedListener(new MainActivityListener(this));

        /* 设备列表部分 */
        bleListRecycler = findViewById(R.id.blelist_recycle);
        bindRecycler = findViewById(R.id.bind_recycle);
        // bleDevices is final, so the adapter keeps the same list object and events refresh it
        // with clear/addAll.
        bleListAdapter = new DeviceListAdapter(bleDevices, this);
        bleListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bleListRecycler.setAdapter(bleListAdapter);

        /* 绑定设备列表部分 */
        bindAdapter = new DeviceListAdapter(boundDevices, this);
        bindRecycler.setLayoutManager(new LinearLayoutManager(this, SwipeRecyclerView.VERTICAL, false));
        bindRecycler.setSwipeMenuCreator(new MainActivityListener(this));
        bindRecycler.setOnItemMenuClickListener(new MainActivityListener(this));
        bindRecycler.setAdapter(bindAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_bluetooth:
                drawerLayout.openDrawer(Gravity.LEFT);
                // Opening the left drawer also refreshes the device list on every tap; a() is
                // called only while the scanner's field a equals 2.
                j_2 scanner = j_2.b_2.a;
                if (scanner.a == 2) {
                    scanner.a();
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
                // The six orderings of R, G and B, shown in the wheel in the order they are added.
                List<String> list = new ArrayList<>();
                list.add("RGB");
                list.add("RBG");
                list.add("GRB");
                list.add("GBR");
                list.add("BRG");
                list.add("BGR");
                picker.setData(list);
                lineDialogBuilder.setView(setLineDialog).create();
                // show() returns the dialog, and the buttons need it to dismiss, so listeners are
                // attached after showing.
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
                // The entered point count is read by PointSetListener when the user confirms, not
                // here.
                btnYes2.setOnClickListener(new PointSetListener(this ,etPoint, pointDialog));
                btnCancel2.setOnClickListener(new DialogDismissListener(pointDialog, 1));
        }
    }

    /**
     * 事件总线
     *
     * @param polling 蓝牙事件
     */
    @SuppressLint("NotifyDataSetChanged")
    @m5.j_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BleEvent polling) {
        switch (EventCode.of(polling.type)) {
            case 0:
            case 1:
                // Rebuilt from the keys of the application's device map, so list order follows
                // that map's key order.
                bleDevices.clear();
                bleDevices.addAll(MyApplication.instance.devices.keySet());
                bleListAdapter.notifyDataSetChanged();
                break;
            // Fall-through is intended: 3 resets colours, sends the command, refreshes and clears
            // the bound list; 5 refreshes and clears; 4 only clears.
            case 3:
                ColorUtil.reset();
                MyApplication.instance.send(new byte[]{-68, 0x0E, (byte) 0x01, 0x00, (byte) 0x55});
                // 继续执行下一分支
            case 5:
                runOnUiThread(new RefreshTask(8, this));
                // 继续执行下一分支
            case 4:
                boundDevices.clear();
                // The bound list is cleared here and refilled by the posted task.
                runOnUiThread(new UiUpdateTask(this, 1));
                break;
            case 7:
                bleDevices.remove(polling.payload[0]);
                bleListAdapter.notifyDataSetChanged();
                boundDevices.clear();
                runOnUiThread(new UiUpdateTask(this, 0));
                break;
            case 6:
                // payload[1] selects which value is reported; the value bytes start at payload[3].
                int index = polling.payload[1];
                if (index == 0x05) {
                    // Masking with 0xff reads both bytes unsigned. Example: payload[3]=0x01,
                    // payload[4]=0x2C gives 256 + 44 = 300 LEDs.
                    int x = polling.payload[3] & 0xff;
                    int y = polling.payload[4] & 0xff;
                    MyApplication.instance.ledCount = x << 8 | y;
                }
                if (index == 0x08) {
                    int _brightness = polling.payload[3];
                    MyApplication.instance.brightness = _brightness;
                }
                if (index == 0x10) {
                    int volumeTemp = polling.payload[3];
                    MyApplication.volume = volumeTemp;
                }
                break;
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
        m5.c_2 eventBus = m5.c_2.b();
        boolean registered;
        synchronized (eventBus) {
            // Registers only when this activity is not already a key in b_4, so repeated onResume
            // calls never register it twice.
            registered = eventBus.b_4.containsKey(this);
        }
        if (!registered) {
            m5.c_2.b().i(this);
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
        m5.c_2 eventBus = m5.c_2.b();
        synchronized (eventBus) {
            // b_4 maps this subscriber to the event types it listens for; each type's subscription
            // list is cleaned below.
            List subscribedTypes = (List) eventBus.b_4.get(this);
            if (subscribedTypes != null) {
                for (Class eventType : (List<Class>) subscribedTypes) {
                    List subscriptions = (List) eventBus.a.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        for (int i = 0; i < size; i++) {
                            m5.n_2 subscription = (m5.n_2) subscriptions.get(i);
                            if (subscription.a == this) {
                                // Marked inactive before removal, so a subscription still
                                // referenced elsewhere is recognised as gone.
                                subscription.c = false;
                                subscriptions.remove(i);
                                // Removing shifts later entries left, so i and size step back and
                                // the same index is checked again; otherwise the next entry would
                                // be skipped.
                                i--;
                                size--;
                            }
                        }
                    }
                }
                // The subscriber key is dropped only after every list has been cleaned. An
                // activity that was never registered gets a warning instead.
                eventBus.b_4.remove(this);
            } else {
                eventBus.p.a(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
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
            // Unknown ids leave the current title unchanged.
            default:
                return;
        }
        String title = resources.getString(textId);
        titleText.setText(title);
    }
}
