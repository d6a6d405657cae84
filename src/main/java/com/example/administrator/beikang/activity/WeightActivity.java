/*
 * Shows live and full body-composition readings from a Bluetooth LE scale advertising as
 * "Electronic Scales", and stores each full reading in a local database. onCreate binds views,
 * theme and texts, builds the scan callback, binds BLEService and registers two receivers. Once
 * the service is bound, search_timer cycles LE scans every 2.5 s, and the scan callback connects
 * on the scale's second sighting and starts readNameThread. That thread waits for a connection
 * signal from ConnectionStateReceiver, then enables notifications on characteristic 2 of service 4
 * through writeLlsAlertLevel1. Notified bytes arrive as ACTION_DATA_CHANGE broadcasts that
 * displayData parses, coordinating with the threads through shared flags such as connect_flag,
 * scan_flag and mRetrun.
 */
package com.example.administrator.beikang.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beikang.R;
import com.example.administrator.beikang.bean.MTBeacon;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.service.BLEService;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.ImageUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lidroid.xutils.DbUtils;
import lidroid.xutils.exception.DbException;

/**
 * Requires API 18 for the LE scan callback and GATT calls; onCreate, Connect and
 * onServiceConnected also check the running version before using them.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WeightActivity extends Activity implements View.OnClickListener {

    private LinearLayout llHead;//头部
    private LinearLayout llWeightTop;//上半部分
    private TextView textWeight;//体重
    private TextView textWeightUnit;//体重单位
    private CircleImageView portraitImage;//头像
    private TextView textGoalWeight;//目标体重
    private TextView textGoalweightname;//目标体重名
    private ImageView imageWeightAxunge;//脂肪图标
    private TextView textWeightAxunge;//脂肪率
    private TextView textWeightAxungeName;//脂肪率名
    private ImageView imageWeightWet;//水分图标
    private TextView textWeightWet;//水分率
    private TextView textWeightWetName;//水分率名
    private ImageView imageWeightMuscle;//肌肉图标
    private TextView textWeightMuscle;//肌肉率
    private TextView textWeightMuscleName;//肌肉率名
    private ImageView imageWeightHeat;//热量图标
    private TextView textWeightHeat;//热量值
    private TextView textWeightHeatName;//热量名
    private ImageView imageWeightBone;//骨骼图标
    private TextView textWeightBone;//骨骼率
    private TextView textWeightBoneName;//骨骼率名
    private ImageView imageWeightBmi;//BMI图标
    private TextView textWeightBmi;//BMI值
    private TextView textWeightBmiName;//BMI名
    private LinearLayout llAdd;//添加栏目
    private ImageView imageAdd;//添加图标
    private LinearLayout llWeightName;//名栏目
    private TextView weightName;//名
    private TextView textTheWeight;//同重





    private ImageView imageRotation;//旋转

    private LinearLayout loginLlShare;
    private ImageView loginImageShare;//分享

    /**
     * Obtained and enabled on a background thread in Connect; the scan callback uses it to stop
     * scanning once it has connected.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mConnected = false;
    private String mDeviceName;
    private String mDeviceAddress = "";
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    private Intent gattServiceIntent;
    private BLEService mBLEService;
    /**
     * The scale chosen by the scan callback; ConnectionStateReceiver and readNameThread read its
     * bond state, and bond broadcasts are ignored while it is null.
     */
    private BluetoothDevice Mydevice;
    private BluetoothDevice mDevice;

    private List<BluetoothGattCharacteristic> getdata = new ArrayList<BluetoothGattCharacteristic>();
    private boolean mDeviceSend = true;
    /**
     * True when the next live weight frame should reset the composition fields to dashes;
     * displayData clears it on a live frame and sets it on a full frame, and onScreen sets it as
     * well.
     */
    private boolean mRetrun = true;
    /**
     * Starts as the "8301" header; findViews appends sex, age and height as hex digits once, and
     * writeLlsAlertLevel1 with level 0 sends it.
     */
    private String mStrSendData = "8301";
    private double startWeight;

    private String res;
    private Float floatweight;
    private String str, str1;
    private String weightUnit;

    private int Color;
    private BroadcastReceiver bluetoothReceiver;
    private static final int REQUEST_ENABLE_BT = 2001;
    private String autoValue;
    /**
     * Last decoded composition values as text with one decimal, except Heat, which is a whole
     * number; displayData fills them from a full frame.
     */
    private String Axunge;
    private String Bmi;
    private String Bone;
    private String Heat;
    private String Muscle;
    private String Wet;
    /**
     * Drawable ids for the six metric icons, chosen by setColor from the colour mode; they stay 0
     * until a known mode is seen.
     */
    private int Image1;
    private int Image2;
    private int Image3;
    private int Image4;
    private int Image5;
    private int Image6;
    /**
     * One record object reused for every full frame; displayData overwrites its fields before each
     * save.
     */
    private UserMeasureData userData = new UserMeasureData();
    private DbUtils db;

    /**
     * Toast text for when BLE is unavailable; setLanguage sets it, so it must run before Connect
     * or the service connection can show it.
     */
    private String show;
    private int strTemp;

    /**
     * Setup order matters: mHandler exists before anything posts to it, findViews runs before
     * setColor and setLanguage because both write to its views, and setLanguage runs before
     * Connect so that show holds text if the version check fails. The service is bound through the
     * application context, matching the unbind in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        HuiBaoApp.getInstance().addActiivty(WeightActivity.this);
        TCAgent.setReportUncaughtExceptions(true);
        db = DbUtils.create(WeightActivity.this);
        mHandler = new Handler();
        findViews();
        setColor();
        setLanguage();
        Connect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.getApplicationContext().bindService(
                    new Intent(WeightActivity.this, BLEService.class), connection, Context.BIND_AUTO_CREATE);
            // Both receivers are registered here and released in onDestroy; ACTION_STATE_CONNECTED
            // is in both filters, so each receiver gets it.
            setConnectionStateReceiver();
            setDataReceiver();
        }
    }

    // 连接设备
    @SuppressWarnings("deprecation")
    private void Connect() {
        // Only builds the scan callback; scanning itself starts later from search_timer, once
        // BLEService is bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            // Fetches the adapter and turns Bluetooth on off the main thread, so mBluetoothAdapter
            // stays null until this thread has run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    mBluetoothAdapter.enable();
                }
            }).start();
            // An address is only recorded on its first sighting; on a later sighting, when it is
            // already in scan_devices, the name is checked and a connection tried. Example: the
            // scale's first advertisement adds an MTBeacon, and the second one connects.
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    for (int i = 0; i < scan_devices.size(); i++) {
                        // compareTo returning 0 means the two address strings are equal.
                        if (device.getAddress().compareTo(
                                scan_devices.get(i).GetDevice().getAddress()) == 0) {
                            scan_devices.get(i).ReflashInf(device, rssi,
                                    scanRecord);
                            // Exact, case-sensitive match on the advertised name.
                            if ("Electronic Scales".equals(device.getName())) {
                                Log.e("device,name", device.getAddress());
                                // Skipped while a link is open, so repeated advertisements from
                                // the scale do not reconnect.
                                if (!mBLEService.isConnected()) {
                                    Mydevice = device;
                                    System.out.println("conectBle");

                                    if (Mydevice != null) {
                                        mBLEService.conectBle(Mydevice);
                                        // Started right after conectBle; it waits until
                                        // ConnectionStateReceiver reports the connection or
                                        // service discovery before reading services.
                                        new readNameThread().start();
                                        mBluetoothAdapter
                                                .stopLeScan(mLeScanCallback);

                                    }
                                }
                            }
                            // Returning here keeps each address in scan_devices at most once.
                            return;
                        }
                    }
                    scan_devices.add(new MTBeacon(device, rssi, scanRecord));

                }
            };
        } else {
            // Shown only below API 18, where LE scanning is unavailable.
            Toast.makeText(WeightActivity.this, show, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";

    public int intCounter = 0;

    // 写入用户参数并开启通知
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void writeLlsAlertLevel1(int iAlertLevel) {
        // Both branches index service 4 of the discovered services, so at least five services must
        // exist; readNameThread checks this before calling with 2, and displayData calls level 0
        // and then 2 on each live frame.
        if (iAlertLevel == 0) {
            BluetoothGattCharacteristic characteristic = null;
            // Level 0 writes the user-parameter frame to characteristic 0 of service 4.
            characteristic = mBLEService.mBluetoothGatt.getServices().get(4)
                    .getCharacteristics().get(0);

            final int charaProp = characteristic.getProperties();

            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                // If there is an active notification on a characteristic,
                // clear
                // it first so it doesn't update the data field on the user
                // interface.
                if (mBluetoothGattCharacteristic != null) {
                    mBLEService.mBluetoothGatt.setCharacteristicNotification(
                            mBluetoothGattCharacteristic, false);
                    mBluetoothGattCharacteristic = null;
                    Log.e("mNotifyCharacteristic", "null");
                }
                mBLEService.mBluetoothGatt.readCharacteristic(characteristic);
            }
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                // This characteristic replaces any earlier one as the tracked notification source;
                // onDestroy turns notifications off on whichever is tracked last.
                mBluetoothGattCharacteristic = characteristic;
                mBLEService.mBluetoothGatt.setCharacteristicNotification(
                        mBluetoothGattCharacteristic, true);
                Log.e("mNotifyCharacteristic", "null   " +
                        iAlertLevel);
            }

            // setbyte turns mStrSendData into raw bytes. Example: "8301011e42" (sex 01, age 30, 66
            // inches) becomes 83 01 01 1e 42.
            mBluetoothGattCharacteristic.setValue(setbyte(mStrSendData));
            boolean status = mBLEService.mBluetoothGatt
                    .writeCharacteristic(mBluetoothGattCharacteristic);
            Log.d("status", "writeLlsAlertLevel() - status=" + status);
        } else {
            // Any level other than 0 uses characteristic 2 of service 4, the one whose presence
            // readNameThread waits for.
            BluetoothGattCharacteristic characteristic = mBLEService.mBluetoothGatt
                    .getServices().get(4).getCharacteristics().get(2);

            final int charaProp = characteristic.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                // If there is an active notification on a characteristic,
                // clear
                // it first so it doesn't update the data field on the user
                // interface.
                if (mBluetoothGattCharacteristic != null) {
                    mBLEService.mBluetoothGatt.setCharacteristicNotification(
                            mBluetoothGattCharacteristic, false);
                    mBluetoothGattCharacteristic = null;
                    Log.e("mNotifyCharacteristic", "null");
                }
                mBLEService.mBluetoothGatt.readCharacteristic(characteristic);
            }
            if (characteristic != null) {
                mBluetoothGattCharacteristic = characteristic;
                mBLEService.mBluetoothGatt.setCharacteristicNotification(
                        mBluetoothGattCharacteristic, true);
                // Remote notifications need the standard Client Characteristic Configuration
                // descriptor 0x2902 set to ENABLE_NOTIFICATION_VALUE, in addition to the local
                // setCharacteristicNotification call.
                BluetoothGattDescriptor descriptor = mBluetoothGattCharacteristic
                        .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBLEService.mBluetoothGatt.writeDescriptor(descriptor);
                } else {


                    // Without the descriptor, a new readNameThread waits for the next connection
                    // signal and retries the whole setup.
                    new readNameThread().start();


                }
            } else {
                new readNameThread().start();


            }
        }
    }

    /**
     * Posts an options-menu refresh to mHandler half a second later; mHandler is created in
     * onCreate, so this needs onCreate to have run.
     */
    private void stopBt() {
        // 扫描结束
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                WeightActivity.this.invalidateOptionsMenu();
            }
        }, 500);

    }

    /**
     * Starts the search_timer cycle with its first tick after 2.5 s. handleMessage queues its next
     * tick every time, so each call starts another independent chain; onServiceConnected and
     * onActivityResult both call it.
     */
    private void scanBle() {

        search_timer.sendEmptyMessageDelayed(0, 2500);
    }

    /**
     * Connection and service-discovery broadcasts set connect_flag, which ends the wait in
     * readNameThread; bond changes are watched so that a finished pairing drops the link.
     */
    private void setConnectionStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "com.example.bluetooth.le.ACTION_READ_Descriptor_OVER");

        intentFilter.addAction("com.example.bluetooth.le.ACTION_ServicesDiscovered_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_STATE_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");

        connectionStateReceiver = new ConnectionStateReceiver();
        registerReceiver(connectionStateReceiver, intentFilter);
    }

    private void setDataReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "com.example.bluetooth.le.ACTION_DATA_CHANGE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_READ_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI_READ");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_STATE_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_STATE_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WRITE_OVER");
        bluetoothReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if ("com.example.bluetooth.le.ACTION_DATA_CHANGE"
                        .equals(action)) {
                    // 处理返回广播
                    Log.e("value1111111111", byteToString(intent.getByteArrayExtra("value")));
                    // The value bytes become a hex string that starts with a space, the form
                    // displayData splits on spaces.
                    displayData(byteToString(intent.getByteArrayExtra("value")).toString());

                } else if ("com.example.bluetooth.le.ACTION_READ_OVER"
                        .equals(action)) {
                    Log.e("value", byteToString(intent.getByteArrayExtra("value")));

                } else if ("com.example.bluetooth.le.ACTION_STATE_CONNECTED"
                        .equals(action)) {
                    // ConnectionStateReceiver also handles this action and sets connect_flag, which
                    // ends the wait of the thread started here.
                    bind_flag = true;
                    Toast.makeText(getApplicationContext(),
                            show_connected, Toast.LENGTH_SHORT).show();
                    new readNameThread().start();

                } else if ("com.example.bluetooth.le.ACTION_STATE_DISCONNECTED"
                        .equals(action)) {
                    // On disconnect the service side of the link is closed as well.
                    mBLEService.disConectBle();
                }

            }
        };

        registerReceiver(bluetoothReceiver, intentFilter);
    }


    /**
     * Each byte becomes two lowercase hex digits preceded by a space, so the result starts with a
     * space. Example: {0x01, 0xD2, 0x02} gives " 01 d2 02", length 9, and an empty array gives an
     * empty string. Splitting on spaces therefore yields an empty first element, so element i
     * holds byte i-1.
     */
    private String byteToString(byte[] tmp_byte) {
        String tmp = "";
        String hex = "";
        int i = 0;

        while (i < tmp_byte.length) {
            // Masking with 0xff keeps negative bytes in 0..255, so 0xD2 gives "d2" rather than a
            // sign-extended value.
            hex = Integer.toHexString(tmp_byte[i] & 0xff);
            if (hex.length() == 1)
                hex = "0" + hex;
            tmp = tmp + " ";
            tmp = tmp + hex;
            i++;
        }
        return tmp;
    }

    /**
     * Same hex conversion with no separators. Example: {0x01, 0xD2} gives "01d2".
     */
    private String byteToString2(byte[] tmp_byte) {
        String tmp = "";
        String hex = "";
        int i = 0;

        while (i < tmp_byte.length) {
            hex = Integer.toHexString(tmp_byte[i] & 0xff);
            if (hex.length() == 1)
                hex = "0" + hex;
            tmp = "" + tmp;
            tmp = tmp + hex;
            i++;
        }
        return tmp;
    }

    /**
     * One decimal place; displayData divides raw tenths by 10 before formatting, so raw 722 gives
     * "72.2".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Frames whose first byte is 01 carry a live weight; other long frames carry the full reading.
     * Length counts three characters per byte, so more than 8 means at least three bytes and more
     * than 20 at least seven; the full branch then needs 14 split elements, that is at least 13
     * bytes.
     */
    private void displayData(String autoValue) {
        System.out.println("data      :" + autoValue + "   " + autoValue.length());
        if (autoValue != null && autoValue.length() > 8) {

            String[] packet = autoValue.split(" ");
            // packet[1] is the first byte because of the leading empty element.
            if (packet[1].equals("01")) {
                // Bytes two and three form a little-endian value in tenths. Example: " 01 d2 02"
                // gives "02d2" = 722, shown as 72.2; with any unit other than "kg" it is doubled
                // first to 1444, shown as 144.4.
                strTemp =  Integer.parseInt(packet[3] + packet[2], 16);
                floatweight = Float.valueOf(strTemp);
                if (!weightUnit.equals("kg")) {
                    floatweight = floatweight + floatweight;
                }
                res = "" + df.format(Double.parseDouble("" + floatweight) / 10);
                textWeight.setText("" + res);

                // Every live frame resends the user-parameter frame on characteristic 0 and then
                // re-enables notifications on characteristic 2; both depend on the service layout
                // that readNameThread checked.
                writeLlsAlertLevel1(0);
                writeLlsAlertLevel1(2);
                // Dashes are written only on the first live frame after a full reading or after
                // onScreen, not on every live frame.
                if (mRetrun) {
                    System.out.println("writeLlsAlertLevel      :");
                    mRetrun = false;
                    textWeightAxunge.setText("--.-" + "%");
                    textWeightWet.setText("--.-" + "%");
                    textWeightMuscle.setText("--.-" + "%");
                    textWeightHeat.setText("----" + "kcal");
                    textWeightBone.setText("--.-" + "kg");
                    textWeightBmi.setText("--.-");
                }


            } else if (autoValue.length() > (20)) {
                mRetrun = true;
                String[] str = autoValue.split(" ");
                for (int i = 0; i < str.length; i++) {
                    System.out.println(i + " ====" + str[i]);
                }
                if (str.length >= 14) {

                    // Fields are little-endian pairs in the split array: weight [3][2], fat
                    // [6][5], water [8][7], muscle [10][9] and heat [12][11], with bone a single
                    // byte at [13]. Fat, water, muscle and bone are tenths, and heat is a whole
                    // number. Example: fat bytes c8 00 give "00c8" = 200, stored as "20.0".
                    res = "" + Integer.parseInt(str[3] + str[2], 16);
                    floatweight = Float.valueOf(res);
                    if (!weightUnit.equals("kg")) {
                        floatweight = floatweight + floatweight;
                    }
                    res = "" + df.format(Double.parseDouble("" + floatweight) / 10);
                    textWeight.setText("" + res);
                    res = ("" + Integer.parseInt(str[6] + str[5], 16));
                    Axunge = "" + df.format(Double.parseDouble("" + res) / 10);
                    res = ("" + Integer.parseInt(str[8] + str[7], 16));
                    Wet = "" + df.format(Double.parseDouble("" + res) / 10);
                    res = ("" + Integer.parseInt(str[10] + str[9], 16));
                    Muscle = "" + df.format(Double.parseDouble("" + res) / 10);
                    res = ("" + Integer.parseInt(str[12] + str[11], 16));
                    Heat = res + "";
                    res = ("" + Integer.parseInt(str[13], 16));
                    Bone = "" + df.format(Double.parseDouble("" + res) / 10);
                    // The date is stored as whole seconds since the epoch, as text.
                    Long nowSeconds = System.currentTimeMillis() / 1000;

                    userData.setGm_id(SharePerfenceUtils.getInstance(WeightActivity.this).getGm_id());
                    userData.setDate("" + nowSeconds);
                    // Weight is read back from the text just shown and halved for a non-kg unit,
                    // undoing the doubling above. Example: shown 144.4 gives 72.2.
                    Float douWeight = Float.valueOf(textWeight.getText()
                            .toString());
                    if (!weightUnit.equals("kg")) {
                        douWeight = douWeight / 2;
                    }
                    userData.setWeight(douWeight + "");
                    userData.setAxunge(Axunge);
                    userData.setWet(Wet);
                    userData.setMuscle(Muscle);
                    userData.setHeat(Heat);
                    userData.setBone(Bone);
                    textWeightAxunge.setText(userData.getAxunge() + "%");
                    textWeightWet.setText(userData.getWet() + "%");
                    textWeightMuscle.setText(userData.getMuscle() + "%");
                    textWeightHeat.setText(userData.getHeat() + "kcal");
                    textWeightBone.setText(userData.getBone() + "kg");

                    // The height preference is in centimetres, and dividing by 100 gives metres.
                    // Example: 170 cm and 65.0 give 65 / 2.89 = 22.49, shown as "22.5". In any other
                    // height unit it is in inches, as in the user frame, so 2.54 cm each.
                    double heightMetres = Double.parseDouble(SharePerfenceUtils
                            .getInstance(WeightActivity.this).getHeight()) / 100;
                    if (!SharePerfenceUtils.getInstance(WeightActivity.this).getHeightUnit()
                            .equals("cm")) {
                        heightMetres = heightMetres * 2.54;
                    }
                    double weightKg = Double.parseDouble("" + douWeight);
                    double bmi = weightKg / (heightMetres * heightMetres);
                    res = "" + bmi;
                    Bmi = "" + df.format(Double.parseDouble("" + res));
                    textWeightBmi.setText("" + Bmi);
                    userData.setBmi("" + Bmi);
                    // The filled record is saved; a database failure is only logged inside
                    // savaUserData.
                    savaUserData(userData);


                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scan_flag = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        scan_flag = false;
        // Stops any running LE scan. scan_flag false also holds the timer's phase cycle until
        // onResume. Before the service is bound no scan has started.
        if (mBLEService != null) {
            mBLEService.stopscanBle(mLeScanCallback);
        }


    }

    @Override
    protected void onStop() {

        Log.e("..........11111.", "...........111");
        scan_flag = false;
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        Log.e("...........", "...........");
        scan_flag = false;
        super.onDestroy();

        getApplicationContext().unbindService(connection);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(connectionStateReceiver);
        if (mBLEService != null && mBLEService.isConnected()) {
            Log.e("...........", "...........");
            if (mBluetoothGattCharacteristic != null) {
                mBLEService.mBluetoothGatt.setCharacteristicNotification(
                        mBluetoothGattCharacteristic, false);
            }

        }

    }

    /**
     * Waits for a connection signal, records every service's characteristics, then enables
     * notifications on characteristic 2 of service 4; when that layout is not there yet, it starts
     * a fresh copy of itself to wait again. It runs off the main thread, so the GATT calls in
     * writeLlsAlertLevel1 happen there too.
     */
    private class readNameThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                do {
                    // connect_flag is cleared at the start of every round, so only a signal from
                    // ConnectionStateReceiver that arrives after the wait began can end it. Each round
                    // polls 50 times at 100 ms, about 5 seconds, and rounds repeat without limit.
                    connect_flag = false;
                    for (int j = 0; j < 50 && !connect_flag; j++) {
                        sleep(100);
                    }
                } while (!connect_flag);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            read_name_flag = false;

            List<BluetoothGattService> services = mBLEService.mBluetoothGatt.getServices();
            System.out.println("services.size-->" + services.size());
            // With no services yet, this run ends here and starts no retry.
            if (services.size() == 0) {
                if (Mydevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                }
            } else {


                for (BluetoothGattService service : services) {

                    List<BluetoothGattCharacteristic> gattCharacteristics = service
                            .getCharacteristics();
                    if (gattCharacteristics.size() != 0) {
                        ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
                        for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                            Log.e("....", "" + gattCharacteristic.getUuid());
                            charas.add(gattCharacteristic);
                        }
                        // One list is appended per service that has characteristics on every run,
                        // so repeated runs accumulate entries in mGattCharacteristics.
                        mGattCharacteristics.add(charas);
                    }
                }
                int serviceCount=mBLEService.mBluetoothGatt.getServices()
                        .size();
                // Index 4 needs at least five services and index 2 at least three characteristics,
                // the exact positions writeLlsAlertLevel1 reads; otherwise a new thread waits for
                // the next connection signal and tries again.
                if (serviceCount > 4) {
                    int charaCount =mBLEService.mBluetoothGatt.getServices().get(4)
                            .getCharacteristics().size();
                    if (charaCount > 2) {
                        writeLlsAlertLevel1(2);
                    } else {
                        Log.e("....readNameThread11", "" +  services.size());
                        new readNameThread().start();

                    }

                } else {
                    Log.e("....readNameThread22", "" + services.size());
                    new readNameThread().start();

                }

            }

        }

    }


    /**
     * Only the add row opens a screen; the BMI icon and the share row also use this listener but
     * match no case.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_add:
                intent = new Intent(getApplicationContext(), AddDataActivity.class);
                startActivity(intent);
                break;
        }

    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Every address seen while scanning, each wrapped once in an MTBeacon; search_timer prunes it
     * in phase 3.
     */
    private List<MTBeacon> scan_devices = new ArrayList<MTBeacon>();
    private List<MTBeacon> scan_devices_dis = new ArrayList<MTBeacon>();
    private boolean read_name_flag = false;
    /**
     * Set by ConnectionStateReceiver on connection or service discovery, and cleared by
     * readNameThread at the start of each wait round.
     */
    private boolean connect_flag = false;
    private boolean bind_flag = false;
    private String name1 = "";
    /**
     * Any message drops the link and starts a fresh readNameThread to wait for the next
     * connection.
     */
    private Handler readNameFail = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBLEService.disConectBle();
            new readNameThread().start();

        }
    };


    /**
     * Reapplies theme, unit, language and profile from preferences and resets the display.
     * setWeightUnit runs before setData because setData reads weightUnit, and setColor resets the
     * weight to 0.0 and the metrics to dashes.
     */
    public void onScreen() {
        setColor();
        setWeightUnit();
        setLanguage();
        setData();
        mRetrun = true;
    }

    /**
     * Any value other than "kg" makes displayData and setData double kilogram values for display.
     */
    private void setWeightUnit() {
        weightUnit = SharePerfenceUtils.getInstance(WeightActivity.this)
                .getWeightUnit();
        textWeightUnit.setText(weightUnit);
    }

    /**
     * Language mode "0" selects the Chinese strings and any other value English; the toast texts
     * show, show_connected and show_no_connected change with it.
     */
    private void setLanguage() {
        if (SharePerfenceUtils.getInstance(WeightActivity.this)
                .getLanuageMode().equals("0")) {
            textTheWeight.setText(R.string.weight_weight_ch);
            textGoalweightname.setText(R.string.weight_goal_weight_ch);
            textWeightAxungeName.setText(R.string.data_fat_ch);
            textWeightWetName.setText(R.string.data_wet_ch);
            textWeightMuscleName.setText(R.string.data_muscle_ch);
            textWeightHeatName.setText(R.string.data_kcal_ch);
            textWeightBoneName.setText(R.string.data_bone_ch);
            show = "不支持蓝牙4.0";
            show_connected = "已连接";
            show_no_connected = "已断开连接";
        } else {
            textTheWeight.setText(R.string.weight_weight_en);
            textGoalweightname.setText(R.string.weight_goal_weight_en);
            textWeightAxungeName.setText(R.string.data_fat_en);
            textWeightWetName.setText(R.string.data_wet_en);
            textWeightMuscleName.setText(R.string.data_muscle_en);
            textWeightHeatName.setText(R.string.data_kcal_en);
            textWeightBoneName.setText(R.string.data_bone_en);
            show = "Does not support bluetooth 4.0";
            show_connected = "Connected";
            show_no_connected = "Disconnected";
        }
    }

    /**
     * The preference colour is parsed as a decimal int and used as an ARGB colour for the header
     * and texts. Modes "0" to "6" pick matching drawable sets; for any other mode Image1 to Image6
     * keep their earlier values, 0 on first use.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setColor() {

        String color = SharePerfenceUtils.getInstance(WeightActivity.this)
                .getColor();
        Color = Integer.parseInt(color);
        String mode = SharePerfenceUtils
                .getInstance(WeightActivity.this).getColorMode();
        switch (mode) {
            case "0":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_1);
                Image1 = R.drawable.weight_axunge_1;
                Image2 = R.drawable.weight_wet_1;
                Image3 = R.drawable.weight_muscle_1;
                Image4 = R.drawable.weight_heat_1;
                Image5 = R.drawable.weight_bone_1;
                Image6 = R.drawable.weight_bmi_1;
                break;
            case "1":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_2);
                Image1 = R.drawable.weight_axunge_2;
                Image2 = R.drawable.weight_wet_2;
                Image3 = R.drawable.weight_muscle_2;
                Image4 = R.drawable.weight_heat_2;
                Image5 = R.drawable.weight_bone_2;
                Image6 = R.drawable.weight_bmi_2;
                break;
            case "2":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_3);
                Image1 = R.drawable.weight_axunge_3;
                Image2 = R.drawable.weight_wet_3;
                Image3 = R.drawable.weight_muscle_3;
                Image4 = R.drawable.weight_heat_3;
                Image5 = R.drawable.weight_bone_3;
                Image6 = R.drawable.weight_bmi_3;
                break;
            case "3":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_4);
                Image1 = R.drawable.weight_axunge_4;
                Image2 = R.drawable.weight_wet_4;
                Image3 = R.drawable.weight_muscle_4;
                Image4 = R.drawable.weight_heat_4;
                Image5 = R.drawable.weight_bone_4;
                Image6 = R.drawable.weight_bmi_4;
                break;
            case "4":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_5);
                Image1 = R.drawable.weight_axunge_5;
                Image2 = R.drawable.weight_wet_5;
                Image3 = R.drawable.weight_muscle_5;
                Image4 = R.drawable.weight_heat_5;
                Image5 = R.drawable.weight_bone_5;
                Image6 = R.drawable.weight_bmi_5;
                break;
            case "5":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_6);
                Image1 = R.drawable.weight_axunge_6;
                Image2 = R.drawable.weight_wet_6;
                Image3 = R.drawable.weight_muscle_6;
                Image4 = R.drawable.weight_heat_6;
                Image5 = R.drawable.weight_bone_6;
                Image6 = R.drawable.weight_bmi_6;
                break;
            case "6":
                llWeightTop.setBackgroundResource(R.drawable.weight_top_7);
                Image1 = R.drawable.weight_axunge_7;
                Image2 = R.drawable.weight_wet_7;
                Image3 = R.drawable.weight_muscle_7;
                Image4 = R.drawable.weight_heat_7;
                Image5 = R.drawable.weight_bone_7;
                Image6 = R.drawable.weight_bmi_7;
                break;
        }


        // setBackground needs API 16, which is why this method targets JELLY_BEAN.
        llHead.setBackground(new ColorDrawable(Color));

        imageWeightAxunge.setBackgroundResource(Image1);
        imageWeightWet.setBackgroundResource(Image2);
        imageWeightMuscle.setBackgroundResource(Image3);
        imageWeightHeat.setBackgroundResource(Image4);
        imageWeightBone.setBackgroundResource(Image5);
        imageWeightBmi.setBackgroundResource(Image6);
        textWeightAxunge.setTextColor(Color);
        textWeightAxungeName.setTextColor(Color);
        textWeightWet.setTextColor(Color);
        textWeightWetName.setTextColor(Color);
        textWeightMuscle.setTextColor(Color);
        textWeightMuscleName.setTextColor(Color);
        textWeightHeat.setTextColor(Color);
        textWeightHeatName.setTextColor(Color);
        textWeightBone.setTextColor(Color);
        textWeightBoneName.setTextColor(Color);
        textWeightBmi.setTextColor(Color);
        textWeightBmiName.setTextColor(Color);
        textWeight.setText("0.0");

        textWeightAxunge.setText("--.-" + "%");
        textWeightWet.setText("--.-" + "%");
        textWeightMuscle.setText("--.-" + "%");
        textWeightHeat.setText("----" + "kcal");
        textWeightBone.setText("--.-" + "kg");
        textWeightBmi.setText("--.-");

    }

    /**
     * Binds every view, loads unit and profile, attaches click listeners and builds the
     * user-parameter frame. Because it appends to mStrSendData, it must run only once per activity
     * instance.
     */
    private void findViews() {
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llWeightTop = (LinearLayout) findViewById(R.id.ll_weight_top);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        imageAdd = (ImageView) findViewById(R.id.image_add);
        llWeightName = (LinearLayout) findViewById(R.id.ll_weight_name);
        weightName = (TextView) findViewById(R.id.weight_name);
        loginLlShare = (LinearLayout) findViewById(R.id.login_ll_share);
        loginImageShare = (ImageView) findViewById(R.id.login_image_share);
        textWeight = (TextView) findViewById(R.id.text_weight);
        textWeightUnit = (TextView) findViewById(R.id.text_weight_unit);
        portraitImage = (CircleImageView) findViewById(R.id.portrait_image);
        textGoalWeight = (TextView) findViewById(R.id.text_goal_weight);
        textGoalweightname = (TextView) findViewById(R.id.text_goal_weightname);
        imageWeightAxunge = (ImageView) findViewById(R.id.image_weight_axunge);
        textWeightAxunge = (TextView) findViewById(R.id.text_weight_axunge);
        textWeightAxungeName = (TextView) findViewById(R.id.text_weight_axunge_name);
        imageWeightWet = (ImageView) findViewById(R.id.image_weight_wet);
        textWeightWet = (TextView) findViewById(R.id.text_weight_wet);
        textWeightWetName = (TextView) findViewById(R.id.text_weight_wet_name);
        imageWeightMuscle = (ImageView) findViewById(R.id.image_weight_muscle);
        textWeightMuscle = (TextView) findViewById(R.id.text_weight_muscle);
        textWeightMuscleName = (TextView) findViewById(R.id.text_weight_muscle_name);
        imageWeightHeat = (ImageView) findViewById(R.id.image_weight_heat);
        textWeightHeat = (TextView) findViewById(R.id.text_weight_heat);
        textWeightHeatName = (TextView) findViewById(R.id.text_weight_heat_name);
        imageWeightBone = (ImageView) findViewById(R.id.image_weight_bone);
        textWeightBone = (TextView) findViewById(R.id.text_weight_bone);
        textWeightBoneName = (TextView) findViewById(R.id.text_weight_bone_name);
        imageWeightBmi = (ImageView) findViewById(R.id.image_weight_bmi);
        textWeightBmi = (TextView) findViewById(R.id.text_weight_bmi);
        textWeightBmiName = (TextView) findViewById(R.id.text_weight_bmi_name);
        textTheWeight = (TextView) findViewById(R.id.text_the_weight);


        imageRotation = (ImageView) findViewById(R.id.image_rotation);
        setWeightUnit();
        setData();
        llAdd.setOnClickListener(this);
        imageWeightBmi.setOnClickListener(this);
        loginLlShare.setOnClickListener(this);
        if (SharePerfenceUtils.getInstance(this.getApplicationContext()).getSex()
                .equals("1")) {
            // User-parameter frame: "8301", then sex (01 for "1", male; 00 otherwise), then age in
            // hex, then height in inches in hex.
            mStrSendData = mStrSendData + "01";
        } else {
            mStrSendData = mStrSendData + "00";
        }
        int age = Integer.valueOf(SharePerfenceUtils
                .getInstance(this.getApplicationContext()).getAge().trim());
        // Age is padded to two hex digits: 30 gives "1e" and 9 gives "09".
        mStrSendData = mStrSendData + (age < 16 ? "0" : "") + Integer.toHexString(age);
        String strHeight = SharePerfenceUtils.getInstance(this.getApplicationContext())
                .getHeight();
        double height;
        if (SharePerfenceUtils.getInstance(this.getApplicationContext()).getHeightUnit()
                .equals("cm")) {
            // Centimetres are converted to inches and truncated: 170 cm / 2.54 = 66.93, sent as 66
            // = "42". Height is not padded, so a value under 16 yields one digit and an odd-length
            // string.
            height = (Double.valueOf(strHeight)) / 2.54;
        } else {
            height = Double.valueOf(strHeight);
        }
        int intheight =(int) height;
        Log.e("jjj", "" + intheight);
        Log.e("jj", "" + Integer.toHexString(intheight));
        mStrSendData = mStrSendData
                + Integer.toHexString(intheight);
        Log.e("mStrSendData", mStrSendData);

    }

    /**
     * Shows name, photo and goal weight. The goal preference is doubled for any unit other than
     * "kg", so "60" shows as 60.0kg, or as 120.0 followed by the other unit; weightUnit must be
     * set before this runs.
     */
    private void setData() {
        weightName.setText(SharePerfenceUtils
                .getInstance(WeightActivity.this).getName());
        portraitImage.setImageBitmap(ImageUtils
                .getStringToIcon(SharePerfenceUtils
                        .getInstance(WeightActivity.this).getPhotoUrl()));
        Float flo = Float.valueOf(SharePerfenceUtils.getInstance(WeightActivity.this).getGoalWeight());
        if (!weightUnit.equals("kg")) {//转化成用户设置的重量单位显示
            flo = flo * 2;
        }
        textGoalWeight.setText(flo + weightUnit);

    }

    private ConnectionStateReceiver connectionStateReceiver = null;


    /**
     * Packs a hex string into bytes, two characters per byte and high nibble first; an empty
     * string gives null. Digits map by subtracting '0', and any other character is treated as a
     * lowercase letter a to f, which matches Integer.toHexString output. An odd length leaves the
     * last byte with only its high nibble: "8" gives 0x80.
     */
    private byte[] setbyte(String hex) {
        byte[] tmp_byte;
        byte[] write_msg_byte;

        if (hex.length() == 0) {

            write_msg_byte = null;
        } else {
            tmp_byte = hex.getBytes();
            write_msg_byte = new byte[tmp_byte.length / 2 + tmp_byte.length
                    % 2];

            for (int i = 0; i < tmp_byte.length; i++) {
                if ((tmp_byte[i] > 0x39) || (tmp_byte[i] < 0x30)) {
                    if ((i % 2) == 0) {
                        write_msg_byte[i / 2] = (byte) ((tmp_byte[i] - 0x61 + 10) * 16 & 0xFF);
                    } else {
                        write_msg_byte[i / 2] |= (byte) ((tmp_byte[i] - 0x61 + 10) & 0xFF);
                    }
                } else {
                    if ((i % 2) == 0) {
                        write_msg_byte[i / 2] = (byte) ((tmp_byte[i] - 0x30) * 16 & 0xFF);
                    } else {
                        write_msg_byte[i / 2] |= (byte) ((tmp_byte[i] - 0x30) & 0xFF);
                    }
                }
            }
        }
        return write_msg_byte;
    }

    /**
     * DbException is caught and printed, so a failed save does not reach displayData and the
     * display stays as shown.
     */
    private void savaUserData(UserMeasureData userData) {

        try {
            db.save(userData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread and flips the flags that readNameThread polls, or drops the link
     * once pairing has finished.
     */
    private class ConnectionStateReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_READ_Descriptor_OVER"
                    .equals(action)) {
                // 处理返回广播

                if (intent.getIntExtra("value", -1) == 0) {
                    read_name_flag = true;
                }
            } else if ("com.example.bluetooth.le.ACTION_ServicesDiscovered_OVER"
                    .equals(action)) {
                connect_flag = true;
            } else if ("com.example.bluetooth.le.ACTION_STATE_CONNECTED"
                    .equals(action)) {
                connect_flag = true;
            } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED"
                    .equals(action) && Mydevice != null) {
                // Once bonding completes the link is dropped. While bonding is in progress,
                // bind_flag is set. Before the scale is found there is no link to drop.
                if (BluetoothDevice.BOND_BONDED == Mydevice.getBondState()) {
                    mBLEService.disConectBle();
                } else if (BluetoothDevice.BOND_BONDING == Mydevice
                        .getBondState()) {
                    bind_flag = true;
                    System.out.println("正在配对");
                }
            }

        }

    }

    /**
     * Ticks every 2.5 s through four phases: phase 1 starts an LE scan, phase 3 stops it and
     * prunes stale devices, and phases 0 and 2 wait. A full cycle takes 10 s, with the scan
     * running about 5 s of it. The next tick is queued before the check, so the chain continues
     * while scan_flag is false or Bluetooth is off, but the phase advances only when both allow
     * it.
     */
    private Handler search_timer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            search_timer.sendEmptyMessageDelayed(0, 2500);
            // scanBle is first called from onServiceConnected, after mBLEService is assigned, so
            // the service is set by the first tick.
            if (scan_flag && mBLEService.mBluetoothAdapter.isEnabled()) {
                switch (scan_timer_select) {
                    case 0:
                        break;
                    case 1:
                        Log.e("mLeScanCallback", "mLeScanCallback");
                        mBLEService.scanBle(mLeScanCallback);
                        break;
                    case 2:
                        break;
                    case 3:
                        mBLEService.stopscanBle(mLeScanCallback);
                        // The index advances only when nothing is removed, so the element shifted
                        // into slot i is checked too; devices whose CheckSearchcount exceeds 2 are
                        // dropped.
                        for (int i = 0; i < scan_devices.size();) {
                            if (scan_devices.get(i).CheckSearchcount() > 2) {
                                scan_devices.remove(i);
                            } else {
                                i = i + 1;
                            }
                        }
                        // scan_devices_dis is rebuilt as a snapshot of the devices kept after
                        // pruning.
                        scan_devices_dis.clear();
                        for (MTBeacon beacon : scan_devices) {
                            scan_devices_dis.add(beacon);
                        }
                        break;
                    default:
                        break;
                }
                Log.d("scan_timer_select", "" + scan_timer_select);
                // Wraps 3 back to 0, restarting the cycle.
                scan_timer_select = (scan_timer_select + 1) % 4;
            }
        }
    };

    /**
     * Current phase of search_timer, from 0 to 3.
     */
    private int scan_timer_select = 0;

    private String show_connected = "已连接";
    private String show_no_connected = "已断开连接";
    /**
     * Characteristic lists gathered by readNameThread, one per service that has any.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    /**
     * Created in onCreate; stopBt posts to it.
     */
    private Handler mHandler;
    /**
     * Formats data[off] up to data[length - 1] as uppercase two-digit hex separated by spaces, so
     * length acts as an end index rather than a count. Example: {0x0a, 0xff} with off 0 and length
     * 2 gives "0A FF"; a space follows each byte except the array's last, so stopping early leaves
     * a trailing space.
     */
    public static final String toHex(byte[] data, int off, int length) {
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = off; i < length; i++) {
            if ((data[i] & 0xff) < 0x10)
                buf.append("0");
            buf.append(Long.toString(data[i] & 0xff, 16));
            if (i < data.length - 1) {
                buf.append(" ");
            }
        }
        return buf.toString().toUpperCase();
    }

    // Bluetooth turned on through the system prompt: scanning starts as in onServiceConnected.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scanBle();
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {

        // Nothing is reset here; mBLEService keeps its last reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                BLEService.LocalBinder binder = (BLEService.LocalBinder) service;
                Log.e("mBLEService", "mBLEService");
                mBLEService = binder.getService();
                // Once the service is bound and initialised, scanning starts if the adapter is
                // already on. Otherwise the user is asked to enable it with request code 2001, the
                // value of REQUEST_ENABLE_BT, and onActivityResult starts it.
                if (!mBLEService.initBle()) {
                } else {

                    if (!mBLEService.mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        scanBle();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), show,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Starts true, is cleared in onPause, onStop and onDestroy, and is set again in onResume;
     * search_timer checks it on every tick before running a phase.
     */
    private boolean scan_flag = true;


}
