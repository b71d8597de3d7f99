/*
 * Supplies the audio pager's pages: position 0 becomes a RecAlbumListFragment and every other
 * position an AlbumListFragment, each built with the category id at the same index. The page count
 * comes from the length of the titles array passed in.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AudioFragmentAdapter extends FragmentPagerAdapter {

    private static int pageCount = 6;
    private String[] titles;
    private int[] cids;

    public AudioFragmentAdapter(FragmentManager fm, String[] arrayTitles, int[] arrayCids) {
        super(fm);
        // The count follows the titles array, so cids needs at least as many entries as there are
        // titles.
        pageCount = arrayTitles.length;
        titles = arrayTitles;
        cids = arrayCids;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0)
        {
            return RecAlbumListFragment.newInstance(cids[position]);
        }
        return AlbumListFragment.newInstance(cids[position]);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
