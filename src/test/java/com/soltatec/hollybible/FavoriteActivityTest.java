/*
 * Robolectric tests for the favorites screen and for adding and removing favorites by long press.
 * openFavorites stores favorites under two versions and opens the list from the home drawer, so
 * both the version filter and the sort order are covered. The tests also cover the search box, the
 * delete-all action, and removing one favorite by long press. Favorite keys are strings such as
 * "1,2,4", which the asserted rows show as Habakkuk 2:4.
 */
package com.soltatec.hollybible;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.soltatec.hollybible.util.BibleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.soltatec.hollybible.Screens.looksFavorite;
import static com.soltatec.hollybible.Screens.pick;
import static com.soltatec.hollybible.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class FavoriteActivityTest {

    /**
     * Also the row that the key "3,1,1" produces.
     */
    private static final String TITUS_1_1 = "Titus 1:1 Paul, a servant of God, and an apostle of Jesus Christ, according to the faith of God's elect, and the acknowledging of the truth which is after godliness;";

    /** Saves two English favorites, the newest first, and a French one, then opens the drawer's Favorites. */
    private static FavoriteActivity openFavorites() {
        // The saved version at the moment of adding decides which version a favorite belongs to,
        // so "2,1,5" goes under "fr" and the next two go under "en".
        BibleUtil.saveBibleVersion(RuntimeEnvironment.getApplication(), "fr");
        BibleUtil.addFavorite(RuntimeEnvironment.getApplication(), "2,1,5");
        BibleUtil.saveBibleVersion(RuntimeEnvironment.getApplication(), "en");
        BibleUtil.addFavorite(RuntimeEnvironment.getApplication(), "1,2,4");
        BibleUtil.addFavorite(RuntimeEnvironment.getApplication(), "3,1,1");
        return startFromDrawer();
    }

    /** Opens the screen from the home drawer's Favorites item. */
    static FavoriteActivity startFromDrawer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_menu_favorite, 0);
        // The drawer item's launch is only recorded, so the screen is built from the captured
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
    }

    private static RecyclerView list(FavoriteActivity activity) {
        return activity.findViewById(R.id.favorite_content);
    }

    @Test
    public void longPressOnVerseAddsAndRemovesItsFavorite() {
        DetailsActivity activity = DetailsActivityTest.openBook(0);
        RecyclerView list = DetailsActivityTest.page(activity);
        rows(list);
        // Child 2 is the verse row whose key becomes "1,1,2" below.
        assertFalse(looksFavorite((TextView) list.getChildAt(2).findViewById(R.id.verse_content)));

        list.getChildAt(2).performLongClick();
        pick("Add to favorites");
        // findFavoritesArray lists stored keys; with only one added, it sits at index 0.
        assertEquals("1,1,2", BibleUtil.findFavoritesArray(activity)[0]);
        // rows settles and rebinds, so the row shows the new look before it is checked.
        rows(list);
        assertTrue(looksFavorite((TextView) list.getChildAt(2).findViewById(R.id.verse_content)));

        list.getChildAt(2).performLongClick();
        pick("Remove from favorites");
        assertEquals(0, BibleUtil.findFavoritesArray(activity).length);
        rows(list);
        assertFalse(looksFavorite((TextView) list.getChildAt(2).findViewById(R.id.verse_content)));
    }

    @Test
    public void drawerItemListsSortedFavoritesOfTheSelectedVersion() {
        // Only the two "en" favorites show. Habakkuk 2:4 ("1,2,4") comes before Titus 1:1
        // ("3,1,1") even though it was added first, so the rows are ordered by key, not by time
        // added.
        List<String> rows = rows(list(openFavorites()));
        assertEquals(2, rows.size());
        assertEquals(SearchActivityTest.HABAKKUK_2_4, rows.get(0));
        assertEquals(TITUS_1_1, rows.get(1));
    }

    @Test
    public void searchBoxFiltersFavoritesByVerseText() {
        FavoriteActivity activity = openFavorites();
        SearchView searchView = activity.findViewById(R.id.action_search);
        // Only Titus 1:1 holds "elect", so the match ignores case.
        searchView.setQuery("ELECT", false);
        assertEquals("[" + TITUS_1_1 + "]", rows(list(activity)).toString());
        searchView.setQuery("", false);
        assertEquals(2, rows(list(activity)).size());
    }

    @Test
    public void deleteAllEmptiesTheListThenToastsAndCloses() {
        FavoriteActivity activity = openFavorites();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Every favorite is deleted, including the "fr" one that was never listed.
        assertEquals(0, BibleUtil.findFavoritesArray(activity).length);
        assertEquals("No favorites yet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // none at all when the screen opens
        ShadowToast.reset();
        // With nothing stored, the screen closes at start and shows the same toast.
        assertTrue(startFromDrawer().isFinishing());
        assertEquals("No favorites yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnFavoriteRemovesItAndReloadsTheList() {
        FavoriteActivity activity = openFavorites();
        rows(list(activity));
        // Row 0 is Habakkuk 2:4; removing it leaves Titus alone, and with one favorite left the
        // screen stays open.
        list(activity).getChildAt(0).performLongClick();
        pick("Remove from favorites");
        assertEquals("[" + TITUS_1_1 + "]", rows(list(activity)).toString());
        assertFalse(activity.isFinishing());
    }
}
