/*
 * Pairs an event type with an optional payload. BleController posts null for scan and connection
 * events.
 */
package event;

import enums.EventCode;

/**
 * 蓝牙事件，payload为通知数据包或绑定设备的序号
 */
public class BleEvent {
    public final EventCode type;
    public final byte[] payload;

    public BleEvent(EventCode type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
