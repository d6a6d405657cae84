/*
 * Shows the measurement records stored on the device in a swipe list, where a swipe deletes a
 * record and a tap opens it. onCreate binds the views, opens the xUtils database and calls
 * getData. getData reloads every UserMeasureData row into a new adapter, then reapplies the saved
 * colour theme and language; onRestart and onScreen repeat that reload. A tap copies the record's
 * values into SharePerfenceUtils before starting MyWeightActivity, and puts no extras on the
 * Intent.
 */
package com.example.administrator.beikang.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.Adpter.RecordlistAdpter;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.view.swipemenulistview.SwipeMenu;
import com.example.administrator.beikang.view.swipemenulistview.SwipeMenuCreator;
import com.example.administrator.beikang.view.swipemenulistview.SwipeMenuItem;
import com.example.administrator.beikang.view.swipemenulistview.SwipeMenuListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

/**
 * 记录Activity
 */
public class RecordActivity extends Activity {
    private LinearLayout llHead;
    private ImageView imageCompile;
    private LinearLayout llAdd;
    private LinearLayout llWeightName;
    private TextView weightName;
    private LinearLayout loginLlShare;
    private SwipeMenuListView loginList;
    private TextView textDate;
    private TextView textWeight;
    private DbUtils db;
    /**
     * Replaced by getData with the result of findAll, so it can become null. Both list handlers
     * index it with the clicked row position.
     */
    private List<UserMeasureData> listUserData = new ArrayList<>();
    private RecordlistAdpter adapter;
    private UserData userData;
    private String weightUnit;
    /**
     * Default ARGB colour for the delete item. setColor overwrites it from the stored theme during
     * every getData call.
     */
    private int SwipeColor = 0xff4dd0c8;
    /**
     * Theme mode string that getImageDelete maps to a delete icon. It is replaced from preferences
     * in setColor.
     */
    private String ColorMode = "1";
    /**
     * Drawable id for the delete icon. It stays 0 until setColor runs getImageDelete.
     */
    private int ImageDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        HuiBaoApp.getInstance().addActiivty(this);
        TCAgent.setReportUncaughtExceptions(true);
        findViews();

        // Must exist before getData, which queries it straight away.
        db = DbUtils.create(this);

        getData();

        // Builds one delete item per row, 70dp wide after conversion by Utils.dip2px. It reads
        // SwipeColor and ImageDelete each time it runs, so it picks up the values setColor last
        // stored.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(SwipeColor));
                deleteItem.setWidth(Utils.dip2px(getApplicationContext(), 70));
                deleteItem.setIcon(ImageDelete);
                menu.addMenuItem(deleteItem);
            }
        };
        loginList.setMenuCreator(creator);
        loginList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                Log.d("*****************", position + "");
                // Index 0 is the only item the creator adds, the delete item.
                switch (index) {
                    case 0:
                        try {
                            // Deletes the database row by its id, then drops the same position
                            // from the in-memory list and notifies the adapter, so the row
                            // disappears without reloading from the database.
                            db.deleteById(UserMeasureData.class, listUserData.get(position).getId());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        listUserData.remove(position);
                        adapter.notifyDataSetChanged();
                        break;

                }
                return false;
            }
        });

        /**
         * 点击具体某个item跳转到MyWeightActivity
         */
        loginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each field of the chosen record is written to preferences one by one, and the
                // Intent carries nothing.
                UserMeasureData data = listUserData.get(position);
                SharePerfenceUtils.getInstance(RecordActivity.this).setAxunge(data.getAxunge());
                SharePerfenceUtils.getInstance(RecordActivity.this).setWeight(data.getWeight());
                SharePerfenceUtils.getInstance(RecordActivity.this).setWet(data.getWet());
                SharePerfenceUtils.getInstance(RecordActivity.this).setMuscle(data.getMuscle());
                SharePerfenceUtils.getInstance(RecordActivity.this).setHeat(data.getHeat());
                SharePerfenceUtils.getInstance(RecordActivity.this).setBone(data.getBone());
                SharePerfenceUtils.getInstance(RecordActivity.this).setBmi(data.getBmi());
                SharePerfenceUtils.getInstance(RecordActivity.this).setDate(data.getDate());
                Intent intent = new Intent(getApplicationContext(), MyWeightActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the activity comes back to the front, so records changed elsewhere show up.
        getData();
    }

    /**
     * 获取本地数据
     */
    private void getData() {
        try {
            // If the query throws, the exception is only printed and listUserData keeps its
            // previous contents.
            listUserData = db.findAll(Selector.from(UserMeasureData.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        setWeightUnit();
        // A non-null result, even an empty one, gets a new adapter and shows the list. Only null
        // hides the list.
        if (listUserData != null) {
            adapter = new RecordlistAdpter(this, listUserData, weightUnit);
            loginList.setAdapter(adapter);
            loginList.setVisibility(View.VISIBLE);
        } else {
            loginList.setVisibility(View.GONE);
        }
        // Theme and language are reapplied on every reload, not just once in onCreate.
        setColor();
        setLanguage();
    }

    /**
     * 设置体重单位
     */
    private void setWeightUnit() {
        weightUnit = SharePerfenceUtils.getInstance(this).getWeightUnit();
    }

    /**
     * Public entry point that runs the same full reload as onRestart.
     */
    public void onScreen() {
        getData();
    }

    private void findViews() {

        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAdd = (LinearLayout) findViewById(R.id.ll_compile);
        imageCompile = (ImageView) findViewById(R.id.image_compile);
        llWeightName = (LinearLayout) findViewById(R.id.ll_weight_name);
        weightName = (TextView) findViewById(R.id.weight_name);
        loginLlShare = (LinearLayout) findViewById(R.id.login_ll_share);
        loginList = (SwipeMenuListView) findViewById(R.id.login_list);
        textDate = (TextView) findViewById(R.id.text_date);
        textWeight = (TextView) findViewById(R.id.text_weight);
    }

    /**
     * 设置不同状态下对应的颜色
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setColor() {
        String color = SharePerfenceUtils.getInstance(this).getColor();
        // The stored colour must be a decimal int string. For example, "-11677496" parses to
        // 0xff4dd0c8, the default value. A non-numeric string makes parseInt throw
        // NumberFormatException.
        SwipeColor = Integer.parseInt(color);
        llHead.setBackground(new ColorDrawable(SwipeColor));

        ColorMode = SharePerfenceUtils.getInstance(this).getColorMode();
        // The icon is derived from the mode that was just read, so it always matches the current
        // theme.
        ImageDelete = getImageDelete();

    }

    private int getImageDelete() {
        // Modes "0" to "6" select is_delete_1 to is_delete_7, so "3" gives is_delete_4. Any other
        // mode returns 1.
        int imageDelete = 1;
        switch (ColorMode) {
            case "0":
                imageDelete = R.drawable.is_delete_1;
                break;
            case "1":
                imageDelete = R.drawable.is_delete_2;
                break;
            case "2":
                imageDelete = R.drawable.is_delete_3;
                break;
            case "3":
                imageDelete = R.drawable.is_delete_4;
                break;
            case "4":
                imageDelete = R.drawable.is_delete_5;
                break;
            case "5":
                imageDelete = R.drawable.is_delete_6;
                break;
            case "6":
                imageDelete = R.drawable.is_delete_7;
                break;

        }
        return imageDelete;
    }

    /**
     * 设置语言
     */
    private void setLanguage() {
        // Only the mode "0" uses the _ch strings. Every other value, including unexpected ones,
        // falls to the _en strings.
        if (SharePerfenceUtils.getInstance(this).getLanuageMode().equals("0")) {
            weightName.setText(R.string.record_title_ch);
            textDate.setText(R.string.record_date_ch);
            textWeight.setText(R.string.record_weight_ch);
        } else {
            weightName.setText(R.string.record_title_en);
            textDate.setText(R.string.record_date_en);
            textWeight.setText(R.string.record_weight_en);
        }
    }
}
