/*
 * Checks, under Robolectric with the application context, that favorites are stored as whole
 * "a,b,c" entries and kept per Bible version. Each test expects to start with no favorites and
 * leaves its lists in the state it asserts last.
 */
package com.soltatec.hollybible.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BibleUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Arrays.toString shows entries whole, separated by ", ", and an empty list as "[]".
     */
    private String favorites() {
        return Arrays.toString(BibleUtil.findFavoritesArray(context));
    }

    @Test
    public void favoritesAreAddedOnceAndRemovedAsWholeEntries() {
        BibleUtil.addFavorite(context, "1,1,11");
        BibleUtil.addFavorite(context, "1,1,11");
        assertEquals("[1,1,11]", favorites());
        // "1,1,1" is a prefix of the stored "1,1,11", so this checks that lookup matches whole
        // entries.
        assertFalse(BibleUtil.isFavorite(context, "1,1,1"));

        BibleUtil.addFavorite(context, "2,1,5");
        BibleUtil.addFavorite(context, "1,1,1");
        BibleUtil.removeFavorite(context, "1,1,1");
        // Newer entries come first, and removing "1,1,1" left "1,1,11" intact.
        assertEquals("[2,1,5, 1,1,11]", favorites());
        assertTrue(BibleUtil.isFavorite(context, "1,1,11"));

        BibleUtil.removeFavorite(context, "1,1,11");
        BibleUtil.removeFavorite(context, "2,1,5");
        assertEquals("[]", favorites());
    }

    @Test
    public void eachBibleVersionKeepsItsOwnFavorites() {
        BibleUtil.addFavorite(context, "1,2,4");
        BibleUtil.saveBibleVersion(context, "fr");
        assertEquals("[]", favorites());
        BibleUtil.addFavorite(context, "3,1,1");
        // The one-argument removeFavorite clears the current version's list, here "fr".
        BibleUtil.removeFavorite(context);
        assertEquals("[]", favorites());

        BibleUtil.saveBibleVersion(context, "en");
        // Favorites added before any version was saved come back under "en".
        assertEquals("[1,2,4]", favorites());
    }
}
