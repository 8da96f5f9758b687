/*
 * Robolectric tests for the home screen. They check the book grid and how its search box filters
 * by name, that a version item in the drawer saves the version and restarts the screen in that
 * language, and that Back closes an open drawer before leaving.
 */
package com.soltatec.hollybible;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.soltatec.hollybible.util.BibleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.soltatec.hollybible.Screens.rows;
import static com.soltatec.hollybible.Screens.backClosesOpenDrawerBeforeLeaving;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gridShowsBooksAndSearchBoxFiltersThemByName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = activity.findViewById(R.id.book_content);
        // Books appear in this order on the default English version.
        assertEquals("[Habakkuk, Haggai, Titus]", rows(grid).toString());

        SearchView searchView = activity.findViewById(R.id.action_search);
        // "HA" matches Habakkuk and Haggai but not Titus, whatever the case.
        searchView.setQuery("HA", false);
        assertEquals("[Habakkuk, Haggai]", rows(grid).toString());

        // only the name is matched, not the link code or the chapter range of the entry
        searchView.setQuery("1~3", false);
        assertEquals("[]", rows(grid).toString());
        searchView.setQuery("", false);
        assertEquals("[Habakkuk, Haggai, Titus]", rows(grid).toString());
    }

    @Test
    public void versionItemSavesVersionAndRecreatesScreenInIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // With no version saved yet, the English item is the checked one.
        assertEquals(R.id.nav_menu_bysb, navigationView.getCheckedItem().getItemId());

        // The French item stores "fr", finishes this screen and starts a new MainActivity.
        navigationView.getMenu().performIdentifierAction(R.id.nav_menu_kbnt, 0);
        assertEquals("fr", BibleUtil.findBibleVersion(activity));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the recorded intent stands in for the restart, and the new screen reads
        // the saved "fr".
        MainActivity french = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("[Habacuc, Aggée, Tite]", rows((RecyclerView) french.findViewById(R.id.book_content)).toString());
        navigationView = french.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_menu_kbnt, navigationView.getCheckedItem().getItemId());
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        backClosesOpenDrawerBeforeLeaving(Robolectric.setupActivity(MainActivity.class));
    }
}
