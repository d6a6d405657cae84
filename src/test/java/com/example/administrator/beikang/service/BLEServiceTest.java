/*
 * Runs BLEService through one full cycle against a ScaleStandIn of type BODY_FAT: scan, connect,
 * subscribe to notifications, receive one live reading, and disconnect. A receiver records the
 * action suffix and the "value" extra of every broadcast the service sends. At the end the test
 * checks that each of the four expected actions arrived once and in order.
 */
package com.example.administrator.beikang.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.scale.ScaleStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void scanConnectNotifyDisconnectAsTheScreensDo() {
        final List<String> got = new ArrayList<>();
        final List<byte[]> values = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"STATE_CONNECTED", "ServicesDiscovered_OVER", "DATA_CHANGE", "STATE_DISCONNECTED"}) {
            filter.addAction("com.example.bluetooth.le.ACTION_" + a);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "com.example.bluetooth.le.ACTION_" is 32 characters long, so substring(32) keeps
                // only the suffix, such as "STATE_CONNECTED".
                got.add(intent.getAction().substring(32));
                // Broadcasts without a value add null, so the indices stay in step with got; index
                // 2 is the DATA_CHANGE value.
                values.add(intent.getByteArrayExtra("value"));
            }
        }, filter);

        BLEService svc = Robolectric.setupService(BLEService.class);
        assertTrue(svc.initBle());
        // Bluetooth is enabled on the adapter that initBle set up, before the scan uses it.
        shadowOf(svc.mBluetoothAdapter).setEnabled(true);
        ScaleStandIn scale = new ScaleStandIn(svc.mBluetoothAdapter, ScaleStandIn.BODY_FAT);
        final BluetoothDevice[] seen = new BluetoothDevice[1];
        // The callback keeps the last device it saw; connecting needs that device.
        BluetoothAdapter.LeScanCallback scan = (device, rssi, record) -> seen[0] = device;
        svc.scanBle(scan);
        assertEquals(1, scale.advertise());
        svc.stopscanBle(scan);

        svc.conectBle(seen[0]);
        scale.acceptConnection();
        assertTrue(svc.isConnected());
        // The test holds this gatt to check that a disconnect does not replace the service's gatt
        // object.
        BluetoothGatt gatt = svc.mBluetoothGatt;
        // A second conectBle while already connected must not open another connection;
        // connections() stays 1.
        svc.conectBle(seen[0]);
        assertEquals(1, scale.connections());

        // subscribe as the screens do, then the scale's live weight 67.0 kg
        BluetoothGattDescriptor cccd = gatt.getService(BLEService.SERVIE_UUID)
                .getCharacteristic(BLEService.RECEIVE_UUID)
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Writes the standard 0x2902 client configuration descriptor with the notification-enable
        // value.
        gatt.writeDescriptor(cccd);
        assertTrue(scale.sendLive(67.0));

        svc.disConectBle();
        // Disconnecting twice must still produce only one STATE_DISCONNECTED broadcast.
        svc.disConectBle();
        // Idling the main looper delivers the queued broadcasts to the receiver before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(svc.isConnected());
        assertSame(gatt, svc.mBluetoothGatt);
        assertEquals(Arrays.asList("STATE_CONNECTED", "ServicesDiscovered_OVER", "DATA_CHANGE", "STATE_DISCONNECTED"), got);
        // The expected 20-byte DATA_CHANGE value: only bytes 0, 2 and 3 are set and all others are
        // zero.
        byte[] live = new byte[20];
        live[0] = (byte) 0xc1;
        live[2] = 0x1a;
        live[3] = 0x2c;
        assertArrayEquals(live, values.get(2));
    }
}
