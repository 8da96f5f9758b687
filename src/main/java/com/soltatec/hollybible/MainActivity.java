/*
 * Home screen: shows every book in a two-column grid that can be filtered by name, and a drawer
 * for favorites, sharing, rating and switching the bible version. Book strings are loaded into a
 * SparseArray keyed from 1 and handed to BookAdapter. Tapping a book opens DetailsActivity with
 * that book number, and submitting a search opens SearchActivity with the query. Picking a version
 * saves its code and restarts the activity so attachBaseContext uses the new code, and onResume
 * then checks the matching drawer entry. The search box is emptied before either launch, which
 * also refilters the grid through onQueryTextChange.
 */
package com.soltatec.hollybible;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.soltatec.hollybible.adapter.BookAdapter;
import com.soltatec.hollybible.fragment.ShareAppFragment;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener,
                    SearchView.OnQueryTextListener,
                    View.OnClickListener {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private RecyclerView recyclerView;
    private BookAdapter bookAdapter;
    private SearchView searchView;

    @Override
    protected void attachBaseContext(Context context) {
        // The saved version code decides the context used for every resource lookup; the default
        // drawer branch changes that code and recreates the activity.
        super.attachBaseContext(BibleUtil.changeBibleVersion(context, BibleUtil.findBibleVersion(context)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit pixel format on the window before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Set user interface (after onCreate is called)
        setContentView(R.layout.activity_main);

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
        // Setting item icon list to null to keep item icons image colors intact
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // Initialize book view (with book array)
        final SparseArray<String> bookSparseArray = new SparseArray<>();
        for (String bookString : getResources().getStringArray(R.array.book_array)) {
            // The key is the size before insertion plus one, so keys run 1, 2, 3 in array order.
            // The third string gets key 3, which matches the 1-based book numbers DetailsActivity
            // uses.
            bookSparseArray.put(bookSparseArray.size() + 1, bookString);
        }
        bookAdapter = new BookAdapter(bookSparseArray, this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView = (RecyclerView) findViewById(R.id.book_content);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(bookAdapter);

        // Initialize Ad banner (on screen bottom)
        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Initialize Ad banner (on NavigationView header)
        final AdView largeAdView = (AdView) navigationView.getHeaderView(0).findViewById(R.id.large_adView);
        final AdRequest largeAdRequest = new AdRequest.Builder().build();
        largeAdView.loadAd(largeAdRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pre-select selected book version drawer menu item
        switch(BibleUtil.findBibleVersion(this)) {
            // Only the codes en, fr and es map to a drawer entry; any other saved code leaves the
            // check unchanged.
            case "en":
                navigationView.setCheckedItem(R.id.nav_menu_bysb);
                break;
            case "fr":
                navigationView.setCheckedItem(R.id.nav_menu_kbnt);
                break;
            case "es":
                navigationView.setCheckedItem(R.id.nav_menu_bird);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the home screen once the drawer is
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the SearchView control
        getMenuInflater().inflate(R.menu.search_menu, menu);

        // Get action item view
        final MenuItem item = menu.findItem(R.id.action_search);
        // Kept in a field because onClick and onQueryTextSubmit collapse and clear it, and both
        // assume the options menu has already been created.
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Set search control properties
        searchView.setQueryHint(getString(R.string.menu_action_search_prompt));
        // Submit is enabled here, unlike on the favorites screen, because submitting starts a full
        // search in another activity.
        searchView.setSubmitButtonEnabled(true);

        // Create SearchManager and set SearchableInfo
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Set action listeners
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Close navigation drawer
        drawer.closeDrawer(GravityCompat.START);

        boolean result;

        switch (menuItem.getItemId()) {
            case R.id.nav_menu_favorite:
                // Show favorite bible chapter and verse
                startActivity(new Intent(this, FavoriteActivity.class));
                result = true;
                break;
            case R.id.nav_menu_share:
                // Share application to another application
                ShareAppFragment.newInstance().show(getSupportFragmentManager(), ShareAppFragment.class.getSimpleName());
                result = true;
                break;
            case R.id.nav_menu_rate:
                // Rate application
                try {
                    // First try the store app's market scheme. If no activity handles it,
                    // startActivityForResult throws ActivityNotFoundException and the web page is
                    // opened instead.
                    final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    final Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(intent, 1);
                }
                result = true;
                break;
            default:
                // Change bible version
                BibleUtil.saveBibleVersion(this, menuItem.getTitleCondensed().toString());

                // Recreate bible main activity
                finish();
                // Any other drawer item counts as a version choice, and its condensed title is the
                // code that gets saved. Finishing and restarting with the same intent recreates
                // the activity, so attachBaseContext picks up the new version.
                startActivity(getIntent());
                // Cross-fades the restart instead of using the default transition.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Get book selected unique identifier
        v.setSelected(true);
        // The position comes from the tapped child view, so it refers to the grid as currently
        // filtered.
        final int position = recyclerView.getChildAdapterPosition(v);
        // The adapter item id is sent as the 1-based book number DetailsActivity reads. It is
        // narrowed to int for the extra. It is read before the search box is emptied, since
        // emptying it filters the grid again.
        final long book = bookAdapter.getItemId(position);
        searchView.onActionViewCollapsed();
        searchView.clearFocus();
        searchView.setQuery("", false);

        // Show selected book
        final Intent detailsIntent = new Intent(this, DetailsActivity.class);
        detailsIntent.putExtra(BibleUtil.BOOK_NUMBER, (int) book);
        startActivity(detailsIntent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * The text is trimmed before filtering, so surrounding spaces do not change which book names
     * match.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Filter book list with book name
        bookAdapter.getFilter().filter(newText.trim());

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Collapse search action item
        searchView.onActionViewCollapsed();
        // Collapsing and emptying the box before launching calls onQueryTextChange with an empty
        // string and refilters the grid for when the user returns.
        searchView.clearFocus();
        searchView.setQuery("", false);

        // Search query and get result
        final Intent searchIntent = new Intent(this, SearchActivity.class);
        // The query is passed as typed, without the trimming used for filtering.
        searchIntent.putExtra(BibleUtil.SEARCH_KEYWORD, query);
        startActivity(searchIntent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Returning true tells the SearchView the submit has been handled, so it takes no default
        // action.
        return true;
    }
}
