/*
 * Robolectric tests for the book reading screen, each reached the way a user gets there: openBook
 * taps a cell in the home grid, takes the intent that MainActivity tried to start, and builds
 * DetailsActivity from it. page fetches the RecyclerView of the chapter the pager currently shows,
 * and header flattens the book name and tab titles into one string. The tests check chapter tabs
 * and verse rows, switching books from the drawer, filtering a chapter with the search box, and
 * Back closing the drawer before leaving.
 */
package com.soltatec.hollybible;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.soltatec.hollybible.Screens.rows;
import static com.soltatec.hollybible.Screens.settle;
import static com.soltatec.hollybible.Screens.backClosesOpenDrawerBeforeLeaving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens.rows counts only the children the RecyclerView has laid out, so the tall screen lets a
 * whole chapter's rows fit and be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DetailsActivityTest {

    /** Opens a book as a tap on its cell in the home grid does. */
    static DetailsActivity openBook(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.book_content);
        // rows settles and lays out the grid, so getChildAt(position) finds a cell to click.
        rows(grid);
        grid.getChildAt(position).performClick();
        // Robolectric records started activities instead of launching them, so the book is opened
        // by replaying that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Lets the pager create and bind its chapter fragments before a test reads them.
        settle();
        return activity;
    }

    /** The list of the chapter page that the pager shows. */
    static RecyclerView page(DetailsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.verse_content);
        // The cast holds only while each chapter fragment's root view is the verse list itself.
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String header(DetailsActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.chapter_content);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        // For Haggai with two chapters this yields "Haggai [1, 2]": the book name, then the List's
        // toString of the tab titles.
        return ((TextView) activity.findViewById(R.id.book_content)).getText() + " " + titles;
    }

    @Test
    public void tapOnBookShowsItsChapterTabsWithTitlesAndNumberedVerses() {
        DetailsActivity activity = openBook(1);
        assertEquals("Haggai [1, 2]", header(activity));
        List<String> rows = rows(page(activity));
        // Four rows: a section heading at index 0, then verses whose rows begin with their number,
        // such as verse 5 at index 2.
        assertEquals(4, rows.size());
        assertEquals("Build the house", rows.get(0));
        assertEquals("5 Now therefore thus saith the LORD of hosts; Consider your ways.", rows.get(2));

        ((ViewPager) activity.findViewById(R.id.verse_content)).setCurrentItem(1, false);
        settle();
        rows = rows(page(activity));
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).startsWith("9 The glory of this latter house"));
    }

    @Test
    public void bookPickedInDrawerReplacesNameAndTabs() {
        DetailsActivity activity = openBook(2);
        TabLayout tabs = activity.findViewById(R.id.chapter_content);
        // Moving off the first tab first makes the reset to tab 0 after the book switch
        // observable.
        tabs.getTabAt(2).select();
        settle();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Fires the drawer item whose id is 1; the assertions below give the book it must load.
        navigationView.getMenu().performIdentifierAction(1, 0);
        settle();
        assertEquals("Habakkuk [1, 2, 3]", header(activity));
        assertEquals(0, tabs.getSelectedTabPosition());
        List<String> rows = rows(page(activity));
        assertEquals(4, rows.size());
        assertEquals("The prophet's complaint", rows.get(0));
        assertTrue(rows.get(3).startsWith("3 Why dost thou shew me iniquity"));
    }

    @Test
    public void searchBoxFiltersChapterRowsByTitleTextOrNumber() {
        DetailsActivity activity = openBook(0);
        ((ViewPager) activity.findViewById(R.id.verse_content)).setCurrentItem(1, false);
        settle();
        RecyclerView list = page(activity);
        SearchView searchView = activity.findViewById(R.id.action_search);

        // Upper-case "VISION" still matches the heading "The vision" and a verse row, so the
        // filter ignores case.
        searchView.setQuery("VISION", false);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("The vision", rows.get(0));
        assertTrue(rows.get(1).startsWith("2 And the LORD answered me"));

        // "4" matches a single row, showing that a verse's number is matched as well as its text.
        searchView.setQuery("4", false);
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).endsWith("the just shall live by his faith."));

        searchView.setQuery("", false);
        assertEquals(4, rows(list).size());
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        backClosesOpenDrawerBeforeLeaving(openBook(0));
    }
}
