/*
 * Shows and edits two light timers, one switching on and one switching off, each held as an hour,
 * a minute, an enabled flag and an eight-entry weekday array, and keeps them in step with a
 * connected device. onViewCreated binds the views, registers for EventBus events, connects the
 * first known device and sends a fixed five-byte frame. Incoming BleEvent frames with 0x0D in
 * their second byte then overwrite the on or off fields and redraw the screen. Tapping a time
 * label opens showTimePicker with type 1 or 2. sendOnTimer and sendOffTimer build ten-byte frames
 * in the same layout that onMessageEvent decodes, using packWeekBits for the weekday byte.
 */
package com.tordadex.symphonylight.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.view.WeekBtn;
import com.liys.lswitch.LSwitch;

import java.util.ArrayList;
import java.util.Calendar;

import util.ColorUtil;

import app.ime.ImeActionHandler;

import app.ui.listener.ClickDispatcher;
import app.ui.listener.MicSegmentListener;
import app.ui.listener.TimePickListener;

import handler.BackClickListener;

import event.BleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import enums.EventCode;

import base.BaseFragment;

import device.Device;

public class TimerFragment extends BaseFragment implements View.OnClickListener {
    public boolean timerOnEnabled = false;
    public boolean timerOffEnabled = false;

    public WeekBtn onWeek1;
    public WeekBtn onWeek2;
    public WeekBtn onWeek3;
    public WeekBtn onWeek4;
    public WeekBtn onWeek5;
    public WeekBtn onWeek6;
    public WeekBtn onWeek7;

    public int onHour = 0;
    public int onMinute = 0;
    public int offHour = 0;
    public int offMinute = 0;

    /**
     * Eight entries, one per bit of the weekday byte. Indexes 0 to 6 drive the seven buttons of
     * each row in refreshWeekButtons, while index 7 has no button but is still packed into bit 7
     * whenever a frame is sent.
     */
    public boolean[] onWeekDays = new boolean[]{false, false, false, false, false, false, false, false};
    public boolean[] offWeekDays = new boolean[]{false, false, false, false, false, false, false, false};

    public WeekBtn offWeek1;
    public WeekBtn offWeek2;
    public WeekBtn offWeek3;
    public WeekBtn offWeek4;
    public WeekBtn offWeek5;
    public WeekBtn offWeek6;
    public WeekBtn offWeek7;

    // 在定时器界面声明成员变量
    public TextView timerOnText;
    public TextView timerOffText;
    public LSwitch timerOnSwitch;
    public LSwitch timerOffSwitch;
    public static final int DEFAULT_VALUE = 0;

    /**
     * One instance is shared by all seven on-row buttons, and offWeekListener is likewise shared
     * by all seven off-row buttons; both are given this fragment.
     */
    public final BackClickListener onWeekListener = new BackClickListener(2, this);

    public final ClickDispatcher offWeekListener = new ClickDispatcher(0, this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_timer, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view) {
        EventBus bus = EventBus.getDefault();
        boolean registered;
        // The registration check comes first because EventBus throws when the same subscriber
        // registers twice, which happens if the view is recreated while this fragment is still
        // registered; onDestroyView unregisters to balance it.
        synchronized (bus) {
            registered = bus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        timerOnText = view.findViewById(R.id.tv_timer_on);
        timerOffText = view.findViewById(R.id.tv_off);

        timerOnSwitch = view.findViewById(R.id.sw_timer_on);
        timerOffSwitch = view.findViewById(R.id.sw_timer_off);

        timerOnText.setOnClickListener(this);
        timerOffText.setOnClickListener(this);

        onWeek1 = view.findViewById(R.id.wb11);
        onWeek2 = view.findViewById(R.id.wb12);
        onWeek3 = view.findViewById(R.id.wb13);
        onWeek4 = view.findViewById(R.id.wb14);
        onWeek5 = view.findViewById(R.id.wb15);
        onWeek6 = view.findViewById(R.id.wb16);
        onWeek7 = view.findViewById(R.id.wb17);

        offWeek1 = view.findViewById(R.id.wb21);
        offWeek2 = view.findViewById(R.id.wb22);
        offWeek3 = view.findViewById(R.id.wb23);
        offWeek4 = view.findViewById(R.id.wb24);
        offWeek5 = view.findViewById(R.id.wb25);
        offWeek6 = view.findViewById(R.id.wb26);
        offWeek7 = view.findViewById(R.id.wb27);

        onWeek1.setWeekString(getString(R.string.w1));
        onWeek2.setWeekString(getString(R.string.w2));
        onWeek3.setWeekString(getString(R.string.w3));
        onWeek4.setWeekString(getString(R.string.w4));
        onWeek5.setWeekString(getString(R.string.w5));
        onWeek6.setWeekString(getString(R.string.w6));
        onWeek7.setWeekString(getString(R.string.w7));

        offWeek1.setWeekString(getString(R.string.w1));
        offWeek2.setWeekString(getString(R.string.w2));
        offWeek3.setWeekString(getString(R.string.w3));
        offWeek4.setWeekString(getString(R.string.w4));
        offWeek5.setWeekString(getString(R.string.w5));
        offWeek6.setWeekString(getString(R.string.w6));
        offWeek7.setWeekString(getString(R.string.w7));

        onWeek1.setOnClickListener(onWeekListener);
        onWeek2.setOnClickListener(onWeekListener);
        onWeek3.setOnClickListener(onWeekListener);
        onWeek4.setOnClickListener(onWeekListener);
        onWeek5.setOnClickListener(onWeekListener);
        onWeek6.setOnClickListener(onWeekListener);
        onWeek7.setOnClickListener(onWeekListener);

        offWeek1.setOnClickListener(offWeekListener);
        offWeek2.setOnClickListener(offWeekListener);
        offWeek3.setOnClickListener(offWeekListener);
        offWeek4.setOnClickListener(offWeekListener);
        offWeek5.setOnClickListener(offWeekListener);
        offWeek6.setOnClickListener(offWeekListener);
        offWeek7.setOnClickListener(offWeekListener);

        // ColorUtil is initialised before formatTime is used further down.
        ColorUtil.init();


        // 初始化数据
        ArrayList<Device> c_devices = MyApplication.instance.bleController.getDevices();
        // Only the first device in the controller's list is connected. With an empty list no
        // connection is attempted, but the frame below is still sent.
        if (!c_devices.isEmpty()) {
            MyApplication.instance.bleController.connect(c_devices.get(0));
        }

        // As signed bytes, -68 and 85 are 0xbc and 0x55, the same start and end bytes used by the
        // timer frames below. onMessageEvent sends this frame again when an event of code 6
        // arrives without 0x0D in its second byte.
        MyApplication.instance.sendCommand(new byte[]{-68, 13, 1, 0, 85});

        // Setting index 7 makes every packed weekday byte carry bit 7 (0x80) until an incoming
        // frame replaces the array. For example, with index 0 also set, packWeekBits gives 0x81.
        onWeekDays[7] = true;
        offWeekDays[7] = true;

        // 设置开关监听
        timerOnSwitch.setOnCheckedListener(new MicSegmentListener(this));
        timerOffSwitch.setOnCheckedListener(new ImeActionHandler(this));

        // 更新初始UI
        timerOnText.setText(ColorUtil.formatTime(onHour, onMinute));
        timerOnSwitch.setChecked(timerOnEnabled);
        timerOffText.setText(ColorUtil.formatTime(offHour, offMinute));
        timerOffSwitch.setChecked(timerOffEnabled);
        refreshWeekButtons();
    }

    // 发送关灯定时器
    public final void sendOffTimer() {
        if (timerOffEnabled) {
            // Ten-byte frame: the 0xbc start byte, then 0x0d, 0x06 and 0x01, then the timer kind
            // (0 for this off timer), the enabled flag, the weekday bitmap, hour, minute and the
            // 0x55 end byte. The int hour and minute are narrowed to bytes, which keeps them
            // intact for 0–23 and 0–59.
            byte[] byte_timer_off = new byte[]{
                    (byte) 0xbc, //起始
                    (byte) 0xd, //固定
                    (byte) 0x6,
                    (byte) 0x01,
                    (byte) 0x00, //关灯定时器
                    (byte) 0x01, //开关，否：0 是：1
                    packWeekBits(offWeekDays), //星期位图 是：1
                    (byte) offHour, //时间 时
                    (byte) offMinute, //时间 分
                    (byte) 0x55, //终止，固定
            };
            MyApplication.instance.sendCommand(byte_timer_off);
        } else {
            // Same frame as above except that index 5 is 0, so disabling the timer still sends the
            // current weekdays and time.
            byte[] byte_timer_off = new byte[]{
                    (byte) 0xbc, //起始
                    (byte) 0xd, //固定
                    (byte) 0x6,
                    (byte) 0x01,
                    (byte) 0x00, //关灯定时器
                    (byte) 0x00, //开关，否：0 是：1
                    packWeekBits(offWeekDays), //星期位图 是：1
                    (byte) offHour, //时间 时
                    (byte) offMinute, //时间 分
                    (byte) 0x55, //终止，固定
            };
            MyApplication.instance.sendCommand(byte_timer_off);
        }
    }

    // 发送开灯定时器
    public final void sendOnTimer() {
        if (timerOnEnabled) {
            // Same layout as the frame in sendOffTimer, but with timer kind 0x01 at index 4, which
            // is the value onMessageEvent maps back to the on fields.
            byte[] byte_timer_on = new byte[]{
                    (byte) 0xbc, //起始
                    (byte) 0xd, //固定
                    (byte) 0x6,
                    (byte) 0x01,
                    (byte) 0x01, //开灯定时器
                    (byte) 0x01, //开关，否：0 是：1
                    packWeekBits(onWeekDays), //星期位图 是：1
                    (byte) onHour, //开启时间 时
                    (byte) onMinute, //开启时间 分
                    (byte) 0x55, //终止，固定
            };
            MyApplication.instance.sendCommand(byte_timer_on);
        } else {
            // Disabled variant: identical to the frame above except that index 5 is 0.
            byte[] byte_timer_on = new byte[]{
                    (byte) 0xbc, //起始
                    (byte) 0xd, //固定
                    (byte) 0x6,
                    (byte) 0x01,
                    (byte) 0x01, //开灯定时器
                    (byte) 0x00, //开关，否：0 是：1
                    packWeekBits(onWeekDays), //星期位图 是：1
                    (byte) onHour, //开启时间 时
                    (byte) onMinute, //开启时间 分
                    (byte) 0x55, //终止，固定
            };
            MyApplication.instance.sendCommand(byte_timer_on);
        }
    }

    // 弹出时间选择框，type 1：开灯定时器 2：关灯定时器
    public final void showTimePicker(int type) {
        // The picker starts at the current wall-clock time in 24-hour form, not at the stored
        // timer time.
        AlertDialog.Builder timePickerDialog = new AlertDialog.Builder(requireActivity());
        View show = View.inflate(requireActivity(), R.layout.layout_dialog_time, null);
        Button cancel = show.findViewById(R.id.btn_cancel);
        Button enter = show.findViewById(R.id.btn_yes);
        TimePicker timePicker = show.findViewById(R.id.tp);
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePickerDialog.setView(show).create();
        // show() returns the dialog instance that both button listeners need, so the listeners are
        // attached only after it exists. TimePickListener also receives the fragment, the type and
        // the picker.
        AlertDialog dialog = timePickerDialog.show();
        cancel.setOnClickListener(new BackClickListener(3, dialog));
        enter.setOnClickListener(new TimePickListener(this, type, timePicker, dialog));
    }

    @Override
    public final void onClick(View v) {
        // Maps the off label to type 2 and the on label to type 1, matching the showTimePicker
        // convention; clicks from any other view are ignored.
        int id = v.getId();
        int type;
        if (id == R.id.tv_off) {
            type = 2;
        } else if (id == R.id.tv_timer_on) {
            type = 1;
        } else {
            return;
        }
        showTimePicker(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvent event) {
        // Only events whose code maps to 6 are handled. ThreadMode.MAIN delivers them on the main
        // thread, so the view updates below run there.
        if (EventCode.of(event.type) == 6) {
            byte[] data = event.payload;
            // The payload must hold at least nine bytes, because indexes up to 8 are read once
            // byte 1 is 0x0D. parseInt of String.valueOf just yields the signed byte value.
            if (Integer.parseInt(String.valueOf(data[1])) == 0x0D) {
                // Byte 6 is the weekday bitmap, laid out as packWeekBits writes it.
                byte temp = data[6];
                if (Integer.parseInt(String.valueOf(data[4])) == 1) {
                    boolean[] bits = new boolean[8];
                    // Reads bit i into bits[i] by testing the low bit and then shifting right. A
                    // negative byte sign-extends on the shift, but each bit is read before that
                    // matters, so 0x83 gives true at indexes 0, 1 and 7.
                    for (int i = 0; i <= 7; i++) {
                        bits[i] = (temp & 1) == 1;
                        temp >>= 1;
                    }
                    onWeekDays = bits;
                    // Hour and minute come from bytes 7 and 8 and the enabled flag from byte 5,
                    // mirroring the frames sent by sendOnTimer.
                    onHour = Integer.parseInt(String.valueOf(data[7]));
                    onMinute = Integer.parseInt(String.valueOf(data[8]));
                    timerOnEnabled = Integer.parseInt(String.valueOf(data[5])) == 1;
                } else if (Integer.parseInt(String.valueOf(data[4])) == 0) {
                    boolean[] bits = new boolean[8];
                    for (int i = 0; i <= 7; i++) {
                        bits[i] = (temp & 1) == 1;
                        temp >>= 1;
                    }
                    offWeekDays = bits;
                    offHour = Integer.parseInt(String.valueOf(data[7]));
                    offMinute = Integer.parseInt(String.valueOf(data[8]));
                    timerOffEnabled = Integer.parseInt(String.valueOf(data[5])) == 1;
                }

                // Both timers are redrawn whichever one arrived, so the untouched timer keeps
                // showing its current fields.
                timerOnText.setText(ColorUtil.formatTime(onHour, onMinute));
                timerOnSwitch.setChecked(timerOnEnabled);
                timerOffText.setText(ColorUtil.formatTime(offHour, offMinute));
                timerOffSwitch.setChecked(timerOffEnabled);
                refreshWeekButtons();

            } else {
                // Frames with any other second byte trigger a resend of the start-up frame from
                // onViewCreated.
                MyApplication.instance.sendCommand(new byte[]{-68, 13, 1, 0, 85});
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onViewCreated, so events stop reaching views that no
        // longer exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets bit i for each true entry, so index 0 is the lowest bit. For example, true at 0 and 7
     * gives 1 + 128 = 129, stored as byte -127 (0x81). Entries beyond index 7 are lost in the byte
     * cast.
     */
    public static byte packWeekBits(boolean[] days) {
        int bits = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) bits |= (1 << i);
        }
        return (byte) bits;
    }

    /**
     * Pushes indexes 0 to 6 of both arrays onto the fourteen buttons, which must already be bound
     * by onViewCreated; index 7 has no button. Call this after any change to onWeekDays or
     * offWeekDays.
     */
    public final void refreshWeekButtons() {
        // 更新开灯按钮
        onWeek1.setSelect(onWeekDays[0]);
        onWeek2.setSelect(onWeekDays[1]);
        onWeek3.setSelect(onWeekDays[2]);
        onWeek4.setSelect(onWeekDays[3]);
        onWeek5.setSelect(onWeekDays[4]);
        onWeek6.setSelect(onWeekDays[5]);
        onWeek7.setSelect(onWeekDays[6]);
        // 更新关灯按钮
        offWeek1.setSelect(offWeekDays[0]);
        offWeek2.setSelect(offWeekDays[1]);
        offWeek3.setSelect(offWeekDays[2]);
        offWeek4.setSelect(offWeekDays[3]);
        offWeek5.setSelect(offWeekDays[4]);
        offWeek6.setSelect(offWeekDays[5]);
        offWeek7.setSelect(offWeekDays[6]);

    }

}
