/*
 * Checks three settings screens that each write one choice to the shared preferences and to a
 * one-row table. choose drives a screen through a tap and OK and asserts that it closes. row reads
 * the table's single row as raw columns and fails unless there is exactly one, so a second choice
 * must replace the first rather than add a row. setUp gives each test a fresh install state.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.ColorMode;
import com.example.administrator.beikang.bean.LanguageMode;
import com.example.administrator.beikang.bean.WeightUnitMode;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.table.DbModel;

/** The colour, language and unit screens, each opened on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {
    private Application app;
    private SharePerfenceUtils prefs;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePerfenceUtils.getInstance(app);
    }

    /** Opens the screen, taps the choice, then OK; the screen closes. */
    private void choose(Class<? extends Activity> type, int choice) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        screen.findViewById(choice).performClick();
        screen.findViewById(R.id.login_ll_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The one row of the table, as column values. */
    private DbModel row(Class<?> table) throws Exception {
        // findDbModelAll returns values keyed by column name, so the assertions check the stored
        // column names as well as the values.
        List<DbModel> rows = DbUtils.create(app).findDbModelAll(Selector.from(table));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void colourChoiceIsStoredAndChangedInPlace() throws Exception {
        choose(DermaActivity.class, R.id.ll_color_3);
        // Modes are zero-based: the third colour row stores 2, the seventh 6.
        assertEquals("2", prefs.getColorMode());
        // The colour is an ARGB int written as a signed decimal string; 0xFFF9A167 becomes -417433
        // because its top bit is set.
        assertEquals("" + 0xFFF9A167, prefs.getColor());
        choose(DermaActivity.class, R.id.ll_color_7);
        assertEquals("6", prefs.getColorMode());
        assertEquals("" + 0xFF52A6D1, prefs.getColor());
        // row() passing after two picks shows the second choice replaced the first row.
        assertEquals("6", row(ColorMode.class).getString("color_mode"));
        assertEquals("" + 0xFF52A6D1, row(ColorMode.class).getString("color"));
    }

    @Test
    public void languageChoiceIsStored() throws Exception {
        choose(LanguageActivity.class, R.id.ll_language_2);
        // The second language row stores mode 1 and the name English.
        assertEquals("1", prefs.getLanuageMode());
        assertEquals("English", prefs.getLanuage());
        assertEquals("1", row(LanguageMode.class).getString("language_mode"));
        assertEquals("English", row(LanguageMode.class).getString("language"));
        Activity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        again.findViewById(R.id.login_ll_ok).performClick(); // OK without a tap keeps English
        assertEquals("1", prefs.getLanuageMode());
    }

    @Test
    public void weightUnitChoiceIsStored() throws Exception {
        // The unit screen reuses the ll_language_2 id for its second choice, which stores 斤.
        choose(WeightUnitActivity.class, R.id.ll_language_2);
        assertEquals("斤", prefs.getWeightUnit());
        assertEquals("斤", row(WeightUnitMode.class).getString("weightUnit"));
    }
}
