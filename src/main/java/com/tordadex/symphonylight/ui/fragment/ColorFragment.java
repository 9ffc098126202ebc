/*
 * Drives an RGB light from a color screen: touches on four color views pick an RGB triple, which
 * is converted to HSV and sent as a byte command through the application instance. The triple is
 * also stored in the numbered ColorStore slot that is currently selected and painted onto that
 * slot's button. onViewCreated must run first, since it binds every view field, seeds default
 * slots and installs the listeners that the touch and send paths depend on. rgbValues,
 * selectedIndex and lightMode are the shared state: onTouch writes rgbValues and selectedIndex,
 * and sendColorByMode reads lightMode to choose which packet to send.
 */
package com.tordadex.symphonylight.ui.fragment;

import util.ColorUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import common.StringResourceLookup;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.view.ColorBtn;
import com.tordadex.symphonylight.view.ColorView01;
import com.tordadex.symphonylight.view.ColorView02;
import com.tordadex.symphonylight.view.ColorView03;
import com.tordadex.symphonylight.view.ColorView04;

import app.ime.ImeActionHandler;
import app.ui.listener.BrightnessSeekListener;
import app.ui.listener.LedSwitchListener;

import java.util.ArrayList;

import handler.BackClickListener;

import core.ColorStore;

import mode.ModeResolver;

import base.BaseFragment;

public class ColorFragment extends BaseFragment implements View.OnTouchListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the ten buttons in the order btn11..btn15, btn21..btn25, so list index 0 is btn11 and
     * index 4 is btn15; onTouch relies on these positions when it moves the check mark.
     */
    public final ArrayList colorButtons = new ArrayList();
    /**
     * Last picked color as red, green, blue; onTouch replaces the whole array with the touched
     * view's array before any send.
     */
    public int[] rgbValues = new int[]{1, 2, 3};
    /**
     * Slot number in ColorStore that touches write to; onTouch only ever sets it to 1 or 5, with 5
     * meaning btn15 was chosen through colorView2.
     */
    public int selectedIndex = 1;
    /**
     * Passed to ModeResolver.getModeType in sendColorByMode to pick the packet form.
     */
    public int lightMode = 1;
    public ColorView04 colorView4;
    public ColorView01 colorView1;
    public ColorView02 colorView2;
    public ColorView03 colorView3;
    public CheckBox powerCheckBox;
    public SeekBar brightnessBar;
    public SegmentedButtonGroup modeGroup;
    public ColorBtn btn11;
    public ColorBtn btn12;
    public ColorBtn btn13;
    public ColorBtn btn14;
    public ColorBtn btn15;
    public ColorBtn btn21;
    public ColorBtn btn22;
    public ColorBtn btn23;
    public ColorBtn btn24;
    public ColorBtn btn25;

    // 将RGB颜色转换为HSV并发送数据包
    public static void sendRgbColor(int r, int g, int b) {
        // 创建HSV值的数组
        float[] hsvValues = ColorUtil.rgbToHsv(r, g, b);

        // 将HSV值转换为整数
        int h = (int) hsvValues[0];
        // Saturation is scaled by 1000 and truncated, and hue is truncated as is; the packet
        // carries each as a high byte then a low byte. For example, a hue of 300.0 gives bytes 1
        // and 44, and a saturation of 0.5 gives 500, sent as 1 and -12.
        int s = (int) (hsvValues[1] * 1000);

        // 发送数据包
        MyApplication.instance.sendCommand(new byte[]{-68, 4, 6, (byte) (h >> 8), (byte) h, (byte) (s >> 8), (byte) s, 0, 0, 85});
    }

    /**
     * Seeds storage on the first launch, binds the views, wires the listeners, then paints the
     * first five slot colors onto btn11..btn15. The view lookups must come first, because the
     * listener wiring and color painting below dereference those fields.
     */
    @Override
    public final void onViewCreated(View view) {
        // 获取数据的SharedPreferences
        SharedPreferences dataPrefs = requireContext().getSharedPreferences("data", Context.MODE_PRIVATE);

        // 检查是否为第一次加载
        boolean firstLoad = dataPrefs.getBoolean("firstload", true);

        if (firstLoad) {
            // 标记为非第一次加载
            SharedPreferences.Editor prefsEditor = dataPrefs.edit();
            prefsEditor.putBoolean("firstload", false);
            // commit writes synchronously, so the flag is persisted before the slots are seeded
            // below.
            prefsEditor.commit();
        }

        // Same condition as the block above, so only the first launch writes slots 1 to 6 here.
        if (firstLoad) {
            // 初始化默认颜色槽
            ColorStore.saveRgb(requireContext(), 1, 0, 255, 0);
            ColorStore.saveRgb(requireContext(), 2, 255, 0, 0);
            ColorStore.saveRgb(requireContext(), 3, 0, 255, 255);
            ColorStore.saveRgb(requireContext(), 4, 255, 0, 255);
            ColorStore.saveRgb(requireContext(), 5, 255, 255, 0);
            ColorStore.saveRgb(requireContext(), 6, 255, 255, 255);
        }

        // 初始化各种颜色视图
        powerCheckBox = view.findViewById(R.id.cb_power);
        colorView1 = view.findViewById(R.id.cv1);
        colorView2 = view.findViewById(R.id.cv2);
        colorView3 = view.findViewById(R.id.cv3);
        colorView4 = view.findViewById(R.id.cv4);
        brightnessBar = view.findViewById(R.id.sb_bri);
        modeGroup = view.findViewById(R.id.sbg);

        // 初始化颜色按钮
        btn11 = view.findViewById(R.id.cb11);
        btn12 = view.findViewById(R.id.cb12);
        btn13 = view.findViewById(R.id.cb13);
        btn14 = view.findViewById(R.id.cb14);
        btn15 = view.findViewById(R.id.cb15);
        btn21 = view.findViewById(R.id.cb21);
        btn22 = view.findViewById(R.id.cb22);
        btn23 = view.findViewById(R.id.cb23);
        btn24 = view.findViewById(R.id.cb24);
        btn25 = view.findViewById(R.id.cb25);

        // 设置触摸监听器
        colorView1.setOnTouchListener(this);
        colorView2.setOnTouchListener(this);
        colorView3.setOnTouchListener(this);
        colorView4.setOnTouchListener(this);

        // The brightness bar gets its progress before its listener is attached, so restoring the
        // saved level does not go through BrightnessSeekListener.
        modeGroup.setOnPositionChangedListener(new ImeActionHandler(this));
        brightnessBar.setProgress(MyApplication.instance.brightness);
        colorView2.setOnUpActionListener(new StringResourceLookup());
        powerCheckBox.setOnCheckedChangeListener(new LedSwitchListener());
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener());

        // 将颜色按钮添加到列表中
        colorButtons.add(btn11);
        colorButtons.add(btn12);
        colorButtons.add(btn13);
        colorButtons.add(btn14);
        colorButtons.add(btn15);
        colorButtons.add(btn21);
        colorButtons.add(btn22);
        colorButtons.add(btn23);
        colorButtons.add(btn24);
        colorButtons.add(btn25);

        // 显示特定颜色按钮的勾号
        btn11.setShowHook(true);
        btn15.setBtnType(2);

        // 加载颜色值
        int[] colorValues = ColorStore.loadRgb(requireContext(), 1);

        // Second seeding path: if slot 1 reads back as all zero, seven slots are rewritten with a
        // 225-based palette and slot 1 is reloaded, so btn11 does not start from black. After a
        // normal first launch slot 1 holds 0,255,0, so this block does not run then.
        if (colorValues[0] == 0 && colorValues[1] == 0 && colorValues[2] == 0) {
            // 如果第一个槽的颜色值为黑色，则初始化颜色槽
            ColorStore.saveRgb(requireContext(), 1, 225, 0, 0);
            ColorStore.saveRgb(requireContext(), 2, 225, 225, 0);

            ColorStore.saveRgb(requireContext(), 3, 0, 225, 0);
            ColorStore.saveRgb(requireContext(), 4, 0, 225, 225);

            ColorStore.saveRgb(requireContext(), 5, 0, 0, 225);
            ColorStore.saveRgb(requireContext(), 6, 225, 0, 225);

            ColorStore.saveRgb(requireContext(), 7, 225, 225, 225);
            colorValues = ColorStore.loadRgb(requireContext(), 1);
        }
        // 为各个颜色按钮设置背景颜色
        btn11.setBackGroundColor(colorValues);
        // Only the first row (btn11..btn15, slots 1 to 5) is painted from storage here; the second
        // row is not painted.
        btn12.setBackGroundColor(ColorStore.loadRgb(requireContext(), 2));
        btn13.setBackGroundColor(ColorStore.loadRgb(requireContext(), 3));
        btn14.setBackGroundColor(ColorStore.loadRgb(requireContext(), 4));
        btn15.setBackGroundColor(ColorStore.loadRgb(requireContext(), 5));
        // 为每个颜色按钮设置点击事件监听器
        for (int i = 0; i < colorButtons.size(); i++) {
            ((ColorBtn) colorButtons.get(i)).setOnClickListener(new BackClickListener(1, this));
        }
    }

    // 将指定槽位的颜色转换为HSV并发送数据包
    public final void sendSlotColor(int slot) {
        // Reads the stored slot and sends it with the same HSV packet layout as sendRgbColor; the
        // loaded array must hold at least three entries.
        int[] ints = ColorStore.loadRgb(requireContext(), slot);

        // 创建HSV值的数组
        float[] hsvValues = ColorUtil.rgbToHsv(ints[0], ints[1], ints[2]);

        // 将HSV值转换为整数
        int h = (int) hsvValues[0];
        int s = (int) (hsvValues[1] * 1000);

        // 发送数据包
        MyApplication.instance.sendCommand(new byte[]{-68, 4, 6, (byte) (h >> 8), (byte) h, (byte) (s >> 8), (byte) s, 0, 0, 85});
    }

    // 将当前颜色转换为HSV并发送数据包
    public final void sendCurrentColor() {
        // 创建HSV值的数组
        float[] hsvValues = ColorUtil.rgbToHsv(rgbValues[0], rgbValues[1], rgbValues[2]);

        // 将HSV值转换为整数
        int h = (int) hsvValues[0];
        int s = (int) (hsvValues[1] * 1000);

        // 发送数据包
        MyApplication.instance.sendCommand(new byte[]{-68, 4, 6, (byte) (h >> 8), (byte) h, (byte) (s >> 8), (byte) s, 0, 0, 85});
    }

    // 根据当前模式发送相应的颜色信息
    public final void sendColorByMode() {
        // Mode types 0 and 3 send the picked color as HSV, type 2 sends a gray-level packet, and
        // any other type sends nothing.
        int modeType = ModeResolver.getModeType(lightMode);

        switch (modeType) {
            case 0:
                sendCurrentColor();
                break;

            case 2:
                // 计算亮度值并发送
                int brightness = (rgbValues[2] * 100) / 255;
                float[] hsvValues = ColorUtil.rgbToHsv(brightness, brightness, brightness);

                int h = (int) (hsvValues[0]);
                int s = (int) (hsvValues[1]) * 1000;

                MyApplication.instance.sendCommand(new byte[]{-68, 4, 6, (byte) (h >> 8), (byte) h, (byte) (s >> 8), (byte) s,
                        (byte) (brightness >> 8), (byte) brightness, 85});
                break;

            case 3:
                sendCurrentColor();
                break;
        }
    }

    /**
     * Takes the touched view's current RGB, sends it for the down, move and up actions, records it
     * in the selected slot and repaints that slot's button. Returning false leaves the event
     * unconsumed, so each view still handles the touch itself.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // 根据触摸的视图设置相应的颜色值
        switch (view.getId()) {
            // The array is read before the send below, because sendColorByMode uses rgbValues;
            // reversing the order would send the previous color.
            case R.id.cv1:
                rgbValues = colorView1.getRGBArray();
                break;

            case R.id.cv2:
                rgbValues = colorView2.getRGBArray();
                break;

            case R.id.cv3:
                rgbValues = colorView3.getRGBArray();
                break;

            case R.id.cv4:
                rgbValues = colorView4.getRGBArray();
                break;
        }

        // 如果动作是抬起、移动或按下，则发送相应的颜色信息
        if (motionevent.getAction() == MotionEvent.ACTION_UP ||
                motionevent.getAction() == MotionEvent.ACTION_MOVE ||
                motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            // Other actions, such as cancel, skip the send but still fall through to the save and
            // repaint below.
            sendColorByMode();
        }

        // 为每个颜色视图设置相应的操作
        switch (view.getId()) {
            case R.id.cv1:
                // colorView1 and colorView4 record slot mode 0 and 1 respectively for the current
                // slot. If colorView2 had moved the selection to slot 5, the mode is saved for
                // slot 5, and then the selection and check mark go back to slot 1, where the color
                // below is saved.
                ColorStore.saveSlotMode(requireContext(), selectedIndex, 0);
                if (selectedIndex == 5) {
                    for (int i = 0; i < colorButtons.size(); i++) {
                        ((ColorBtn) colorButtons.get(i)).setShowHook(false);
                    }
                    selectedIndex = 1;
                    ((ColorBtn) colorButtons.get(0)).setShowHook(true);
                }
                break;

            case R.id.cv2:
                // Touching colorView2 always selects slot 5 and moves the check mark to btn15 at
                // list index 4.
                selectedIndex = 5;
                for (int i = 0; i < colorButtons.size(); i++) {
                    ((ColorBtn) colorButtons.get(i)).setShowHook(false);
                }
                ((ColorBtn) colorButtons.get(4)).setShowHook(true);
                break;

            case R.id.cv4:
                ColorStore.saveSlotMode(requireContext(), selectedIndex, 1);
                if (selectedIndex == 5) {
                    for (int i = 0; i < colorButtons.size(); i++) {
                        ((ColorBtn) colorButtons.get(i)).setShowHook(false);
                    }
                    selectedIndex = 1;
                    ((ColorBtn) colorButtons.get(0)).setShowHook(true);
                }
                break;

            // colorView3 changes neither the selection nor the slot mode, but its color is still
            // saved to the current slot.
            default:
                break;
        }

        // 保存当前的槽位和颜色值
        ColorStore.saveRgb(requireContext(), selectedIndex, rgbValues[0], rgbValues[1], rgbValues[2]);

        // 设置相应槽位颜色按钮的颜色为当前的颜色值
        ColorBtn currentBtn = btn11; // 默认为第一个按钮

        // Maps slots 1..5 to btn11..btn15; any other value keeps the btn11 default, so btn11 is
        // repainted while the color was saved under that other slot.
        switch (selectedIndex) {
            case 1:
                currentBtn = btn11;
                break;
            case 2:
                currentBtn = btn12;
                break;
            case 3:
                currentBtn = btn13;
                break;
            case 4:
                currentBtn = btn14;
                break;
            case 5:
                currentBtn = btn15;
                break;
        }

        // Paints the button's inner container with the same triple just saved.
        currentBtn.containerLayout.setBackgroundColor(Color.rgb(rgbValues[0], rgbValues[1], rgbValues[2]));

        return false;
    }

    // 根据模式索引选择相应的模式
    public final void selectMode(int index) {
        // Only positions 0 and 1 are applied, and any other index leaves the group unchanged; the
        // true argument animates the move.
        if (index == 0) {
            modeGroup.setPosition(0, true);
        } else if (index == 1) {
            modeGroup.setPosition(1, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return layoutinflater.inflate(R.layout.fragment_color, viewgroup, false);
    }
}
