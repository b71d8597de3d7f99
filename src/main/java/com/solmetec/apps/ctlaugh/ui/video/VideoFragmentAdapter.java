/*
 * Supplies the video pager's titled pages: video lists by category id at positions 0 to 3 and a
 * type-1 category grid from position 4 on.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 视频页面的viewpager适配器
 *
 */
public class VideoFragmentAdapter extends FragmentPagerAdapter {
	
	/**
	 * Static, so every adapter instance shares it and each constructor overwrites it with its
	 * titles' length.
	 */
	private static int pageCount = 5;
	private String[] titles;
	private int[] cids;

	public VideoFragmentAdapter(FragmentManager fm, String[] arrayTitles, int[] arrayCids) {
		super(fm);
		pageCount = arrayTitles.length;
		titles = arrayTitles;
		cids = arrayCids;
	}

	@Override
	public Fragment getItem(int i) {
		// Example: with five titles, positions 0 to 3 use cids[0] to cids[3] and position 4 shows
		// categories of type 1; cids needs an entry for each position below four.
		if(i >= 4){
			return CategoryFragment.newInstance(1);
		}else{
			return VideoListFragment.newInstance(cids[i]);
		}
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
