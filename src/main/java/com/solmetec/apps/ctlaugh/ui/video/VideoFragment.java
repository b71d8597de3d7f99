/*
 * Builds the watch tab as a ViewPager with a TabLayout above it. The page titles and category ids
 * are handed to VideoFragmentAdapter once the activity exists.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.apps.ctlaugh.R;

/**
 * Watch tab: four video-list categories and the category grid.
 */
public class VideoFragment extends Fragment {

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TabLayout tabLayout = getView().findViewById(R.id.tl_video_fragment);
        ViewPager viewPager = getView().findViewById(R.id.video_pager);
        // There are five titles against four ids: by position, the first four titles sit beside
        // ids 300 to 303, and the fifth has no id.
        String[] titles = {"搞笑", "段子", "脱口秀", "相声", "分类"};
        viewPager.setAdapter(new VideoFragmentAdapter(getChildFragmentManager(), titles,
                new int[]{300, 301, 302, 303}));
        // Tab labels come from the adapter's page titles and follow swipes.
        tabLayout.setupWithViewPager(viewPager);
    }
}
