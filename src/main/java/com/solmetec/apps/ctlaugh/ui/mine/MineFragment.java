/*
 * Hosts a ViewPager of three nested pages with a TabLayout above it, and wires the two together
 * once the activity exists.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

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
 * Mine tab: downloaded albums, downloads in progress and settings.
 */
public class MineFragment extends Fragment {

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is set by now, because onCreateView returned the inflated layout.
        TabLayout tabLayout = getView().findViewById(R.id.tl_mine_fragment);
        ViewPager viewPager = getView().findViewById(R.id.mine_pager);
        // The child fragment manager keeps the pages nested in this fragment, so they follow its
        // lifecycle; the three titles are passed in tab order.
        viewPager.setAdapter(new MineFragmentAdapter(getChildFragmentManager(),
                new String[]{"已下载", "下载中", "设置"}));
        // The tabs take their labels from the adapter's page titles and stay in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }
}
