/*
 * Checks the analysis screen's figures and bar chart against readings and step hours stored
 * through AnalysisRows, which also makes the current user in setUp. Each test stores its rows
 * before building AnalyzeActivity. It then picks a metric by the pager's current item and a range
 * with the week, month and year buttons. Finally it reads the min and max labels or the bar
 * chart's data. Label figures are awaited rather than read once, while bar data is read straight
 * after a click.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.Item;
import com.example.administrator.beikang.view.MyBarChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Makes the user that every stored row below belongs to; it must exist before the screen
        // is built.
        AnalysisRows.user("-1");
    }

    private static void await(final TextView label, final String text) {
        TestSupport.await(() -> text.equals(label.getText().toString()));
    }

    @Test
    public void chartsTheRowsOfTheChosenMetricAndRange() throws Exception {
        // Two weights fall in the last week and one 20 days back, plus a newer deleted one that no
        // range may count.
        AnalysisRows.weight(2, "60.0", "0");
        AnalysisRows.weight(3, "62.0", "0");
        AnalysisRows.weight(20, "90.0", "0");
        AnalysisRows.weight(1, "100.0", "1");
        // Day 1 sums to 300 + 500 = 800 and day 3 has 1000. Days 9, 20 and 40 fill the wider
        // ranges, and the deleted 5000 must stay out.
        AnalysisRows.steps(1, 8, 300, "0");
        AnalysisRows.steps(1, 9, 500, "0");
        AnalysisRows.steps(3, 10, 1000, "0");
        AnalysisRows.steps(20, 10, 2000, "0");
        AnalysisRows.steps(9, 10, 5000, "0");
        AnalysisRows.steps(40, 10, 7000, "0");
        AnalysisRows.steps(1, 10, 5000, "1");

        AnalyzeActivity screen = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_page);
        TextView min = (TextView) screen.findViewById(R.id.text_min_data);
        TextView max = (TextView) screen.findViewById(R.id.text_max_data);
        assertEquals(13 + 4, pager.getAdapter().getCount());
        await(min, "0"); // the first chart: Fat, which these readings lack

        pager.setCurrentItem(0); // Weight: the mean of the week's days, and the change from before
        // The week's mean is (60.0 + 62.0) / 2 = 61.0, shown as both min and max; the deleted
        // 100.0 is left out.
        await(min, "61.0");
        assertEquals("61.0", max.getText().toString());
        assertEquals("kg", ((TextView) screen.findViewById(R.id.unit)).getText().toString());
        screen.findViewById(R.id.text_month).performClick();
        // Over 30 days the 90.0 reading joins: (60 + 62 + 90) / 3 = 70.67, shown as 70.7.
        await(min, "70.7");
        screen.findViewById(R.id.text_year).performClick();
        await(min, "60.0");
        assertEquals("90.0", max.getText().toString());

        screen.findViewById(R.id.text_week).performClick();
        pager.setCurrentItem(9); // step: the bar chart of daily sums, total and mean
        MyBarChartView bars = (MyBarChartView) screen.findViewById(R.id.my_biao);
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.my_chart).getVisibility());
        // The last bar is today and each bar before it is one day earlier: 1000 three days back
        // and 800 yesterday. Max shows the total 1800, and min the mean over the two days with
        // steps.
        assertEquals(Arrays.asList(0, 0, 0, 1000, 0, 800, 0), bars.getData());
        assertEquals("1800", max.getText().toString());
        assertEquals("900", min.getText().toString());
        screen.findViewById(R.id.text_month).performClick(); // bars of five days, the newest ending today
        // Each bar sums five days counted back from today. Days 0-4 give 800 + 1000 = 1800, days
        // 5-9 give the 5000, days 20-24 give the 2000, and the total is 8800.
        assertEquals(Arrays.asList(0, 0, 2000, 0, 0, 5000, 1800), bars.getData());
        assertEquals("8800", max.getText().toString());
        screen.findViewById(R.id.text_year).performClick(); // 39 days from the first row: bars of six
        // Each bar covers six days counted back from today: days 0-5 give 1800, 6-11 give 5000,
        // 18-23 give 2000, and 36-41 hold the 7000 from day 40.
        assertEquals(Arrays.asList(7000, 0, 0, 2000, 0, 5000, 1800), bars.getData());

        screen.findViewById(R.id.ll_left).performClick();
        assertEquals(DataRecordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewCountryReseedsTheTitlesInItsLanguageAndTheyStillMatch() throws Exception {
        AnalyzeActivity english = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        await((TextView) english.findViewById(R.id.text_min_data), "0");
        // The English screen above already stored the titles. Building again in Chinese must
        // replace them rather than add to them, which leaves 13 Item rows.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        AnalyzeActivity screen = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        await((TextView) screen.findViewById(R.id.text_min_data), "0");
        assertEquals(13, AnalysisRows.db().findAll(Selector.from(Item.class)).size());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_page);
        TextView unit = (TextView) screen.findViewById(R.id.unit);
        assertEquals("[体重, BMI]", AnalysisRows.titles(pager, 2));
        assertEquals("%", unit.getText().toString()); // the first chart: 脂肪
        pager.setCurrentItem(0);
        assertEquals("kg", unit.getText().toString()); // 体重
        pager.setCurrentItem(9);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_biao).getVisibility()); // 步行步数
        screen.findViewById(R.id.text_year).performClick(); // no step rows yet
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), ((MyBarChartView) screen.findViewById(R.id.my_biao)).getData());
    }

    @Test
    public void readingsWithoutTheFigureStayOutOfItsChart() throws Exception {
        // Fat is empty, 0.0 or 20.0. Only the 20.0 day counts towards the mean, so min and max
        // both read 20.0.
        fat(AnalysisRows.weight(4, "61.0", "0"), "");
        fat(AnalysisRows.weight(3, "61.0", "0"), "0.0"); // a weight-only reading
        fat(AnalysisRows.weight(2, "60.0", "0"), "20.0");

        AnalyzeActivity screen = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        TextView min = (TextView) screen.findViewById(R.id.text_min_data);
        await(min, "20.0"); // the first chart: Fat, the mean of the days with a figure
        assertEquals("20.0", ((TextView) screen.findViewById(R.id.text_max_data)).getText().toString());
        // Clearing the label stops the next await from passing on the old value, since the month
        // figure is also 20.0.
        min.setText("");
        screen.findViewById(R.id.text_month).performClick();
        await(min, "20.0");
    }

    @Test
    public void aRangeWithoutReadingsShowsNoFigures() throws Exception {
        AnalysisRows.weight(40, "58.0", "0");

        AnalyzeActivity screen = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_page);
        TextView min = (TextView) screen.findViewById(R.id.text_min_data);
        await(min, "0");
        pager.setCurrentItem(0); // Weight
        screen.findViewById(R.id.text_year).performClick();
        await(min, "58.0");
        // The only reading is 40 days old, so the month range has no figure and shows 0.
        screen.findViewById(R.id.text_month).performClick(); // nothing in the last 30 days
        await(min, "0");
        screen.findViewById(R.id.text_year).performClick();
        await(min, "58.0");
        // The reading stores weight only, so BMI shows 0 as well.
        pager.setCurrentItem(1); // BMI, which the reading lacks
        await(min, "0");
    }

    private static void fat(Data reading, String fat) throws Exception {
        reading.setFat(fat);
        // Updates only the fat column of the row with this time; each reading sits on its own day,
        // so the match is unique.
        AnalysisRows.db().update(reading, WhereBuilder.b("time", "=", reading.getTime()), "fat");
    }
}
