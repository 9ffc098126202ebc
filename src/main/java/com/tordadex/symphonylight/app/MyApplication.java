/*
 * Keeps one application-wide instance whose fields hold settings shared across screens, and owns
 * the BleController that scans, connects and writes frames. sendCommand and refresh only hand work
 * on to that controller.
 */
package com.tordadex.symphonylight.app;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashMap;

import device.BleController;
import device.Device;
import enums.EventCode;

/**
 * 应用入口，保存各界面共享的状态并把数据包交给蓝牙控制器
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static int threshold;
    public static int volume;

    public int brightness;
    public int channel;
    public boolean reverse;
    public int modeTab;
    public int modeIndex;
    public int micMode;
    public int micSegment;
    public int ledCount;
    // 扫描到的设备
    public final LinkedHashMap<Device, BluetoothDevice> devices = new LinkedHashMap<>();
    public BleController bleController;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the controller is built, because the controller's scan callback
        // reads MyApplication.instance.devices.
        instance = this;
        bleController = new BleController(this);
    }

    /**
     * 把数据包发给所有已连接的灯控器
     */
    public void sendCommand(byte[] frame) {
        bleController.send(frame);
    }

    /**
     * 停止正在进行的扫描，清空设备列表并重新扫描
     */
    public void refresh() {
        bleController.stopScan();
        // Clearing the list and posting SCAN_FINISHED lets list screens empty before the new scan;
        // startScan returns early when Bluetooth is off, leaving the list empty.
        devices.clear();
        BleController.post(EventCode.SCAN_FINISHED, null);
        bleController.startScan();
    }
}
