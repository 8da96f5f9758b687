/*
 * Lists the saved favorite verses in sorted order and lets the user filter them, share one, toggle
 * its favorite mark, or delete from the toolbar. Each favorite is a comma-separated
 * "book,chapter,verse" string read through BibleUtil into favoriteList, which FavoriteAdapter
 * holds. Every change clears and refills that list in place and then notifies the adapter. A long
 * press on a card opens a popup built from the verse menu resource, and the card stays highlighted
 * until the popup is dismissed. When no favorites remain, populateFavorites shows a toast and
 * finishes the activity, which also happens when the last favorite is removed.
 */
package com.soltatec.hollybible;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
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

import com.soltatec.hollybible.adapter.FavoriteAdapter;
import com.soltatec.hollybible.fragment.ShareVerseFragment;
import com.soltatec.hollybible.util.BibleUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity
        implements  View.OnLongClickListener, SearchView.OnQueryTextListener {

    private List<String> favoriteList;
    private FavoriteAdapter favoriteAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is built from the saved bible version, so this screen resolves
        // resources the same way as the other activities.
        super.attachBaseContext(BibleUtil.changeBibleVersion(context, BibleUtil.findBibleVersion(context)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_mob_app_id));

        // Initialize action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize favorite view
        favoriteList = new ArrayList<>();
        // The adapter receives this list instance, which populateFavorites later clears and
        // refills in place.
        favoriteAdapter = new FavoriteAdapter(favoriteList, this);
        recyclerView = (RecyclerView) findViewById(R.id.favorite_content);
        recyclerView.setAdapter(favoriteAdapter);

        // Initialize Ad banner (on screen bottom)
        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Populate favorites
        populateFavorites();
    }

    private void populateFavorites() {
        // Clear favorite list
        favoriteList.clear();
        // Notifying right after clearing keeps the adapter consistent even when the activity
        // finishes below without refilling the list.
        favoriteAdapter.notifyDataSetChanged();

        // Find favorite list and populate favorite list
        final String[] favoriteArray = BibleUtil.findFavoritesArray(this);
        if (favoriteArray.length > 0) {
            favoriteList.addAll(Arrays.asList(favoriteArray));
            // Sorting uses plain string order, not numeric order, so "10,1,1" comes before "2,1,1"
            // because '1' sorts before '2'.
            Collections.sort(favoriteList);
            favoriteAdapter.notifyDataSetChanged();
        } else {
            // An empty store closes the screen. This also fires when a delete or a popup removal
            // empties the list.
            Toast.makeText(this, R.string.favorite_toast_empty, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the SearchView control
        getMenuInflater().inflate(R.menu.favorite_menu, menu);

        // Get action item view
        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Set search control properties
        searchView.setQueryHint(getString(R.string.menu_action_search_prompt));
        // There is no submit button because the list is filtered on every keystroke through
        // onQueryTextChange.
        searchView.setSubmitButtonEnabled(false);

        // Create SearchManager and set SearchableInfo
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Set action listeners
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;

        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // After the delete the list is rebuilt from storage, which finishes the activity
                // if nothing is left.
                BibleUtil.removeFavorite(this);
                populateFavorites();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }

        return result;
    }

    @Override
    public boolean onLongClick(View v) {
        // Invert card view color (selected)
        final CardView cardView = (CardView) v;
        cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));

        // Find the favorite behind the long pressed card view item
        final int position = recyclerView.getChildAdapterPosition(v);
        final String favorite = favoriteAdapter.getItem(position);

        // Find book verse content
        final int book = Integer.valueOf(favorite.split(",")[0]);
        // Fields 0 and 1 must parse as integers, or Integer.valueOf throws, while the verse field
        // stays a string. For "3,16,5" this gives book 3, chapter 16 and verse "5".
        final int chapter = Integer.valueOf(favorite.split(",")[1]);
        final String verse = favorite.split(",")[2];

        // Inflate popup menu
        final MenuBuilder menuBuilder = new MenuBuilder(this);
        final MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.verse_menu, menuBuilder);

        // Find favorite menu item
        final MenuItem favoriteMenuItem = menuBuilder.findItem(R.id.action_favorite);

        // Set label and icon of favorite menu item (using the saved favorites)
        favoriteMenuItem.setTitle(BibleUtil.isFavorite(this, favorite) ?
                R.string.menu_action_remove_to_favorite : R.string.menu_action_add_to_favorite);
        // The title and the icon both follow the stored state at the moment of the press, so a
        // saved verse is offered removal and any other verse is offered addition.
        favoriteMenuItem.setIcon(BibleUtil.isFavorite(this, favorite) ?
                R.drawable.ic_action_favorite_dark_border : R.drawable.ic_action_favorite_dark);

        final MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, menuBuilder, v);
        // This forces icons to show next to the popup item labels.
        menuPopupHelper.setForceShowIcon(true);
        // Returning true marks an item as handled, and unknown item ids return false.
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                boolean result = true;
                switch (menuItem.getItemId()) {
                    case R.id.action_share:
                        // Share verse to another application
                        ShareVerseFragment.newInstance(book, chapter, verse)
                                .show(getSupportFragmentManager(), ShareVerseFragment.class.getSimpleName());
                        break;
                    case R.id.action_favorite:
                        // Add verse to favorite / Remove verse from favorite
                        if (BibleUtil.isFavorite(getApplicationContext(), favorite)) {
                            BibleUtil.removeFavorite(getApplicationContext(), favorite);
                        } else {
                            BibleUtil.addFavorite(getApplicationContext(), favorite);
                        }
                        // The list is reloaded from storage after the toggle, so removing the last
                        // favorite closes the activity through populateFavorites.
                        populateFavorites();
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });

        // Display popup menu
        menuPopupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // This restores the white background replaced when the long press began, whether or
            // not an item was picked.
            @Override
            public void onDismiss() {
                // Invert card view color (unselected)
                cardView.setCardBackgroundColor(Color.WHITE);
            }
        });
        // The popup is anchored to the end edge of the pressed card.
        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();

        // Returning true consumes the long press, so it is not also treated as a click.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The raw, untrimmed text goes to the adapter's Filter, which runs the filtering
        // asynchronously.
        favoriteAdapter.getFilter().filter(newText);
        return true;
    }

    /**
     * Returning false leaves any submit event to the SearchView's default handling. Filtering
     * happens only in onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String keyWord) {
        // Submission not be done on keyboard
        return false;
    }
}
