/*
 * Shows one book as a pager of chapters, with a side drawer listing every book so the reader can
 * switch books without leaving the screen. onCreate builds the drawer submenu from the book string
 * array and gives each entry a 1-based id that is also the book number. It then connects a
 * ViewPager to a ChapterAdapter over bundleList and links the tab strip to that pager. Picking a
 * drawer item, or the book passed in the launching intent, runs populateBible, which refills
 * bundleList with one Bundle per chapter and refreshes the adapter.
 */
package com.soltatec.hollybible;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import com.soltatec.hollybible.adapter.ChapterAdapter;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private TabLayout tabLayout;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private List<Bundle> bundleList;
    private ChapterAdapter chapterAdapter;
    private TextView bookView;

    @Override
    protected void attachBaseContext(Context context) {
        // This runs before onCreate, so every resource the activity reads later, including the
        // book array, is resolved through the context returned for the saved bible version.
        super.attachBaseContext(BibleUtil.changeBibleVersion(context, BibleUtil.findBibleVersion(context)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_mob_app_id));

        // Initialize action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Inflate navigation drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final Menu navigationMenu = navigationView.getMenu();
        // Book entries go under the submenu of the first menu item, and onNavigationItemSelected
        // clears the checks on this same submenu.
        final SubMenu navigationSubMenu = navigationMenu.getItem(0).getSubMenu();
        final String[] bookArray = getResources().getStringArray(R.array.book_array);
        for (int i = 1; i <= bookArray.length; i++) {
            // Item id i is the 1-based book number and the order is i - 1, so entries keep array
            // order. For example, the fifth array entry gets id 5, which populateBible maps back
            // to bookArray[4]. The title is the text before the first '='.
            navigationSubMenu.add(R.id.details_drawer_group, i, i - 1, bookArray[i - 1].split("=")[0]);
        }

        // Initialize chapter pager
        bundleList = new ArrayList<>();
        // The adapter holds this same list instance, so populateBible changes it in place rather
        // than replacing it.
        chapterAdapter = new ChapterAdapter(getSupportFragmentManager(), bundleList);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.verse_content);
        viewPager.setAdapter(chapterAdapter);
        tabLayout = (TabLayout) findViewById(R.id.chapter_content);
        tabLayout.setupWithViewPager(viewPager);
        bookView = (TextView) findViewById(R.id.book_content);

        // Initialize Ad banner (on screen bottom)
        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Initialize Ad banner (on NavigationView header)
        final AdView largeAdView = (AdView) navigationView.getHeaderView(0).findViewById(R.id.large_adView);
        final AdRequest largeAdRequest = new AdRequest.Builder().build();
        largeAdView.loadAd(largeAdRequest);

        // Pre-select selected book
        onNavigationItemSelected(navigationMenu.findItem(getIntent().getIntExtra(BibleUtil.BOOK_NUMBER, 1)));
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Close navigation drawer
        drawer.closeDrawer(GravityCompat.START);

        // Clear checked status of all menu items
        final Menu navigationMenu = navigationView.getMenu();
        final SubMenu navigationSubMenu = navigationMenu.getItem(0).getSubMenu();
        // Unchecking every book first keeps at most one entry marked, since an item is made
        // checkable only when it is picked.
        for (int i = 0; i < navigationSubMenu.size(); i++) {
            navigationSubMenu.getItem(i).setChecked(false);
        }

        // Set checked status of selected menu items
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Populate bible with selected menu item
        populateBible(menuItem.getItemId());

        return true;
    }

    private void populateBible(final int book) {
        // Get book name
        final String[] bookArray = getResources().getStringArray(R.array.book_array);
        // The index is book - 1 because drawer ids start at 1.
        bookView.setText(bookArray[book -  1].split("=")[0]);

        // Get book chapter range
        final String chapterToken = bookArray[book - 1].split("=")[2];
        // Field 2 of an entry holds the chapter range as first~last. If that field is "1~50", the
        // loop below makes fifty bundles for chapters 1 through 50.
        final int firstChapter = Integer.valueOf(chapterToken.split("~")[0]);
        final int lastChapter = Integer.valueOf(chapterToken.split("~")[1]);

        // Clear bundleList
        bundleList.clear();

        // Populate bundleList with new book chapter range
        for (int i = firstChapter; i <= lastChapter; i++) {
            // Each chapter page gets its book and chapter number through its own Bundle under the
            // BibleUtil keys.
            final Bundle bundle = new Bundle();
            bundle.putInt(BibleUtil.BOOK_NUMBER, book);
            bundle.putInt(BibleUtil.CHAPTER_NUMBER, i);
            bundleList.add(bundle);
        }

        // Refresh content
        chapterAdapter.notifyDataSetChanged();
        tabLayout.setSmoothScrollingEnabled(true);
        // Jumps the tab strip and the pager back to the first chapter of the newly selected book.
        tabLayout.getTabAt(0).select();
    }
}
