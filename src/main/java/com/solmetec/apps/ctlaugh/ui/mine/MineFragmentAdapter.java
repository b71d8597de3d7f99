/*
 * Supplies the pager's pages: position 0 is DownAlbumListFragment, 1 is DowingAudioListFragment
 * and 2 is SettingFragment, with tab titles taken from the array passed to the constructor.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MineFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Static, starts at 3 and is overwritten by each constructor with the titles array length.
     */
    private static int count = 3;
    private String[] titles;

    public MineFragmentAdapter(FragmentManager fm, String[] array_titles) {
        super(fm);
        count = array_titles.length;
        this.titles = array_titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position, and
        // each call builds a new one.
        switch(position) {
            case 0:
                return DownAlbumListFragment.newInstance();
            case 1:
                return DowingAudioListFragment.newInstance();
            case 2:
                return SettingFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position.
        return titles[position];
    }
}
