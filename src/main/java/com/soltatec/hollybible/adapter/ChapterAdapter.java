package com.soltatec.hollybible.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.soltatec.hollybible.fragment.VerseFragment;
import com.soltatec.hollybible.util.BibleUtil;

import java.util.List;

/**
 * Chapter adapater class.
 */

public class ChapterAdapter extends FragmentStatePagerAdapter {

    // Init bundle list.
    private List<Bundle> bundleList;

    /**
     * Chapter adapter constructor.
     *
     * @param fragmentManager fragment manager.
     * @param bundleList bundle list.
     */
    public ChapterAdapter(FragmentManager fragmentManager, List<Bundle> bundleList) {

        super(fragmentManager);

        // Each bundle becomes one page's arguments, and the list order is the page order.
        this.bundleList = bundleList;

    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position position.
     * @return verse fragment.
     */
    @Override
    public VerseFragment getItem(int position) {

        // Init verse fragment.
        VerseFragment verseFragment = new VerseFragment();

        // Set arguments to verse fragment.
        verseFragment.setArguments(bundleList.get(position));

        // A new fragment is built each time the pager asks for a page; its arguments are that
        // page's bundle.
        return verseFragment;

    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {

        return bundleList.size();

    }

    /**
     * When an Object's ViewPager position changes, remove and re-add the fragment to update ViewPager.
     *
     * @param object object.
     * @return position none.
     */
    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged and
        // rebuild all of them from bundleList.
        return ChapterAdapter.POSITION_NONE;

    }

    /**
     * Return the title for the specified page.
     *
     * @param position position.
     * @return title.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // The tab title is the chapter number stored in the page's bundle. A bundle without that
        // key gives "0".
        return String.valueOf(bundleList.get(position).getInt(BibleUtil.CHAPTER_NUMBER));

    }

}
