/*
 * Robolectric tests for the share sheets and the drawer's rate item. Before each test, two apps
 * are installed on the shadow package manager that take text/plain ACTION_SEND, so every sheet has
 * the same two targets. pickFirstApp checks a sheet's title and list, taps the first app, checks
 * that the sheet is dismissed, and returns the intent sent to that app. Tests then check the
 * subject and text sent for a verse, a search result, a favorite and the app itself, and which
 * store URI the rate item opens.
 */
package com.soltatec.hollybible;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltatec.hollybible.fragment.ShareAppFragment;
import com.soltatec.hollybible.fragment.ShareVerseFragment;
import com.soltatec.hollybible.util.BibleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.soltatec.hollybible.Screens.pick;
import static com.soltatec.hollybible.Screens.rows;
import static com.soltatec.hollybible.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets rows lay out all of the share sheet's app cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ShareTest {

    /** Installs an app on the device whose activity takes what the filter names. */
    private static void install(String label, String packageName, IntentFilter filter) throws Exception {
        // The label set here is the text the sheet shows for the app.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        // Each installed app gets a plain grey icon, giving the sheet an icon drawable to load.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        // Each app has a single activity, named after its package plus ".Main", which pickFirstApp
        // expects to receive the intent.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With no scheme, the filter takes text/plain data, which is what an ACTION_SEND share
        // carries. With a scheme, it takes data with that URI scheme, as the rate item's
        // ACTION_VIEW needs.
        if (scheme == null) {
            filter.addDataType("text/plain");
        } else {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    @Before
    public void installTextApps() throws Exception {
        // Zeta is installed first, and its label starts upper-case while alpha's starts
        // lower-case.
        install("Zeta Mail", "com.example.zeta", filter(Intent.ACTION_SEND, null));
        install("alpha notes", "com.example.alpha", filter(Intent.ACTION_SEND, null));
    }

    /** Checks the open sheet's title and apps, picks the first app, and returns what it was sent. */
    private static Intent pickFirstApp(AppCompatActivity activity, Class<? extends DialogFragment> sheet, String title) {
        settle();
        // The sheet must have been shown under its class's simple name as the fragment tag.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(sheet.getSimpleName());
        Dialog dialog = fragment.getDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.fragment_share_title)).getText().toString());
        RecyclerView apps = dialog.findViewById(R.id.fragment_share_recyclerView);
        // A plain String order would put "Zeta Mail" first, since 'Z' (90) sorts before 'a' (97).
        // The asserted order proves the sheet sorts its labels ignoring case.
        assertEquals("[alpha notes, Zeta Mail]", rows(apps).toString());

        apps.getChildAt(0).performClick();
        settle();
        // dismiss may still be committing, so either state counts as closed.
        assertTrue(fragment.isRemoving() || !fragment.isAdded());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first listed app, alpha, must be the explicit target of the intent.
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), sent.getComponent());
        return sent;
    }

    @Test
    public void verseShareSendsTitleTextAndChapterLinkToPickedApp() {
        DetailsActivity activity = DetailsActivityTest.openBook(0);
        RecyclerView list = DetailsActivityTest.page(activity);
        rows(list);
        // Child 2 of Habakkuk chapter 1 is verse 2, the verse whose text is expected below.
        list.getChildAt(2).performLongClick();
        pick("Share");

        Intent sent = pickFirstApp(activity, ShareVerseFragment.class, "Share verse with");
        // The subject is the book, chapter and verse plus the app name. The text adds the verse
        // and a link to the chapter on an external Bible site.
        assertEquals("Habakkuk :1:2 (shared from Holy Bible)", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Habakkuk :1:2\nO LORD, how long shall I cry, and thou wilt not hear! even cry out unto thee of violence, and thou wilt not save!\n"
                + "https://www.biblestudytools.com/kjv/habakkuk/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchResultAndFavoriteShareTheirVerse() {
        // This class holds no scans, so the search scan runs at once when it starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchActivity search = SearchActivityTest.start(SearchActivityTest.submitFromHome("elect"));
        RecyclerView results = search.findViewById(R.id.search_content);
        rows(results);
        results.getChildAt(0).performLongClick();
        pick("Share");
        Intent sent = pickFirstApp(search, ShareVerseFragment.class, "Share verse with");
        // The first "elect" result is Titus 1:1, so the link points at Titus chapter 1.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/kjv/titus/1"));

        // The only favorite added in this test, so it is the favorites screen's first row.
        BibleUtil.addFavorite(search, "2,2,9");
        FavoriteActivity favorites = FavoriteActivityTest.startFromDrawer();
        RecyclerView list = favorites.findViewById(R.id.favorite_content);
        rows(list);
        list.getChildAt(0).performLongClick();
        pick("Share");
        sent = pickFirstApp(favorites, ShareVerseFragment.class, "Share verse with");
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Haggai :2:9"));
    }

    @Test
    public void drawerShareSendsAppNameAndStoreLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_menu_share, 0);

        Intent sent = pickFirstApp(activity, ShareAppFragment.class, "Share app with");
        // App sharing sends the app name as subject. The text is the name, a newline, then the
        // store's web page for this package.
        assertEquals("Holy Bible", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Holy Bible\nhttp://play.google.com/store/apps/details?id=com.soltatec.hollybible", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerRateOpensStorePageElseWebStorePage() throws Exception {
        // With activity checks on, starting an intent that no installed activity resolves throws,
        // so the rate item must test which handler exists.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only an http handler exists at first, so rate falls back to the web store page.
        install("Browser", "com.example.browser", filter(Intent.ACTION_VIEW, "http"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);

        navigationView.getMenu().performIdentifierAction(R.id.nav_menu_rate, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.soltatec.hollybible",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once an app takes the market scheme, rate opens the store URI directly instead of the
        // web page.
        install("Store", "com.example.store", filter(Intent.ACTION_VIEW, "market"));
        navigationView.getMenu().performIdentifierAction(R.id.nav_menu_rate, 0);
        assertEquals("market://details?id=com.soltatec.hollybible", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
