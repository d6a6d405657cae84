/*
 * Lets the user pick one of seven header colors and saves the choice. onCreate binds the views and
 * opens the database. setImageColor then restores the saved mode from SharePerfenceUtils and marks
 * its tick, and setLanguage sets the labels from the saved language mode. Each color row click
 * clears every tick and calls setImage, which records the index in int_mode and repaints the
 * header as a preview. Nothing is stored until the OK row is pressed: saveShareColor then writes
 * the mode and its color to preferences and to the ColorMode table, and the screen closes.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.ColorMode;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

public class DermaActivity extends Activity implements View.OnClickListener {

	private LinearLayout llBack;
	private LinearLayout llHead;
	private ImageView imageSelect1;
	private ImageView imageSelect2;
	private ImageView imageSelect3;
	private ImageView imageSelect4;
	private ImageView imageSelect5;
	private ImageView imageSelect6;
	private TextView colortilit;
	private TextView color1;
	private TextView color2;
	private TextView color3;
	private TextView color4;
	private TextView color5;
	private TextView color6;
	private LinearLayout llColor6;
	private LinearLayout loginLlOk;
	private TextView textok;
	/**
	 * Index of the currently picked color, 0 to 6. onCreate overwrites this from preferences, and
	 * the OK row saves whatever it holds at that moment.
	 */
	private int int_mode = 1;
	private LinearLayout llColor7;
	private ImageView imageSelect7;
	private TextView color7;
	private List<ColorMode> listColorMode = new ArrayList<>();
	private DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_derma);
		HuiBaoApp.getInstance().addActiivty(this);
		TCAgent.setReportUncaughtExceptions(true);
		findViews();
		// The database handle is created before any click can reach saveShareColor, which needs
		// it.
		db = DbUtils.create(this);
		setImageColor();
		setLanguage();
	}

	private void findViews() {
		llHead = (LinearLayout) findViewById(R.id.ll_head);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		loginLlOk = (LinearLayout) findViewById(R.id.login_ll_ok);
		llColor1 = (LinearLayout) findViewById(R.id.ll_color_1);
		imageSelect1 = (ImageView) findViewById(R.id.image_select_1);
		llColor2 = (LinearLayout) findViewById(R.id.ll_color_2);
		imageSelect2 = (ImageView) findViewById(R.id.image_select_2);
		llColor3 = (LinearLayout) findViewById(R.id.ll_color_3);
		imageSelect3 = (ImageView) findViewById(R.id.image_select_3);
		llColor4 = (LinearLayout) findViewById(R.id.ll_color_4);
		imageSelect4 = (ImageView) findViewById(R.id.image_select_4);
		llColor5 = (LinearLayout) findViewById(R.id.ll_color_5);
		imageSelect5 = (ImageView) findViewById(R.id.image_select_5);
		llColor6 = (LinearLayout) findViewById(R.id.ll_color_6);
		imageSelect6 = (ImageView) findViewById(R.id.image_select_6);
        llColor7 = (LinearLayout)findViewById(R.id.ll_color_7);
        imageSelect7 = (ImageView)findViewById(R.id.image_select_7);
		colortilit = (TextView) findViewById(R.id.color_tilit);
		textok = (TextView) findViewById(R.id.text_ok);
		color1 = (TextView) findViewById(R.id.text_color_1);
		color2 = (TextView) findViewById(R.id.text_color_2);
		color3 = (TextView) findViewById(R.id.text_color_3);
		color4 = (TextView) findViewById(R.id.text_color_4);
		color5 = (TextView) findViewById(R.id.text_color_5);
		color6 = (TextView) findViewById(R.id.text_color_6);
        color7 = (TextView) findViewById(R.id.text_color_7);
		llBack.setOnClickListener(this);
		loginLlOk.setOnClickListener(this);
		llColor1.setOnClickListener(this);
		llColor2.setOnClickListener(this);
		llColor3.setOnClickListener(this);
		llColor4.setOnClickListener(this);
		llColor5.setOnClickListener(this);
		llColor6.setOnClickListener(this);
        llColor7.setOnClickListener(this);
	}
	private LinearLayout llColor1;
	private LinearLayout llColor2;
	private LinearLayout llColor3;
	private LinearLayout llColor4;
	private LinearLayout llColor5;

	/**
	 * Back closes without saving, so a previewed color is dropped. The color rows map to indexes 0
	 * to 6 in row order; for example, ll_color_3 selects index 2.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.login_ll_ok:
			saveShareColor(int_mode);
			finish();
			break;
		case R.id.ll_color_1:
			// Ticks are cleared first because setImage only sets the tick for the new index and
			// would otherwise leave the old one showing.
			setClearImage();
			setImage(0);
			break;
		case R.id.ll_color_2:
			setClearImage();
			setImage(1);
			break;
		case R.id.ll_color_3:
			setClearImage();
			setImage(2);
			break;
		case R.id.ll_color_4:
			setClearImage();
			setImage(3);
			break;
		case R.id.ll_color_5:
			setClearImage();
			setImage(4);
			
			break;
		case R.id.ll_color_6:
			setClearImage();
			setImage(5);
			break;
        case R.id.ll_color_7:
            setClearImage();
            setImage(6);
            break;
		default:
			break;
		}
	}

	/**
	 * Writes the choice in two places: the mode and color as decimal strings in preferences, and a
	 * ColorMode row with id 1 in the database. The row is looked up by id 1; if it is absent a new
	 * one is inserted, otherwise it is updated in place. Database errors are printed and not
	 * rethrown, so the preference values stand and the screen still closes.
	 */
	private void saveShareColor(int mode) {
		ColorMode colorMode = new ColorMode();
		// The color is stored with "" + color, so an int with its top bit set is written as a
		// negative decimal string. Integer.parseInt in setImageColor reads that string back to the
		// same int.
		SharePerfenceUtils.getInstance(this).setColorMode("" + mode);
		int color = setShareColorMode(mode);
		SharePerfenceUtils.getInstance(this).setColor("" + color);
		Log.e("color", color + "------" + Integer.parseInt("" + color));
		colorMode.setColor(""+color);
		colorMode.setColor_mode(""+mode);
		ColorMode u = null;
		try {
			// If this lookup throws, u stays null and the code goes on to an insert.
			u = db.findFirst(Selector.from(ColorMode.class).where("id", "=", "1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(u==null){
			Log.e("color111", ""+color);
			try {
				db.save(colorMode);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("color22222", ""+color);
			try {
				db.update(colorMode,WhereBuilder.b("id", "=", "1"));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Maps a mode index to its fixed color int; the same mapping drives both the live preview and
	 * the saved value. Any index outside 0 to 6, for example 7, returns 0.
	 */
	private int setShareColorMode(int mode) {
		int i = 0;
		switch (mode) {
		case 0:
			i = 0xFFF1757F;
			break;
		case 1:
			i = 0xFF4DD0C8;
			break;
		case 2:
			i = 0xFFF9A167;
			break;
		case 3:
			i = 0xFFD1C752;
			break;
		case 4:
			i = 0xFF52D1A7;
			break;
		case 5:
			i = 0xFFA752D1;
			break;
        case 6:
            i = 0xFF52A6D1;
            break;
		}
		return i;
	}

	private void setClearImage() {
		imageSelect1.setBackgroundResource(R.drawable.derma_no);
		imageSelect2.setBackgroundResource(R.drawable.derma_no);
		imageSelect3.setBackgroundResource(R.drawable.derma_no);
		imageSelect4.setBackgroundResource(R.drawable.derma_no);
		imageSelect5.setBackgroundResource(R.drawable.derma_no);
		imageSelect6.setBackgroundResource(R.drawable.derma_no);
        imageSelect7.setBackgroundResource(R.drawable.derma_no);
	}

	/**
	 * Only sets the tick for the given index and never clears the others, so callers clear first.
	 * It also stores the index in int_mode and paints llHead with the mapped color.
	 */
	private void setImage(int color) {
		int_mode = color;
		if (color == 0)
			imageSelect1.setBackgroundResource(R.drawable.derma_select);
		else if (color == 1)
			imageSelect2.setBackgroundResource(R.drawable.derma_select);
		else if (color == 2)
			imageSelect3.setBackgroundResource(R.drawable.derma_select);
		else if (color == 3)
			imageSelect4.setBackgroundResource(R.drawable.derma_select);
		else if (color == 4)
			imageSelect5.setBackgroundResource(R.drawable.derma_select);
		else if (color == 5)
			imageSelect6.setBackgroundResource(R.drawable.derma_select);
        else if (color == 6)
            imageSelect7.setBackgroundResource(R.drawable.derma_select);
		int int_color = setShareColorMode(int_mode);
		llHead.setBackground(new ColorDrawable(int_color));
	}

	/**
	 * Expects both stored values to be decimal integer strings; Integer.parseInt throws
	 * NumberFormatException otherwise. setImage already paints the header from the mode, and the
	 * stored color is then applied over it; saveShareColor writes both together, so they normally
	 * agree.
	 */
	private void setImageColor() {
		String mode = SharePerfenceUtils.getInstance(this).getColorMode();
		setClearImage();
		int_mode = Integer.parseInt(mode);
		setImage(int_mode);
		String color = SharePerfenceUtils.getInstance(this).getColor();
		int int_color = Integer.parseInt(color);
		llHead.setBackground(new ColorDrawable(int_color));
	}

	/**
	 * A stored language mode of "0" selects the _ch string resources, and any other value selects
	 * the _en ones. The returned mode has equals called on it, so it must not be null.
	 */
	private void setLanguage() {
		String languageMode = SharePerfenceUtils.getInstance(this).getLanuageMode();
		if (languageMode.equals("0")) {
			colortilit.setText(R.string.color_title_ch);
			color1.setText(R.string.color_color1_ch);
			color2.setText(R.string.color_color2_ch);
			color3.setText(R.string.color_color3_ch);
			color4.setText(R.string.color_color4_ch);
			color5.setText(R.string.color_color5_ch);
			color6.setText(R.string.color_color6_ch);
            color7.setText(R.string.color_color7_ch);
		} else {
			colortilit.setText(R.string.color_title_en);
			color1.setText(R.string.color_color1_en);
			color2.setText(R.string.color_color2_en);
			color3.setText(R.string.color_color3_en);
			color4.setText(R.string.color_color4_en);
			color5.setText(R.string.color_color5_en);
			color6.setText(R.string.color_color6_en);
            color7.setText(R.string.color_color7_en);
		}
	}

}
