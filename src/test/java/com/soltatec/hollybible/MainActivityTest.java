package com.soltatec.hollybible;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static List<String> shownBooks(RecyclerView recyclerView) {
        shadowOf(getMainLooper()).idle();
        List<String> books = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            books.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return books;
    }

    @Test
    public void gridShowsBooksAndSearchBoxFiltersThemByName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = activity.findViewById(R.id.book_content);
        assertEquals("[Habakkuk, Haggai, Titus]", shownBooks(grid).toString());

        SearchView searchView = activity.findViewById(R.id.action_search);
        searchView.setQuery("HA", false);
        assertEquals("[Habakkuk, Haggai]", shownBooks(grid).toString());

        // only the name is matched, not the link code or the chapter range of the entry
        searchView.setQuery("1~3", false);
        assertEquals("[]", shownBooks(grid).toString());
        searchView.setQuery("", false);
        assertEquals("[Habakkuk, Haggai, Titus]", shownBooks(grid).toString());
    }
}
