/*
 * Hosts a tab strip over a pager of album lists, one tab per category title, and keeps the play
 * control in this fragment's layout up to date. The views are looked up in onActivityCreated,
 * after onCreateView has inflated the layout. The EventBus registration made there is undone in
 * onDestroyView, so events are handled only while the view exists. Player state events refresh the
 * play control's title, and progress events move its progress bar.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.ui.widgets.AudioPlayerControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AudioPlayerControl playControl;

    public static AudioFragment newInstance() {
        AudioFragment fragment = new AudioFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        tabLayout = getView().findViewById(R.id.tl_audio_fragment);
        viewPager = getView().findViewById(R.id.audio_pager);
        playControl = getView().findViewById(R.id.fragment_audio_play_control);
        // The adapter matches titles and category ids by index; the first title's page shows a
        // RecAlbumListFragment, and every other title an AlbumListFragment.
        String[] titles = {"热播","段子","脱口秀","奇葩说","相声小品","笑话"};
        viewPager.setAdapter(new AudioFragmentAdapter(getChildFragmentManager(), titles,
                new int[]{200,201,202,203,204,205,206}));

        viewPager.setCurrentItem(0);
        // Called after the pager has its adapter, so the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio, container, false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates the play control view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event)
    {
        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START:
            case E_PLAY_STOP:
            case E_PLAY_PAUSE:
            {
                playControl.refreshTitle();
                break;
            }
            case E_PLAY_PROGRESS:
            {
                playControl.updateProgress(event.getProgress(), event.getTotal());
                break;
            }
            default:
                break;
        }

    }
}
