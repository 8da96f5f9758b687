package com.soltatec.hollybible;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: letting the main looper run, reading what a list shows, picking from a
 * long press menu, and Back on an open drawer.
 */
final class Screens {

    /** Runs what the main looper holds, letting a second pass (animations, delays) by. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Back on an open drawer closes it, and only then leaves the screen. */
    static void backClosesOpenDrawerBeforeLeaving(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle();

        activity.onBackPressed();
        // the drawer slides shut over frames, which the host draws none of
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The rows that a list shows, each as the texts of its views joined by spaces. */
    static List<String> rows(RecyclerView list) {
        settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** Picks the item of that title in the popup menu that a long press opened. */
    static void pick(String title) {
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Whether a verse's text shows as a favorite: underlined, bold and in colorPrimary. */
    static boolean looksFavorite(TextView text) {
        return (text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 && (text.getTypeface().getStyle() & Typeface.BOLD) != 0
                && text.getCurrentTextColor() == ContextCompat.getColor(text.getContext(), R.color.colorPrimary);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text.length() > 0 ? " " : "").append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
