/*
 * Robolectric tests for the verse search screen, reached by submitting a keyword from the home or
 * chapter screen. The @Before hook holds back each background scan in the scans list, so a test
 * decides when the scan runs and can act before it: check the progress bar, press cancel, or
 * leave. runScan runs the oldest held scan, then settles the main looper so the results it posted
 * get delivered. The tests also cover no-match and unreadable-book endings, result filtering, and
 * favorite toggling on results.
 */
package com.soltatec.hollybible;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltatec.hollybible.util.BibleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.soltatec.hollybible.Screens.looksFavorite;
import static com.soltatec.hollybible.Screens.pick;
import static com.soltatec.hollybible.Screens.rows;
import static com.soltatec.hollybible.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets all result rows be laid out and counted by rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SearchActivityTest {

    /**
     * Package-private so FavoriteActivityTest can assert the same row.
     */
    static final String HABAKKUK_2_4 = "Habakkuk 2:4 Behold, his soul which is lifted up is not upright in him: but the just shall live by his faith.";
    private static final String TITUS_3_15 = "Titus 3:15 All that are with me salute thee. Greet them that love us in the faith. Grace be with you all. Amen.";

    /** The search engine's scans, held until a test runs them. */
    private final List<Runnable> scans = new ArrayList<>();

    @Before
    public void holdScans() {
        // JUnit makes a fresh instance for each test, so every test starts with an empty scans
        // list.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
    }

    /** Starts the search screen that a submit opened. */
    static SearchActivity start(Intent intent) {
        // setup takes the activity through create, start and resume, which queues the scan in
        // scans.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Submits a keyword in the home screen's search box. */
    static Intent submitFromHome(String keyword) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((SearchView) main.findViewById(R.id.action_search)).setQuery(keyword, true);
        // A submit with true only records the SearchActivity intent; start turns it into a screen.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the engine's scan, then what it handed on to the main thread. */
    private void runScan() {
        // Throws if no scan was queued, which also shows the activity really started one.
        scans.remove(0).run();
        settle();
    }

    private static boolean barShown(SearchActivity activity) {
        // The progress bar counts as shown while the action bar shows its custom view.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0;
    }

    @Test
    public void homeSubmitListsEveryVerseWithKeywordWhileProgressBarAdvances() {
        // The scan has not run yet, so the bar is visible at progress 0.
        SearchActivity activity = start(submitFromHome("FAITH"));
        assertTrue(barShown(activity));
        ProgressBar progress = activity.findViewById(R.id.search_bar_view_progress);
        assertEquals(0, progress.getProgress());

        scans.remove(0).run();
        // One main-thread task alone moves progress to 33; settle runs the rest, reaching 100, and
        // the bar is hidden.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(33, progress.getProgress());
        settle();
        assertEquals(100, progress.getProgress());
        assertFalse(barShown(activity));

        List<String> rows = rows((RecyclerView) activity.findViewById(R.id.search_content));
        // Three verses contain "FAITH" in any case, listed in book order: Habakkuk, then two from
        // Titus.
        assertEquals(3, rows.size());
        assertEquals(HABAKKUK_2_4, rows.get(0));
        assertTrue(rows.get(1).startsWith("Titus 1:1 Paul, a servant of God"));
        assertEquals(TITUS_3_15, rows.get(2));
    }

    @Test
    public void chapterSubmitSearchesThatBookOnly() {
        // Grid index 2 is Titus, so a submit from its chapter screen searches Titus only.
        DetailsActivity details = DetailsActivityTest.openBook(2);
        ((SearchView) details.findViewById(R.id.action_search)).setQuery("faith", true);
        SearchActivity activity = start(shadowOf(details).getNextStartedActivity());
        runScan();

        List<String> rows = rows((RecyclerView) activity.findViewById(R.id.search_content));
        // Two matches, both in Titus; the whole-Bible search had three.
        assertEquals(2, rows.size());
        assertEquals(TITUS_3_15, rows.get(1));
    }

    @Test
    public void cancelButtonStopsTheSearch() {
        SearchActivity activity = start(submitFromHome("faith"));
        // Cancelling before the held scan runs hides the bar straight away.
        activity.findViewById(R.id.search_bar_view_cancel).performClick();
        assertFalse(barShown(activity));

        // The scan still runs afterwards, yet nothing is listed and the screen finishes.
        runScan();
        assertEquals(0, rows((RecyclerView) activity.findViewById(R.id.search_content)).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMatchToastsKeywordOnceAndCloses() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, submitFromHome("zebra")).setup();
        runScan();
        assertEquals("No verse holds \"zebra\"", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        // Taking the screen through pause, stop and destroy adds no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingBeforeTheSearchEndsStopsItWithNoToast() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, submitFromHome("zebra")).setup();
        // Back and destroy come before the scan runs, so its later result must not toast.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        runScan();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bookThatCannotBeReadEndsTheSearchWithNoMatch() {
        // Book 9 is the target, and the assertions show the search ends as if nothing matched.
        Intent intent = submitFromHome("faith").putExtra(BibleUtil.SEARCH_TARGET_BOOK, 9);
        SearchActivity activity = start(intent);
        runScan();
        assertEquals("No verse holds \"faith\"", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchBoxFiltersResultsByVerseText() {
        SearchActivity activity = start(submitFromHome("faith"));
        runScan();
        RecyclerView list = activity.findViewById(R.id.search_content);
        SearchView searchView = activity.findViewById(R.id.action_search);

        // Filtering works on the results already listed and ignores case: only Titus 1:1 holds
        // "elect".
        searchView.setQuery("Elect", false);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Titus 1:1"));

        // the book name is not the verse's text
        searchView.setQuery("Titus", false);
        assertEquals(0, rows(list).size());

        searchView.setQuery("", false);
        assertEquals(3, rows(list).size());
    }

    @Test
    public void longPressOnResultTogglesItsFavoriteLook() {
        SearchActivity activity = start(submitFromHome("faith"));
        runScan();
        RecyclerView list = activity.findViewById(R.id.search_content);
        rows(list);
        // The first result is Habakkuk 2:4, whose key is "1,2,4".
        TextView content = list.getChildAt(0).findViewById(R.id.search_view_content);
        assertFalse(looksFavorite(content));

        list.getChildAt(0).performLongClick();
        pick("Add to favorites");
        // Adding from a result stores the same key format that the chapter screen uses.
        assertTrue(BibleUtil.isFavorite(activity, "1,2,4"));
        rows(list);
        assertTrue(looksFavorite((TextView) list.getChildAt(0).findViewById(R.id.search_view_content)));

        list.getChildAt(0).performLongClick();
        pick("Remove from favorites");
        assertFalse(BibleUtil.isFavorite(activity, "1,2,4"));
        rows(list);
        assertFalse(looksFavorite((TextView) list.getChildAt(0).findViewById(R.id.search_view_content)));
    }
}
