/*
 * Wraps one scan result and counts scan rounds in which the device was not seen. The constructor
 * reuses ReflashInf, so a new entry starts at 0, and every new sighting resets the count to 0.
 * CheckSearchcount raises the count and returns it; the caller decides at which value an entry is
 * stale.
 */
package com.example.administrator.beikang.bean;

import android.bluetooth.BluetoothDevice;

/**
 * Description: 扫描到的一个蓝牙设备 (扫描列表项), 记录连续几轮扫描没有再看到它
 */
public class MTBeacon {
    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;
    private int searchcount = 0;

    public MTBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ReflashInf(device, rssi, scanRecord);
    }

    public BluetoothDevice GetDevice() {
        return device;
    }

    // 再次扫描到: 更新信息, 未见次数清零
    public void ReflashInf(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        searchcount = 0;
    }

    // 每轮扫描结束调用一次: 未见次数加一并返回
    public int CheckSearchcount() {
        // Pre-increment, so the first call after a sighting returns 1 and the second returns 2.
        return ++searchcount;
    }
}
