/*
 * Started service that counts steps from the phone's sensor and keeps one row per user, date and
 * hour. onCreate registers either the cumulative counter or the per-step detector, and
 * onSensorChanged turns each event into a step delta. addSteps adds the delta to the row for the
 * current hour, creating the row if needed, then sends StepConfig.STEP_ACTION. FLAG is true from
 * onCreate until onDestroy.
 */
package com.example.administrator.beikang.step;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

/**
 * 计步服务：从手机的计步传感器计步，每个用户每天每小时一行 StepTimeHourEntity，
 * 写入后发送 StepConfig.STEP_ACTION 广播。
 */
public class StepCounterService extends Service implements SensorEventListener {
    // 服务运行中为 true
    public static volatile boolean FLAG = false;
    /**
     * Created in onCreate; every read and write of step rows goes through it.
     */
    private DbUtils db;
    private SensorManager sensorManager;
    private Sensor sensor;
    // TYPE_STEP_COUNTER 的上一个累计值，-1 表示还没有
    private float last = -1;

    @Override
    public IBinder onBind(Intent intent) {
        // null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FLAG = true;
        db = DbUtils.create(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 只注册一个传感器：优先累计计步器，没有时用步伐检测器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        // Without either sensor nothing is registered; the service keeps running but never records
        // steps.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; last then
        // starts at -1 again, so the first new reading becomes a fresh baseline.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each detector event counts as exactly one step.
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            addSteps(1);
            return;
        }
        float value = event.values[0];
        // 第一个值只作基准；值变小说明手机重启过，累计从零重新开始
        int steps = last < 0 ? 0 : (int) (value < last ? value : value - last);
        last = value;
        // Zero deltas, the baseline event among them, write nothing and send no broadcast.
        if (steps > 0) {
            addSteps(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 当前时间（毫秒），测试可覆盖
    long now() {
        return System.currentTimeMillis();
    }

    // 步数记入当前用户、当前日期和小时的那一行
    void addSteps(int steps) {
        // Date and hour come from the same second, so a step near midnight cannot get one day's
        // date with the next day's hour.
        long sec = now() / 1000;
        String date = TimeUtil.long2String(sec, "yyyy MM dd");
        // HH runs from 00 to 23, so parseInt gives 0 to 23.
        int hour = Integer.parseInt(TimeUtil.long2String(sec, "HH"));
        // Uses the in-memory user when there is one, otherwise the u_id saved in preferences.
        String u_id = Variate.getUser() != null ? Variate.getUser().getU_id()
                : SharePerfenceUtils.getInstance(getApplicationContext()).getU_id();
        try {
            // Only rows with is_delete "0" match, so if the hour's row was deleted a new one is
            // created instead.
            StepTimeHourEntity row = db.findFirst(Selector.from(StepTimeHourEntity.class).where("u_id", "=", u_id)
                    .and("date", "=", date).and("hour", "=", hour).and("is_delete", "=", "0"));
            if (row == null) {
                row = new StepTimeHourEntity();
                row.setU_id(u_id);
                row.setDate(date);
                row.setHour(hour);
                row.setStep_count(steps);
                // The pattern writes literal zeros for minutes and seconds, so a step at 14:37
                // gives an m_time ending in 14:00:00.
                row.setM_time(TimeUtil.long2String(sec, "yyyy-MM-dd HH:00:00"));
                // "0" marks the new row as not yet uploaded.
                row.setType("0");
                row.setIs_delete("0");
                db.save(row);
            } else {
                row.setStep_count(row.getStep_count() + steps);
                // New steps reset type to "0", so an hour already uploaded is flagged for upload
                // again with its larger count.
                row.setType("0");
                // Only step_count and type are written, matched by id; the other columns stay as
                // they are.
                db.update(row, WhereBuilder.b("id", "=", row.getId()), "step_count", "type");
            }
        } catch (DbException e) {
            // On a database error these steps are not recorded and no broadcast is sent.
            e.printStackTrace();
            return;
        }
        // Sent only after a successful save or update.
        sendBroadcast(new Intent(StepConfig.STEP_ACTION));
    }

    @Override
    public void onDestroy() {
        if (sensor != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // for.
            sensorManager.unregisterListener(this);
        }
        FLAG = false;
        super.onDestroy();
    }
}
