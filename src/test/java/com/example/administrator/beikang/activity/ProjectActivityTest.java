/*
 * Checks the metric manager that decides which charts the analysis pager shows. A metric tapped in
 * the drag-and-drop grid moves to the tiles row, a tile tapped moves back to the end, and a
 * long-press drag reorders the grid. Once the manager is destroyed and AnalyzeActivity.onScreen
 * runs, the pager follows the grid's items, with four pages beyond the metric count in both tests.
 * The main looper is idled after each step so work posted by clicks and drags has run before views
 * are counted.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.view.LineBreakLayout;
import com.example.administrator.beikang.view.cooldraganddrop.CoolDragAndDropGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Sets up analysis data for user -1 before any screen opens.
        AnalysisRows.user("-1");
    }

    private static void touch(View v, int action, View at) {
        // The event is placed at the centre of the target child, in its parent's coordinates, and
        // the parent is the view the event is dispatched to.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Obtained events come from a pool and are recycled once dispatched.
        e.recycle();
    }

    @Test
    public void theManagersChoiceReachesTheAnalysisPager() {
        // The manager is reached from the analysis tab's right button so it runs with the intent
        // that screen builds.
        ActivityController<AnalyzeActivity> analyze = Robolectric.buildActivity(AnalyzeActivity.class).setup();
        analyze.get().findViewById(R.id.ll_right).performClick();
        Intent next = shadowOf(analyze.get()).getNextStartedActivity();
        // The analysis screen is paused while the manager is on top and resumed once it is gone.
        analyze.pause();
        ActivityController<ProjectActivity> project = Robolectric.buildActivity(ProjectActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CoolDragAndDropGridView grid = (CoolDragAndDropGridView) project.get().findViewById(R.id.coolDragAndDropGridView);
        LineBreakLayout tiles = (LineBreakLayout) project.get().findViewById(R.id.xiangmuguanli_select_up);
        // All 13 metrics start in the grid, with no tiles.
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals(0, tiles.getChildCount());

        // tap Weight: it leaves the grid and becomes a tile
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("Weight", ((TextView) tiles.getChildAt(0)).getText().toString());

        // long-press Fat and drop it on BMI
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        // Waiting past the long-press timeout turns the press into a drag; the extra 500 ms leaves
        // room for the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        // With Weight gone from the grid, BMI sits at index 0 and Fat at index 1, so Fat is moved
        // onto BMI's place.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();

        // tap the tile: Weight comes back at the end
        tiles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Weight leaves the tiles, which are now empty.
        assertEquals(0, tiles.getChildCount());
        project.pause().stop().destroy();

        analyze.resume();
        analyze.get().onScreen(); // what MainActivity does when the tab shows again
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) analyze.get().findViewById(R.id.view_page);
        // 13 metrics again, plus the four further pages.
        assertEquals(13 + 4, pager.getAdapter().getCount());
        // Fat now comes before BMI, the order the drag left.
        assertEquals("[Fat, BMI]", AnalysisRows.titles(pager, 2));
        // Page 12 is the 13th metric, Weight, at the end after its removal and return.
        pager.setCurrentItem(12); // the last title: Weight, charted in kg
        assertEquals("kg", ((TextView) analyze.get().findViewById(R.id.unit)).getText().toString());
    }

    /** The manager opened from this analysis tab: taps the first grid item, or the first tile, n times. */
    private static void manage(ActivityController<AnalyzeActivity> analyze, boolean fromGrid, int n) {
        ActivityController<ProjectActivity> project = Robolectric.buildActivity(ProjectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CoolDragAndDropGridView grid = (CoolDragAndDropGridView) project.get().findViewById(R.id.coolDragAndDropGridView);
        LineBreakLayout tiles = (LineBreakLayout) project.get().findViewById(R.id.xiangmuguanli_select_up);
        // Each pass takes grid item 0 or tile 0, so n passes remove or restore the first n items
        // in order.
        for (int i = 0; i < n; i++) {
            if (fromGrid) {
                grid.performItemClick(grid.getChildAt(0), 0, 0);
            } else {
                tiles.getChildAt(0).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        project.pause().stop().destroy();
        // onScreen is called by hand after the manager is destroyed, as MainActivity would when
        // the tab shows again.
        analyze.get().onScreen();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removingEveryMetricLeavesAnEmptyPagerAndMetricsAddedBackChart() {
        ActivityController<AnalyzeActivity> analyze = Robolectric.buildActivity(AnalyzeActivity.class).setup();
        manage(analyze, true, 13);
        ViewPager pager = (ViewPager) analyze.get().findViewById(R.id.view_page);
        // With all 13 metrics moved to tiles the pager has no pages at all, not even the four
        // further ones, and a toast is shown.
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(analyze.get().getString(R.string.analyze_huit_ch), ShadowToast.getTextOfLatestToast());

        analyze = Robolectric.buildActivity(AnalyzeActivity.class).setup(); // the next start, with no metric
        // The first two tiles come back in their order of removal, Weight then BMI.
        manage(analyze, false, 2);
        pager = (ViewPager) analyze.get().findViewById(R.id.view_page);
        assertEquals(2 + 4, pager.getAdapter().getCount());
        // Paging away and back makes the unit label be read after a change to page 0, Weight,
        // charted in kg.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals("[Weight, BMI]", AnalysisRows.titles(pager, 2));
        assertEquals("kg", ((TextView) analyze.get().findViewById(R.id.unit)).getText().toString());
    }
}
