/*
 * of returns the declaration position, so SCAN_RESULT is 0 and BOUND is 7.
 */
package enums;

/**
 * 蓝牙事件类型，顺序即事件编号
 */
public enum EventCode {
    SCAN_RESULT, SCAN_FINISHED, SCAN_STARTED, CONNECTED, CONNECT_FAILED, DISCONNECTED, NOTIFY, BOUND;

    public static int of(EventCode type) {
        return type.ordinal();
    }
}
