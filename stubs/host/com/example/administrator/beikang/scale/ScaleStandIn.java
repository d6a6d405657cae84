package com.example.administrator.beikang.scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.example.administrator.beikang.service.BLEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the Bluetooth LE scales (devices) on Robolectric's Bluetooth shadows. It plays
 * either the body-fat scale MeasureActivity looks for (one service BLEService.SERVIE_UUID: write
 * characteristic SEND_UUID, notify characteristic RECEIVE_UUID with its 0x2902 descriptor;
 * big-endian "c1" packets) or the older "Electronic Scales" WeightActivity looks for (5 services
 * of 3 characteristics, read by position: write at 0, notify at 2; little-endian frames in tenths).
 * It answers the app's LE scan, offers its GATT services on each connect, drives the connection,
 * shows the user bytes the app wrote, and notifies measurements encoded from given figures.
 * Call it from the test (main) thread only; each call that reaches the app idles the main looper.
 */
public class ScaleStandIn {
    /** The name MeasureActivity.onLeScan picks, read from that screen's source. */
    public static final String BODY_FAT = pickedName();
    public static final String LEGACY = "Electronic Scales";
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final boolean legacy;

    /** name: BODY_FAT or LEGACY. */
    public ScaleStandIn(BluetoothAdapter adapter, String name) {
        this.adapter = adapter;
        legacy = LEGACY.equals(name);
        device = adapter.getRemoteDevice(legacy ? "C4:00:00:00:00:02" : "C4:00:00:00:00:01");
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : services()) {
                shadowOf(gatt).addDiscoverableService(s);
            }
        });
    }

    private static String pickedName() {
        try {
            String src = new String(Files.readAllBytes(Paths.get(
                    "src/main/java/com/example/administrator/beikang/activity/MeasureActivity.java")), "UTF-8");
            Matcher m = Pattern.compile("device\\.getName\\(\\)\\.equals\\(\"([^\"]+)\"\\)").matcher(src);
            m.find();
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<BluetoothGattService> services() {
        List<BluetoothGattService> list = new ArrayList<>();
        if (!legacy) {
            list.add(service(BLEService.SERVIE_UUID, BLEService.SEND_UUID, null, BLEService.RECEIVE_UUID));
        } else {
            for (int i = 0; i < 5; i++) {  // same shape for all: the shadow lists them in hash order
                list.add(service(uuid(0xffa0 + i), uuid(0xffe1), uuid(0xffe2), uuid(0xffe3)));
            }
        }
        return list;
    }

    private static BluetoothGattService service(UUID id, UUID write, UUID read, UUID notify) {
        BluetoothGattService s = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        if (read != null) {
            s.addCharacteristic(new BluetoothGattCharacteristic(read, BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ));
        }
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        n.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    private static UUID uuid(int short16) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", short16));
    }

    /** Advertises once to every LE scan running on the adapter; returns how many scans saw it. */
    public int advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[5 + name.length];  // flags, then the complete local name
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback cb : scans) {
            cb.onLeScan(device, -60, record);
        }
        idle();
        return scans.size();
    }

    /** The app's latest connection to this scale, or null. */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> all = shadowOf(device).getBluetoothGatts();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** How many times the app has called connectGatt on this scale. */
    public int connections() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /** Accepts the app's pending connect: CONNECTED, then the app's service discovery. */
    public void acceptConnection() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
        idle();
    }

    /** Waits (idling the main looper) until the app has written its user bytes (83 01 ...). */
    public byte[] awaitUserBytes(long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            byte[] b = gatt() == null ? null : shadowOf(gatt()).getLatestWrittenBytes();
            if (b != null && b.length > 1 && b[0] == (byte) 0x83 && b[1] == 0x01) {
                return b;
            }
        }
        return null;
    }

    /** Live weight: c1 00 + u16be(kg*100), 20 bytes (legacy: 01 + u16le(kg*10)). */
    public boolean sendLive(double kg) {
        if (legacy) {
            byte[] p = new byte[3];
            p[0] = 0x01;
            le(p, 1, kg * 10);
            return send(p);
        }
        byte[] p = new byte[20];
        p[0] = (byte) 0xc1;
        be(p, 2, kg * 100);
        return send(p);
    }

    /**
     * The finished measurement. Body-fat scale: c1 01, kg/100, fat/10, (0), water/10, muscle/10,
     * bone/10, kcal, visceral/10 (1 byte), age, height cm, (0), all big-endian, 20 bytes. Legacy:
     * 02, kg/10, (0), fat/10, water/10, muscle/10, kcal (u16le each), bone/10 (1 byte), 13 bytes;
     * visceral, age and height are not sent.
     */
    public boolean sendRecord(double kg, double fat, double water, double muscle, double bone,
                              int kcal, double visceral, int age, int heightCm) {
        if (legacy) {
            byte[] p = new byte[13];
            p[0] = 0x02;
            le(p, 1, kg * 10);
            le(p, 4, fat * 10);
            le(p, 6, water * 10);
            le(p, 8, muscle * 10);
            le(p, 10, kcal);
            p[12] = (byte) Math.round(bone * 10);
            return send(p);
        }
        byte[] p = new byte[20];
        p[0] = (byte) 0xc1;
        p[1] = 0x01;
        be(p, 2, kg * 100);
        be(p, 4, fat * 10);
        be(p, 8, water * 10);
        be(p, 10, muscle * 10);
        be(p, 12, bone * 10);
        be(p, 14, kcal);
        p[16] = (byte) Math.round(visceral * 10);
        p[17] = (byte) age;
        p[18] = (byte) heightCm;
        return send(p);
    }

    /** Body-fat scale's "finished / reset" packet: c1 03 00. */
    public boolean sendReset() {
        return send(new byte[]{(byte) 0xc1, 0x03, 0x00});
    }

    private static void be(byte[] p, int at, double v) {
        long n = Math.round(v);
        p[at] = (byte) (n >> 8);
        p[at + 1] = (byte) n;
    }

    private static void le(byte[] p, int at, double v) {
        long n = Math.round(v);
        p[at] = (byte) n;
        p[at + 1] = (byte) (n >> 8);
    }

    /** Notifies p on the notify characteristic, only once the app has subscribed to it (CCCD 01 00). */
    private boolean send(byte[] p) {
        BluetoothGatt gatt = gatt();
        if (gatt == null || !shadowOf(gatt).isConnected() || gatt.getServices().size() < (legacy ? 5 : 1)) {
            return false;
        }
        BluetoothGattCharacteristic n = legacy ? gatt.getServices().get(4).getCharacteristics().get(2)
                : gatt.getService(BLEService.SERVIE_UUID).getCharacteristic(BLEService.RECEIVE_UUID);
        if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, n.getDescriptor(CCCD).getValue())) {
            return false;
        }
        n.setValue(p);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, n, p);
        idle();
        return true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
