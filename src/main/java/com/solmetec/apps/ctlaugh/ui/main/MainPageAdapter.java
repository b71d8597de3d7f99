/*
 * Supplies the four top-level pages of a ViewPager, building a new fragment for whichever page is
 * asked for.
 */
package com.solmetec.apps.ctlaugh.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solmetec.apps.ctlaugh.ui.audio.AudioFragment;
import com.solmetec.apps.ctlaugh.ui.mine.MineFragment;
import com.solmetec.apps.ctlaugh.ui.search.SearchKeyFragment;
import com.solmetec.apps.ctlaugh.ui.video.VideoFragment;

/**
 * The main pages: 0 listen, 1 watch, 2 search, 3 mine.
 */
public class MainPageAdapter extends FragmentPagerAdapter {

    public MainPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position; any
        // position from 3 up gives MineFragment.
        switch (position) {
            case 0:
                return AudioFragment.newInstance();
            case 1:
                return VideoFragment.newInstance();
            case 2:
                return SearchKeyFragment.newInstance();
            default:
                return MineFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Keeps the pager to positions 0 to 3.
        return 4;
    }
}
