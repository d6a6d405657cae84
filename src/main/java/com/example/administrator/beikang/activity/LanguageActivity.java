/*
 * Lets the user pick Chinese or English and saves the choice. onCreate binds the views, opens the
 * database and paints the header from the saved color. setLanguage then reads the saved language
 * mode into int_mode and sets the title, OK text and tick. Clicking a language row clears both
 * ticks and calls setImage, which records the index and switches the labels at once as a preview.
 * The OK row calls saveShareLanguage, which stores the mode and its label in preferences and in
 * the LanguageMode row with id 1, and then the screen closes.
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
import com.example.administrator.beikang.bean.LanguageMode;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

public class LanguageActivity extends Activity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView Texttop;
	private TextView Textok;
	private LinearLayout llHead;
	private LinearLayout lllanguage1;
	private LinearLayout lllanguage2;
	private ImageView imageSelect1;
	private ImageView imageSelect2;
	private LinearLayout loginLlOk;
	/**
	 * Index of the chosen language, 0 or 1. setLanguage replaces this initial value from
	 * preferences before any click.
	 */
	private int int_mode = 0;
	private List<ColorMode> listColorMode = new ArrayList<>();
	private DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		HuiBaoApp.getInstance().addActiivty(this);
		TCAgent.setReportUncaughtExceptions(true);
		findViews();
		db = DbUtils.create(this);
		setImageColor();
		setLanguage();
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
		loginLlOk.setOnClickListener(this);
		lllanguage1.setOnClickListener(this);
		lllanguage2.setOnClickListener(this);
	}

	/**
	 * Back leaves without saving, so a previewed language is dropped. ll_language_1 is index 0 and
	 * ll_language_2 is index 1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
            finish();
			break;
		case R.id.login_ll_ok:
			saveShareLanguage(int_mode);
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

	/**
	 * Follows the same insert-or-update as the color screen: look up the LanguageMode row with id
	 * 1, insert one if it is missing, otherwise update it. Database errors are printed and
	 * swallowed after the preference values are already written.
	 */
	private void saveShareLanguage(int mode) {
		LanguageMode languageMode = new LanguageMode();
		SharePerfenceUtils.getInstance(this).setLanuageMode("" + mode);
		String language = setShareLanguageMode(mode);
		SharePerfenceUtils.getInstance(this).setLanuage(language + "");
		languageMode.setLanguage(language);
		languageMode.setLanguage_mode(""+mode);
		LanguageMode u = null;
		try {
			u = db.findFirst(Selector.from(LanguageMode.class).where("id", "=", "1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(u==null){
			try {
				db.save(languageMode);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			try {
				db.update(languageMode,WhereBuilder.b("id", "=", "1"));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Index 1 gives "English"; index 0 and any other value give the label for index 0.
	 */
	private String setShareLanguageMode(int mode) {
		String s = null;
		switch (mode) {
		case 0:
			s = "中国";
			break;
		case 1:
			s = "English";
			break;
		default:
			s = "中国";
		}
		return s;
	}

	/**
	 * The index is passed as a string to setTextLanguage, so 0 picks the Chinese resources and 1
	 * picks the English ones.
	 */
	private void setImage(int mode) {
		int_mode = mode;
		if (mode == 0)
			imageSelect1.setBackgroundResource(R.drawable.derma_select);
		else if (mode == 1)
			imageSelect2.setBackgroundResource(R.drawable.derma_select);
		setTextLanguage(mode + "");
	}

	private void setClearImage() {
		imageSelect1.setBackgroundResource(R.drawable.derma_no);
		imageSelect2.setBackgroundResource(R.drawable.derma_no);
	}

	/**
	 * The stored color must be a decimal integer string, as the color screen writes it;
	 * Integer.parseInt throws otherwise.
	 */
	private void setImageColor() {
		final String color = SharePerfenceUtils.getInstance(this).getColor();
		final int int_color = Integer.parseInt(color);
		llHead.setBackground(new ColorDrawable(int_color));
	}

	private void setLanguage() {
		String lmode = SharePerfenceUtils.getInstance(this).getLanuageMode();
		// Any stored value other than "0" is treated as index 1, which matches the else branch in
		// setTextLanguage.
		int_mode = lmode.equals("0") ? 0 : 1;
		setTextLanguage(lmode);
	}

	/**
	 * Besides setting the texts, this sets the tick for the matching row but clears neither tick,
	 * so callers clear first when switching.
	 */
	private void setTextLanguage(String languageMode) {
		if (languageMode.equals("0")) {
			Texttop.setText(R.string.language_title_ch);
			Textok.setText(R.string.ok_ch);
			imageSelect1.setBackgroundResource(R.drawable.derma_select);
		} else {
			Texttop.setText(R.string.language_title_en);
			Textok.setText(R.string.ok_en);
			imageSelect2.setBackgroundResource(R.drawable.derma_select);
		}

	}

}
