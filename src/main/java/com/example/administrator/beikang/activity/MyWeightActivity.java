/*
 * Shows the user's latest stored body-composition reading (weight, fat, water, muscle, energy,
 * bone, BMI and the date it was taken) next to their profile, all read from the SharePerfenceUtils
 * preferences. onCreate binds the views and fills them through findViews, then themes the screen
 * with setColor, which needs the bound views. Inside findViews, setLanguage and setWeightUnit run
 * before any value is written, because they fill the age and weightUnit fields that the later
 * lines read. A separate helper captures the window as a PNG under external storage and records
 * its path in the same preferences.
 */
package com.example.administrator.beikang.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.ImageUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Read-only display screen. Its only interaction is the back row; every value shown comes from
 * preferences at creation time and is not refreshed while the activity stays open.
 */
public class MyWeightActivity extends Activity implements View.OnClickListener {
    private LinearLayout llHead, llWeightTop, llBack, llMyweightDate,loginLlAdd;
    private ImageView imageBack, imageWeightAxunge, imageWeightWet, imageWeightMuscle, imageWeightHeat, imageWeightBone, imageWeightBmi,
            loginImageAdd;
    private TextView textMyweightDate, textUserName, textUserSex, textUserAge,textUserHeight, textWeight,
            textWeightAxunge, textWeightWet, textWeightMuscle, textWeightHeat, textWeightBone, textWeightBmi,
            textWeightAxungeName, textWeightWetName, textWeightMuscleName, textWeightHeatName, textWeightBoneName, textWeightBmiName,textWeightUnit;
    private CircleImageView portraitImage;

    /**
     * Color is the theme colour parsed from preferences. Image1 to Image6 are drawable ids picked
     * by setColor for the six metric icons, in the order fat, water, muscle, heat, bone, BMI.
     */
    private int Color, Image1, Image2, Image3, Image4, Image5, Image6;
    /**
     * age holds the localized suffix appended after the age number, and weightUnit holds the
     * stored unit string. Both are filled in findViews before they are read.
     */
    private String age, sex, weightUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myweight);
        HuiBaoApp.getInstance().addActiivty(this);
        // Turns on the TalkingData agent's reporting of uncaught exceptions for the app process.
        TCAgent.setReportUncaughtExceptions(true);
        // findViews has to come first, because setColor dereferences the views it binds and would
        // otherwise hit null fields.
        findViews();
        setColor();
    }

    @Override
    public void onClick(View v) {
        // Only ll_back has a case. It finishes this activity and returns to whatever is below it
        // on the back stack.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void findViews() {
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llWeightTop = (LinearLayout) findViewById(R.id.ll_weight_top);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        imageBack = (ImageView) findViewById(R.id.image_back);
        llMyweightDate = (LinearLayout) findViewById(R.id.ll_myweight_date);
        textMyweightDate = (TextView) findViewById(R.id.text_myweight_date);
        loginLlAdd = (LinearLayout) findViewById(R.id.login_ll_add);
        loginImageAdd = (ImageView) findViewById(R.id.login_image_add);
        portraitImage = (CircleImageView) findViewById(R.id.portrait_image);
        textUserName = (TextView) findViewById(R.id.text_user_name);
        textUserSex = (TextView) findViewById(R.id.text_user_sex);
        textUserAge = (TextView) findViewById(R.id.text_user_age);
        textUserHeight = (TextView) findViewById(R.id.text_user_height);
        textWeight = (TextView) findViewById(R.id.text_weight);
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
        textWeightUnit = (TextView) findViewById(R.id.text_weight_unit);

        llBack.setOnClickListener(this);
        loginLlAdd.setOnClickListener(this);
        // Order matters here. setLanguage fills age and setWeightUnit fills weightUnit. Moving
        // them below the text lines would print "null" after the age and throw on
        // weightUnit.equals.
        setLanguage();
        setWeightUnit();
        textUserName.setText(SharePerfenceUtils.getInstance(this).getName());
        // Example: a stored age of "25" in English mode shows "25 age". In Chinese mode the suffix
        // is the Chinese character set by setLanguage.
        textUserAge.setText(SharePerfenceUtils.getInstance(this).getAge() + " " + age);
        // Height and unit are joined with no space, so "170" and "cm" show as "170cm".
        textUserHeight.setText(SharePerfenceUtils.getInstance(this).getHeight()+SharePerfenceUtils.getInstance(this).getHeightUnit());
        portraitImage.setImageBitmap(ImageUtils.getStringToIcon(SharePerfenceUtils.getInstance(this).getPhotoUrl()));
        String weight = SharePerfenceUtils.getInstance(this).getWeight();
        // A stored weight must parse as a float here for either unit; an empty one (nothing
        // measured yet) is left for the length check below.
        Float floWeight = weight.length() > 0 ? Float.valueOf(weight) : null;
        // Any unit other than exactly "kg" shows the stored number doubled, using float string
        // conversion. For example, "60.5" becomes "121.0" and "60" becomes "120.0". The kg case
        // keeps the stored text unchanged.
        if (!weightUnit.equals("kg") && floWeight != null) {
            weight = (floWeight * 2) + "";
        }
        // Each metric is written only when its stored string is non-empty. An empty value leaves
        // whatever placeholder the layout defines.
        if (weight.length() > 0) {
            textWeight.setText(weight);
        }
        String axunge = SharePerfenceUtils.getInstance(this).getAxunge();
        if (axunge.length() > 0) {
            // Fat, water and muscle are stored as bare numbers and get a "%" suffix here, so
            // "22.3" shows as "22.3%". Heat gets "kcal", bone gets "kg", and BMI gets nothing.
            textWeightAxunge.setText(axunge + "%");
        }
        String wet = SharePerfenceUtils.getInstance(this).getWet();
        if (wet.length() > 0) {
            textWeightWet.setText(wet + "%");
        }
        String muscle = SharePerfenceUtils.getInstance(this).getMuscle();
        if (muscle.length() > 0) {
            textWeightMuscle.setText(muscle + "%");
        }
        String heat = SharePerfenceUtils.getInstance(this).getHeat();
        if (heat.length() > 0) {
            textWeightHeat.setText(heat + "kcal");
        }
        String bone = SharePerfenceUtils.getInstance(this).getBone();
        if (bone.length() > 0) {
            textWeightBone.setText(bone + "kg");
        }
        String bmi = SharePerfenceUtils.getInstance(this).getBmi();
        if (bmi.length() > 0) {
            textWeightBmi.setText(bmi);
        }
        // The stored date is epoch milliseconds held as a string. After formatting, splitting on
        // the space keeps only the yyyy-MM-dd part. Without a stored date the row stays empty.
        if (SharePerfenceUtils.getInstance(this).getDate().length() > 0) {
            // Long.parseLong throws NumberFormatException if the stored date is non-empty but not
            // a plain integer, which would abort onCreate.
            String date = TimeUtil.long2String(Long.parseLong(SharePerfenceUtils.getInstance(this).getDate()), "yyyy-MM-dd HH:mm").split(" ")[0];
            textMyweightDate.setText(date);
        }
    }

    private void setWeightUnit() {
        // The unit is read once and used both for the label and for the conversion decision in
        // findViews.
        weightUnit = SharePerfenceUtils.getInstance(this).getWeightUnit();
        textWeightUnit.setText(weightUnit);
    }

    /**
     * The annotation covers View.setBackground, which exists only from API 16. Older devices would
     * need setBackgroundDrawable instead.
     */
    @TargetApi(16)
    private void setColor() {
        String color = SharePerfenceUtils.getInstance(this).getColor();
        // The colour is stored as a signed decimal int. A packed ARGB colour with its alpha bits
        // set therefore appears as a negative number. Non-numeric text throws
        // NumberFormatException.
        Color = Integer.parseInt(color);
        String mode = SharePerfenceUtils.getInstance(this).getColorMode();
        // Modes "0" through "6" select the seven themed drawable sets, whose suffix is the mode
        // plus one. With any other mode no case matches: the Image fields stay 0, so the
        // setBackgroundResource(0) calls below clear the icon backgrounds, and the top area keeps
        // its layout background.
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
        // The header uses the raw colour, while the icons come from the mode's drawables. The
        // value texts and their name labels all take this one colour, so mode and colour are
        // expected to match.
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
    }

    private void setLanguage() {
        // Language mode "0" shows the Chinese labels and sex. Every other mode uses the English
        // labels and sex.
        if (SharePerfenceUtils.getInstance(this).getLanuageMode().equals("0")) {
            textUserSex.setText(SharePerfenceUtils.getInstance(this).getSex().equals("1") ? "男" : "女");
            age = "岁";
            textWeightAxungeName.setText(R.string.data_fat_ch);
            textWeightWetName.setText(R.string.data_wet_ch);
            textWeightMuscleName.setText(R.string.data_muscle_ch);
            textWeightHeatName.setText(R.string.data_kcal_ch);
            textWeightBoneName.setText(R.string.data_bone_ch);

        } else {
            // The stored sex "1" is male. Any other value, including an empty one, shows "women".
            if (SharePerfenceUtils.getInstance(this).getSex().equals("1")) {
                textUserSex.setText("man");
            } else {
                textUserSex.setText("women");
            }
            age = "age";
            textWeightAxungeName.setText(R.string.data_fat_en);
            textWeightWetName.setText(R.string.data_wet_en);
            textWeightMuscleName.setText(R.string.data_muscle_en);
            textWeightHeatName.setText(R.string.data_kcal_en);
            textWeightBoneName.setText(R.string.data_bone_en);
        }
    }

    /**
     * Renders the decor view's drawing cache into a PNG at a fixed external-storage path. The file
     * is overwritten on each call, because the name Screen_1.png never changes.
     */
    private void GetandSaveCurrentImage() {
        //1.构建Bitmap
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        Bitmap Bmp=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //2.获取屏幕
        View decorview = getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        Bmp = decorview.getDrawingCache();
        // Depends on getSDCardPath returning the external storage root. Images go into a
        // Demo/ScreenImages folder beneath it.
        String SavePath = getSDCardPath() + "/Demo/ScreenImages";
        //3.保存Bitmap
        try {
            File path = new File(SavePath);
            //文件
            String filepath = SavePath + "/Screen_1.png";
            // The path is saved to preferences before the directory or file exists. The recorded
            // path is therefore set even when the write below fails.
            SharePerfenceUtils.getInstance(getApplicationContext()).setScreenshot(filepath);
            File file = new File(filepath);
            // mkdirs creates every missing directory on the path. A single mkdir would fail when
            // Demo itself does not exist yet.
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90. The stream
                // is flushed and closed only after compress returns.
                Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SDCard的目录路径功能
     */
    private String getSDCardPath() {
        // Starts null and is set only when the storage state is MEDIA_MOUNTED. In that case the
        // method returns the external storage root as a string.
        File sdcardDir = null;
        //判断SDCard是否存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }

}
