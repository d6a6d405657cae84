/*
 * Service that owns the Bluetooth adapter and one GATT connection. initBle fetches the adapter,
 * scanBle and stopscanBle start and stop LE scans with a caller's callback, and conectBle opens a
 * GATT connection. The GATT callback turns each event into a broadcast limited to this package.
 * mState tracks the link for conectBle and isConnected. initBle must run first, because both scan
 * methods do nothing while the adapter is null.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙秤服务: 扫描、连接体脂秤, 把 GATT 回调转成 com.example.bluetooth.le.ACTION_* 广播。
 * MeasureActivity / WeightActivity 绑定它, 直接使用 mBluetoothAdapter 和 mBluetoothGatt。
 */
public class BLEService extends Service {

    // 秤的服务, 写特征 (发送用户数据) 和通知特征 (接收测量数据)
    public static final UUID SERVIE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID SEND_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID RECEIVE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Prefix of every action broadcast here; receivers register for the full name, for example
     * com.example.bluetooth.le.ACTION_DATA_CHANGE.
     */
    private static final String ACTION = "com.example.bluetooth.le.";

    /**
     * Filled by initBle; it stays null until then, or when no Bluetooth manager is available.
     */
    public volatile BluetoothAdapter mBluetoothAdapter;
    // 第一次连接后不再置空: 调用者在各自线程里直接使用它
    public volatile BluetoothGatt mBluetoothGatt;
    /**
     * Written by callers and by the GATT callback thread; volatile makes each write visible across
     * those threads.
     */
    private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Address last passed to conectBle, used to spot repeated connect requests for the same
     * device.
     */
    private String mAddress;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Clients in the same process call getService on this binder to reach the instance directly.
     */
    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Static handle that is set here and cleared in onDestroy.
        Tools.mBLEService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // disconnect drops the link and close frees the GATT client when the service goes away.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        Tools.mBLEService = null;
        super.onDestroy();
    }

    public boolean initBle() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        // Checks only that an adapter exists, not that Bluetooth is switched on.
        return mBluetoothAdapter != null;
    }

    // 不按 UUID 过滤: 设备由界面按名字挑选
    public void scanBle(BluetoothAdapter.LeScanCallback callback) {
        // Does nothing without an adapter or a callback; the same callback object must later go to
        // stopscanBle to end this scan.
        if (mBluetoothAdapter != null && callback != null) {
            mBluetoothAdapter.startLeScan(callback);
        }
    }

    public void stopscanBle(BluetoothAdapter.LeScanCallback callback) {
        if (mBluetoothAdapter != null && callback != null) {
            mBluetoothAdapter.stopLeScan(callback);
        }
    }

    // 同一设备正在连接或已连接时不再重连 (MeasureActivity 每 5 秒会再调用一次)
    public synchronized boolean conectBle(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // Example: a second call with the same address while mState is CONNECTING or CONNECTED
        // returns true at once and keeps the existing connection.
        if (mBluetoothGatt != null && device.getAddress().equals(mAddress)
                && mState != BluetoothProfile.STATE_DISCONNECTED) {
            return true;
        }
        // A different device, or the same one after a disconnect, first closes the old GATT client
        // so that only one stays open.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mAddress = device.getAddress();
        // Set before connectGatt so that a repeat call arriving before the first callback is
        // treated as in progress.
        mState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false asks for a direct connection attempt.
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
        if (gatt != null) {
            mBluetoothGatt = gatt;
        }
        // false when connectGatt returned null.
        return gatt != null;
    }

    /**
     * Only asks the link to drop and keeps the GATT object. A later conectBle closes it and
     * connects afresh, even for the same device, because mState is then disconnected.
     */
    public void disConectBle() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        // Set at once rather than in the callback, so isConnected turns false immediately.
        mState = BluetoothProfile.STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        return mState == BluetoothProfile.STATE_CONNECTED;
    }

    private void broadcast(String action, Intent intent) {
        // setPackage keeps the broadcast inside this app's own package.
        intent.setAction(ACTION + action).setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcast(String action, byte[] value) {
        // A null value becomes an empty array, so receivers get a non-null extra.
        broadcast(action, new Intent().putExtra("value", value != null ? value : new byte[0]));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e("BLEService", "status=" + status + " newState=" + newState);
            // Only CONNECTED and DISCONNECTED are handled; intermediate states leave mState and
            // receivers untouched.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mState = newState;
                // 先通知已连接, 再查找服务
                broadcast("ACTION_STATE_CONNECTED", new Intent());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mState = newState;
                broadcast("ACTION_STATE_DISCONNECTED", new Intent());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_ServicesDiscovered_OVER", new Intent());
            } else {
                // A failed discovery drops the link instead of reporting an error, so receivers
                // see ACTION_STATE_DISCONNECTED once that callback arrives.
                gatt.disconnect();
            }
        }

        // 秤的通知 (测量数据)
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast("ACTION_DATA_CHANGE", characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Broadcast whatever the status, so receivers get the value even after a failed read.
            broadcast("ACTION_READ_OVER", characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Carries no extras; the write status is not included.
            broadcast("ACTION_WRITE_OVER", new Intent());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Here value holds the read status, not the descriptor bytes.
            broadcast("ACTION_READ_Descriptor_OVER", new Intent().putExtra("value", status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A finished descriptor write is reported as plain ACTION_OVER, without its status.
            broadcast("ACTION_OVER", new Intent());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI int uses the same value extra that other actions fill with bytes, so
            // receivers must read it according to the action.
            broadcast("ACTION_RSSI_READ", new Intent().putExtra("value", rssi));
        }
    };
}
