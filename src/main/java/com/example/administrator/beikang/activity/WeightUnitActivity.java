/*
 * Lets the user choose between two weight units, shown as two rows, each with a check image.
 * onCreate binds the views, tints the header with the stored color, applies the stored language to
 * the title and button, clears both check images and then marks the row for the stored unit.
 * Tapping a row clears both images, marks that row and records the choice in int_mode. Confirming
 * saves the unit string to preferences and to the WeightUnitMode row with id 1, then closes; the
 * back row closes without saving.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.ColorMode;
import com.example.administrator.beikang.bean.WeightUnitMode;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

public class WeightUnitActivity extends Activity implements View.OnClickListener {
    private LinearLayout llBack, llHead;
    /**
     * Index of the selected unit: 0 for "kg" and 1 for the second unit. saveWeightUnit reads it on
     * confirm.
     */
    private int int_mode = 0;
    private LinearLayout lllanguage1, lllanguage2, loginLlOk;
    private ImageView imageSelect1, imageSelect2;
    private TextView Texttop, Textok;
    private DbUtils db;
    private List<ColorMode> listColorMode = new ArrayList<ColorMode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weightunit);
        HuiBaoApp.getInstance().addActiivty(this);
        TCAgent.setReportUncaughtExceptions(true);
        findViews();
        // Created after findViews and before any save; only saveWeightUnit uses it.
        db = DbUtils.create(this);
        setImageColor();
        setLanguage();
        // setLanguage also marks a check image depending on the language. setClearImage must
        // therefore run after it and before setWeightUnit, or both rows could appear selected.
        setClearImage();
        setWeightUnit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.login_ll_ok:
                // Example: after a tap on the second row, int_mode is 1, so "斤" is saved before
                // the screen closes.
                saveWeightUnit(int_mode);
                finish();
                break;
            case R.id.ll_language_1:
                setClearImage();
                setImage(0);
                break;
            case R.id.ll_language_2:
                setClearImage();
                setImage(1);
                break;
            default:
                break;
        }
    }

    private void saveWeightUnit(int int_mode) {
        WeightUnitMode weightUnitMode = new WeightUnitMode();
        // setWeightMode maps the index to the unit string. The string is stored in preferences and
        // copied into a new WeightUnitMode.
        String unit = setWeightMode(int_mode);
        SharePerfenceUtils.getInstance(this).setWeightUnit("" + unit);
        weightUnitMode.setWeightUnit("" + unit);
        WeightUnitMode u = null;
        try {
            // The row with id 1 decides between insert and update. If it is absent, or the lookup
            // failed, the new object is inserted; if it is present, that row is rewritten.
            u = db.findFirst(Selector.from(WeightUnitMode.class).where("id", "=", "1"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (u == null) {
            try {
                db.save(weightUnitMode);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                db.update(weightUnitMode, WhereBuilder.b("id", "=", "1"));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    private String setWeightMode(int int_mode) {
        // Any index other than 0 or 1 falls back to "kg".
        String weightMode = "kg";
        switch (int_mode) {
            case 0:
                weightMode = "kg";
                break;
            case 1:
                weightMode = "斤";
                break;
            default:
                break;
        }
        return weightMode;

    }

    /**
     * Only marks the chosen image, so callers clear both images first with setClearImage.
     */
    private void setImage(int i) {
        int_mode = i;
        if (i == 0)
            imageSelect1.setBackgroundResource(R.drawable.derma_select);
        else if (i == 1)
            imageSelect2.setBackgroundResource(R.drawable.derma_select);
    }

    private void setClearImage() {
        imageSelect1.setBackgroundResource(R.drawable.derma_no);
        imageSelect2.setBackgroundResource(R.drawable.derma_no);
    }

    private void setImageColor() {
        String color = SharePerfenceUtils.getInstance(this).getColor();
        // The stored color is a decimal integer string parsed into an ARGB int; parseInt throws
        // NumberFormatException on a non-numeric value.
        int int_color = Integer.parseInt(color);
        llHead.setBackground(new ColorDrawable(int_color));
    }

    private void setLanguage() {
        String lmode = SharePerfenceUtils.getInstance(this).getLanuageMode();
        setTextLanguage(lmode);
    }

    // 设置显示体重单位
    private void setWeightUnit() {
        String weightunit = SharePerfenceUtils.getInstance(this).getWeightUnit();
        // Any stored unit containing "kg" selects row 0. Anything else, including the second unit,
        // selects row 1.
        if (weightunit.contains("kg")) {
            int_mode = 0;
            imageSelect1.setBackgroundResource(R.drawable.derma_select);
        } else {
            int_mode = 1;
            imageSelect2.setBackgroundResource(R.drawable.derma_select);
        }
    }

    // 设置语言
    private void setTextLanguage(String string) {
        // "0" selects the Chinese texts and marks the first row; any other value uses the English
        // texts and marks the second row.
        if (string.equals("0")) {// 中文
            Texttop.setText("更换重量单位");
            Textok.setText(R.string.ok_ch);
            imageSelect1.setBackgroundResource(R.drawable.derma_select);
        } else {// 英文

            Texttop.setText("Change the unit of weight");
            Textok.setText(R.string.ok_en);
            imageSelect2.setBackgroundResource(R.drawable.derma_select);
        }
    }

    private void findViews() {
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        loginLlOk = (LinearLayout) findViewById(R.id.login_ll_ok);
        lllanguage1 = (LinearLayout) findViewById(R.id.ll_language_1);
        imageSelect1 = (ImageView) findViewById(R.id.image_language_1);
        lllanguage2 = (LinearLayout) findViewById(R.id.ll_language_2);
        imageSelect2 = (ImageView) findViewById(R.id.image_language_2);
        Texttop = (TextView) findViewById(R.id.text_top);
        Textok = (TextView) findViewById(R.id.text_ok);
        llBack.setOnClickListener(this);
        // Click listeners go only on the back row, the confirm row and the two unit rows, which
        // are exactly the cases onClick handles.
        loginLlOk.setOnClickListener(this);
    
        lllanguage1.setOnClickListener(this);
        lllanguage2.setOnClickListener(this);
    }

}
