/*
 * Checks the history screen, which shows one list per metric switched by the horizontal tabs, with
 * steps shown first. Rows are stored through AnalysisRows for a signed-in user before the screen
 * is built, and the list is read from its visible children after the main looper is idled. Tapping
 * a row reveals its delete button. Deleting marks the rows deleted, sends them to the TestSupport
 * backend and then marks them sent, which the tests await in the database.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;

@RunWith(RobolectricTestRunner.class)
public class DataRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Signs in and makes that account's user current, so the deletions below are uploaded to
        // the backend.
        AnalysisRows.user(TestSupport.signedIn("a@b.cn", "secret1"));
    }

    private static String text(ListView list, int row, int id) {
        // row is a visible child index, so it matches the adapter position only while the list is
        // scrolled to its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Object find(Selector s) {
        try {
            return AnalysisRows.db().findFirst(s);
        } catch (Exception e) {
            // Wraps the checked exception so the lookup can run inside the lambdas passed to
            // TestSupport.await.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void historyListsReadingsWithTheirChangesAndDeletesOne() throws Exception {
        AnalysisRows.weight(3, "61.0", "0");
        Data newest = AnalysisRows.weight(1, "60.5", "0");
        AnalysisRows.weight(2, "99.0", "1");
        AnalysisRows.steps(1, 8, 300, "0");
        AnalysisRows.steps(1, 9, 500, "0");
        AnalysisRows.steps(2, 10, 1000, "0");
        AnalysisRows.steps(3, 8, 700, "1"); // deleted before, as a sync brings it down

        DataRecordActivity screen = Robolectric.buildActivity(DataRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.dataChangeListView);
        shadowOf(Looper.getMainLooper()).idle();
        // steps first: a row per day, newest first, with its sum, km and kcal
        assertEquals(2, list.getAdapter().getCount());
        // The day's distance and energy are derived from its 800 steps, and each label is matched
        // exactly as the screen writes it, kacl included.
        assertEquals("800", text(list, 0, R.id.measuring_record_item_hour));
        assertEquals("0.5km", text(list, 0, R.id.measuring_record_item_weight));
        assertEquals("32.0kacl", text(list, 0, R.id.measuring_record_item_result));

        HorizontalListView tabs = (HorizontalListView) screen.findViewById(R.id.horizontalListView);
        // Tab 1 lists weights newest first, and the deleted 99.0 reading is left out.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("60.5", text(list, 0, R.id.measuring_record_item_weight));
        // The change is the difference from the next older reading, 61.0 against 60.5.
        assertEquals("0.5", text(list, 0, R.id.measuring_record_item_add_weight));
        assertEquals("61.0", text(list, 1, R.id.measuring_record_item_weight));

        // tap the row, then its delete button
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        View delete = list.getChildAt(0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("61.0", text(list, 0, R.id.measuring_record_item_weight));
        // Selects the deleted reading by its time, which is unique among the stored rows, since it
        // is no longer in the list to read from.
        final Selector row = Selector.from(Data.class).where("time", "=", newest.getTime());
        // marked deleted, uploaded (logged in), and then marked uploaded
        TestSupport.await(() -> "1".equals(((Data) find(row)).getType()));
        // The type only turns to 1 after the upload, so waiting on it first keeps the is_delete
        // and backend checks from running early.
        assertEquals("1", ((Data) find(row)).getIs_delete());
        assertEquals(1, TestSupport.backend().records("weight").size());
        assertTrue(TestSupport.backend().records("weight").get(0).deleted());

        // the step day: same gesture
        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<StepTimeHourEntity> hours = AnalysisRows.db().findAll(Selector.from(StepTimeHourEntity.class).where("is_delete", "=", "1"));
        assertEquals(3, hours.size()); // that day's two hours and the one deleted before
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1000", text(list, 0, R.id.measuring_record_item_hour));

        // the last step day too, then a body metric and back to steps: none left, no weight rows
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // Switching away and back reloads the steps list, which must stay empty rather than keep
        // the weight rows the other tab showed.
        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRowAboveOneWithoutTheFigureShowsNoChange() throws Exception {
        Data older = AnalysisRows.weight(2, "61.0", "0");
        Data newest = AnalysisRows.weight(1, "60.5", "0");
        older.setFat("");
        newest.setFat("20.5");
        AnalysisRows.db().update(older, WhereBuilder.b("time", "=", older.getTime()), "fat");
        AnalysisRows.db().update(newest, WhereBuilder.b("time", "=", newest.getTime()), "fat");

        DataRecordActivity screen = Robolectric.buildActivity(DataRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.dataChangeListView);
        HorizontalListView tabs = (HorizontalListView) screen.findViewById(R.id.horizontalListView);
        // Tab 3 is fat: the newest reading has 20.5, and the older one has an empty figure.
        tabs.performItemClick(tabs.getChildAt(3), 3, 3); // fat
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20.5", text(list, 0, R.id.measuring_record_item_weight));
        // With no figure below it, the change reads 0.0 instead of a difference against an empty
        // value.
        assertEquals("0.0", text(list, 0, R.id.measuring_record_item_add_weight));
        // The empty figure is shown as stored.
        assertEquals("", text(list, 1, R.id.measuring_record_item_weight));
    }

    @Test
    public void anOpenDeleteButtonStaysWithItsDayWhileTheListScrolls() throws Exception {
        for (int day = 1; day <= 30; day++) {
            // Thirty step days with one hour each and 100 * day steps, so day 1 holds 100 and day
            // 30 holds 3000.
            AnalysisRows.steps(day, 10, 100 * day, "0");
        }
        DataRecordActivity screen = Robolectric.buildActivity(DataRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.dataChangeListView);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the delete button on the top row, which is day 1.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();

        scroll(list, 40); // the open row's view now shows a later day
        // Forty 100 px steps reach the end of the 30 rows.
        assertEquals(29, list.getLastVisiblePosition());
        // The recycled view that held the open button now shows another day, so no visible row may
        // show a delete button.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.delete).getVisibility());
        }
        scroll(list, -40);
        View delete = list.getChildAt(0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // deleting it marks only that day's hours as sent; the other days wait for the upload
        delete.performClick();
        // Day 1 is the only day with 100 steps, which gives its stored date string.
        String day1 = ((StepTimeHourEntity) find(Selector.from(StepTimeHourEntity.class).where("step_count", "=", 100))).getDate();
        final Selector deleted = Selector.from(StepTimeHourEntity.class).where("date", "=", day1);
        TestSupport.await(() -> "1".equals(((StepTimeHourEntity) find(deleted)).getType()));
        // 29 is the 30 days of one hour row each, minus day 1.
        assertEquals(29, AnalysisRows.db().findAll(Selector.from(StepTimeHourEntity.class).where("type", "=", "0")).size());
    }

    /** The finger moves the list by steps of 100 px (positive: on to later rows). */
    private static void scroll(ListView list, int steps) {
        // Idling after each 100 px step lets the list lay out and recycle its rows before the next
        // scroll.
        for (int i = 0; i < Math.abs(steps); i++) {
            list.scrollListBy(steps > 0 ? 100 : -100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
