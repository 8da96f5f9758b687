package com.soltatec.hollybible;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.soltatec.hollybible.adapter.SearchAdapter;
import com.soltatec.hollybible.callback.SearchBarCallback;
import com.soltatec.hollybible.callback.SearchCallback;
import com.soltatec.hollybible.fragment.ShareVerseFragment;
import com.soltatec.hollybible.task.SearchEngine;
import com.soltatec.hollybible.util.BibleUtil;
import com.soltatec.hollybible.view.SearchBarView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Search Activity class.
 */

public class SearchActivity extends AppCompatActivity implements SearchCallback,
        SearchBarCallback,
        View.OnLongClickListener,
        SearchView.OnQueryTextListener {

    // Init search list.
    private List<String> searchList;

    // Init search adapter.
    private SearchAdapter searchAdapter;

    // Init search bar view.
    private SearchBarView searchBarView;

    // Init search engine.
    private SearchEngine searchEngine;

    // Init recycler view.
    private RecyclerView recyclerView;

    /**
     * Attaches the base context with the chosen bible version.
     *
     * @param newBase the new context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        // Get bible version from local.
        String bibleVersion = BibleUtil.findBibleVersion(newBase);

        // Change bible version in advance for preventing errors.
        super.attachBaseContext(BibleUtil.changeBibleVersion(newBase, bibleVersion));

    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState bundle containing the activity's previously frozen state, if there was one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The superclass must run first; the layout, toolbar and action bar set up below all need
        // the activity to be created.
        super.onCreate(savedInstanceState);

        // Set the content view.
        setContentView(R.layout.activity_search);

        // Init AdMob app ID.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_mob_app_id));

        // Find toolbar view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set it for support action bar.
        setSupportActionBar(toolbar);

        // Init search bar view.
        searchBarView = new SearchBarView(this, this);

        // Add search bar view.
        getSupportActionBar().setCustomView(searchBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // Init search list.
        searchList = new ArrayList<>();

        // Init search adapter.
        searchAdapter = new SearchAdapter(searchList, this);

        // Find the recycler view and set it.
        recyclerView = (RecyclerView) findViewById(R.id.search_content);
        // The adapter wraps searchList itself, not a copy, so matches the engine callbacks append
        // show up once the adapter is notified. The list and adapter must exist before the engine
        // is started further down, since its callbacks write to both.
        recyclerView.setAdapter(searchAdapter);

        // Init arguments.
        Bundle arguments = new Bundle();

        // Put keyword to arguments.
        arguments.putString(BibleUtil.SEARCH_KEYWORD, getIntent().getStringExtra(BibleUtil.SEARCH_KEYWORD));

        // If there is a target book,
        if (getIntent().hasExtra(BibleUtil.SEARCH_TARGET_BOOK)) {

            // Put target book to arguments.
            arguments.putInt(BibleUtil.SEARCH_TARGET_BOOK, getIntent().getIntExtra(BibleUtil.SEARCH_TARGET_BOOK, 1));

        }

        // Init search engine.
        searchEngine = new SearchEngine(this, this);

        // Start searching.
        searchEngine.execute(arguments);

        // Find the ad view.
        AdView adView = (AdView) findViewById(R.id.adView);

        // Init ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the ad.
        adView.loadAd(adRequest);

    }

    /**
     * Called when the activity is being destroyed.
     */
    @Override
    protected void onDestroy() {

        // Cancels the engine started in onCreate, without the empty-result toast and finish() of
        // onSearchingCanceled, which belong to the search bar's cancel button.
        super.onDestroy();

        // Cancel searching.
        searchEngine.cancel(true);

    }

    /**
     * Initialize the contents of the search menu.
     *
     * @param menu An options menu in which you place items.
     * @return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate search menu.
        getMenuInflater().inflate(R.menu.search_menu, menu);

        // Get search bar item.
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // Set search view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        // Set hint.
        searchView.setQueryHint(getString(R.string.menu_action_search_prompt));

        // Set submit button to false as we filter as we type.
        searchView.setSubmitButtonEnabled(false);

        // Get search manager;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Set search info.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Set listener.
        searchView.setOnQueryTextListener(this);

        // Activity's default returns true, so the menu is shown. From here on, typing filters the
        // list through onQueryTextChange instead of starting a new search.
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Callback method to be invoked when searching started.
     */
    @Override
    public void onSearchingStarted() {

        // Make the searched list new.
        searchList.clear();

        // Notify the search adapter.
        searchAdapter.notifyDataSetChanged();

        // Enable the search bar view.
        getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    /**
     * Callback method to be invoked when primary progress updated.
     *
     * @param progress progressed value.
     */
    @Override
    public void onPrimarySearchingProgressed(int progress) {

        // Set primary progress.
        searchBarView.setPrimaryProgress(progress);

    }

    /**
     * Callback method to be invoked when secondary progress updated.
     *
     * @param progress progressed value.
     */
    @Override
    public void onSecondarySearchingProgressed(int progress) {

        // Set second progress.
        searchBarView.setSecondaryProgress(progress);

    }

    /**
     * Callback method to be invoked when keyword matched.
     *
     * @param match matched bible information as string.
     */
    @Override
    public void onKeywordSearchingMatched(String match) {

        // Add to searched list.
        searchList.add(match);

        // Notify the search adapter.
        searchAdapter.notifyDataSetChanged();

    }

    /**
     * Callback method to be invoked when searching finished.
     */
    @Override
    public void onSearchingFinished() {

        // Disable the search bar view.
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // If there is no match,
        if (searchList.isEmpty()) {

            // Show toast that search keyword does not exist.
            Toast.makeText(this,
                    getString(R.string.search_toast_empty,
                            getIntent().getStringExtra(BibleUtil.SEARCH_KEYWORD)), Toast.LENGTH_LONG).show();

            // With no matches there is nothing to show, so the activity closes itself after the
            // toast. The keyword in the message is the same intent extra that was passed to the
            // search engine.
            finish();

        }

    }

    /**
     * Callback method to be invoked when searching canceled.
     */
    @Override
    public void onSearchingCanceled() {

        // Cancel searching.
        searchEngine.cancel(true);

        // Disable the search bar view.
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // If there is no match,
        if (searchList.isEmpty()) {

            // Show toast that search keyword does not exist.
            Toast.makeText(this,
                    getString(R.string.search_toast_empty,
                            getIntent().getStringExtra(BibleUtil.SEARCH_KEYWORD)), Toast.LENGTH_LONG).show();

            // Same rule as onSearchingFinished: a cancelled search with no matches closes the
            // activity, while partial results stay on screen.
            finish();

        }

    }

    /**
     * Called when a view has been clicked and held.
     *
     * @param view The view that was clicked and held.
     * @return true if the callback consumed the long click, false otherwise.
     */
    @Override
    public boolean onLongClick(final View view) {

        // Get card view.
        final CardView cardView = (CardView) view;

        // Change background color as dark color.
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));

        // Get clicked position.
        final int position = recyclerView.getChildAdapterPosition(view);

        // Get searched result.
        final String favorite = searchAdapter.getItem(position);

        // Get book, chapter number, and verse.
        final int book = Integer.valueOf(favorite.split(",")[0]);
        // Result strings have the form book,chapter,verse. For example "1,3,16" gives book 1,
        // chapter 3 and verse "16". A book or chapter that is not numeric makes valueOf throw
        // NumberFormatException.
        final int chapter = Integer.valueOf(favorite.split(",")[1]);
        // The verse is kept as text and passed to ShareVerseFragment unparsed.
        final String verse = favorite.split(",")[2];

        // Initialize menu builder.
        MenuBuilder menuBuilder = new MenuBuilder(this);

        // Inflate the menu.
        new MenuInflater(this).inflate(R.menu.verse_menu, menuBuilder);

        // Set corresponding text to favorite item.
        menuBuilder.findItem(R.id.action_favorite).setTitle((BibleUtil.isFavorite(this, favorite))? R.string.menu_action_remove_to_favorite : R.string.menu_action_add_to_favorite);

        // Set corresponding icon to favorite item.
        menuBuilder.findItem(R.id.action_favorite).setIcon((BibleUtil.isFavorite(this, favorite)) ? R.drawable.ic_action_favorite_dark_border : R.drawable.ic_action_favorite_dark);

        // Initialize menu popup.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, menuBuilder, view);

        // Set force to show icons.
        menuPopupHelper.setForceShowIcon(true);

        // The callbacks below capture position, favorite, book, chapter and verse at long-click
        // time. position indexes the filtered list, because SearchAdapter.getItem reads
        // filteredSearchList.
        menuBuilder.setCallback(new MenuBuilder.Callback() {

            /**
             * This method is invoked when an item in the menu is selected.
             *
             * @param menu menu choose item from.
             * @param menuItem menu item chosen.
             * @return true if the menu item selection was handled, false otherwise.
             */
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {

                // Favorite state is checked again at selection time instead of reusing the check
                // made when the menu was built, so the toggle follows the stored state.
                switch (menuItem.getItemId()) {

                    // If user chooses a favorite action,
                    case R.id.action_favorite:

                        // If favorite is exist,
                        if (BibleUtil.isFavorite(getApplicationContext(), favorite)) {

                            // remove to favorite.
                            BibleUtil.removeFavorite(getApplicationContext(), favorite);

                        }

                        else {

                            // otherwise, add to favorite.
                            BibleUtil.addFavorite(getApplicationContext(), favorite);

                        }

                        // Notify list changed.
                        searchAdapter.notifyDataSetChanged();

                        // Notify chosen item changed.
                        searchAdapter.notifyItemChanged(position);

                        // Both notifications make the shown rows rebind. Returning true tells the
                        // menu the selection was handled.
                        return true;

                    // Share opens a dialog fragment for the captured book, chapter and verse,
                    // tagged with the fragment's class name.
                    case R.id.action_share:

                        // Initialize the share fragment.
                        ShareVerseFragment shareVerseFragment = ShareVerseFragment.newInstance(book, chapter, verse);

                        // Show the share fragment.
                        shareVerseFragment.show(getSupportFragmentManager(), ShareVerseFragment.class.getSimpleName());

                        return true;

                    // Any other item id is left unhandled, so the selection is reported as not
                    // consumed.
                    default:
                        return false;

                }

            }

            /**
             * Callback method to be invoked when menu mode changed.
             *
             * @param menu menu chosen.
             */
            @Override
            public void onMenuModeChange(MenuBuilder menu) {}

        });

        // Initialize on dismiss listener.
        menuPopupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {

            /**
             * Called when the popup window is dismissed.
             */
            @Override
            public void onDismiss() {

                // Set background color as white.
                cardView.setCardBackgroundColor(Color.WHITE);

            }

        });

        // Set gravity to right.
        menuPopupHelper.setGravity(Gravity.END);

        // Show the menu popup.
        menuPopupHelper.show();

        // Returning true consumes the long click, so no plain click fires when the finger is
        // released. The card keeps the dark background until the popup's dismiss listener sets it
        // back to white.
        return true;

    }

    /**
     * Called when the query text is changed by the user.
     *
     * @param newText the new content of the query text field.
     * @return false if the SearchView should perform the default action of showing any suggestions if available, true if the action was handled by the listener.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        // Filter the search list.
        searchAdapter.getFilter().filter(newText);

        // The adapter's Filter leaves searchList untouched and only swaps the list being
        // displayed. An empty query brings back every result. Returning true means no suggestions
        // are shown.
        return true;

    }

    /**
     * Called when the user submits the query.
     *
     * @param query the query text that is to be submitted.
     * @return false if the SearchView should perform the default action of showing any suggestions if available, true if the action was handled by the listener.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submission is not handled here; returning false leaves it to the SearchView's default
        // handling.
        return false;

    }

}
