/*
 * Lists download tasks in a grid, starts or halts a task on tap depending on its DownloadState,
 * and keeps rows in step with download events. The fragment is registered on EventBus from
 * onCreate until onDestroy. Its handler does one of three things: it reloads the whole list from
 * XmDownloadManager.U().S(false) on add, cancel, delete and success events; it redraws a single
 * row on start and error events; or it writes a percentage straight into one visible row's
 * progress bar. A tip view is shown whenever the list is empty.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DowingAudioListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private DownloadingAdapter adapter;
    private GridView gridView;
    private TextView tipsView;

    public DowingAudioListFragment() {
    }

    public static DowingAudioListFragment newInstance() {
        DowingAudioListFragment fragment = new DowingAudioListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life rather than the view's, paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each new view gets a new adapter, filled by setData and refresh before the empty check
        // below.
        adapter = new DownloadingAdapter(getActivity());
        View v = inflater.inflate(R.layout.fragment_dowing_audio_list, container, false);

        tipsView = v.findViewById(R.id.tips_no_downing);
        gridView = v.findViewById(R.id.downing_list_view);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        gridView.setAdapter(adapter);
        adapter.setData(XmDownloadManager.U().S(false));
        adapter.refresh();

        // The tip is visible only when the adapter holds zero items.
        if(adapter.getCount() == 0) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        return v;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Track track = adapter.getItem(position);
        DownloadState status = XmDownloadManager.U().W(track.getDataId());

        // STOPPED and ERROR lead to k0, STARTED and WAITING lead to i0, and any other state makes
        // no call; the row is redrawn in every case.
        switch(status) {
            case STOPPED:
            case ERROR:
                XmDownloadManager.U().k0(track.getDataId());
                break;

            case STARTED:
            case WAITING:
                XmDownloadManager.U().i0(track.getDataId());
                break;

            default:
                break;
        }

        refreshItem(track.getDataId());
    }

    /**
     * Rebinds one row in place instead of reloading the grid. The grid index is turned into a
     * child offset, and that child view is passed back to the adapter's getView. For example, with
     * first visible position 10, track index 12 rebinds child 2. The row is skipped when
     * indexOfTrack gives -1 or the index lies above the first visible position.
     */
    private void refreshItem(long track_id) {
        int position = adapter.indexOfTrack(track_id);
        if(-1 != position) {
            int visible_pos = gridView.getFirstVisiblePosition();

            if(position >= visible_pos) {
                View view = gridView.getChildAt(position - visible_pos);
                gridView.getAdapter().getView(position, view, gridView);
            }
        }
    }

    private void updateProgress(long track_id, long cur_size, long total_size) {
        // A total of 0 returns early, so no percentage is computed from it.
        if(0 == total_size) {
            return;
        }

        int position = adapter.indexOfTrack(track_id);
        if(-1 != position) {
            int visible_pos = gridView.getFirstVisiblePosition();
            int visible_end = gridView.getLastVisiblePosition();

            // Only rows between the first and last visible positions have a child view to update.
            if (position >= visible_pos && position <= visible_end) {
                View view = gridView.getChildAt(position - visible_pos);
                ProgressBar progress = view.findViewById(R.id.downing_audio_progress);

                if (null != progress) {
                    // The percentage uses double division truncated to int: 250 of 1000 gives
                    // 25000 / 1000.0 = 25.0, which becomes 25.
                    progress.setProgress((int) ((100 * cur_size) / (total_size * 1.0)));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event) {
        switch (event.getType()) {
            case E_DOWN_ADD:
            case E_DOWN_CANCEL:
            case E_DOWN_DELETE:
            case E_DOWN_SUC:
                adapter.setData(XmDownloadManager.U().S(false));
                adapter.refresh();
                if(adapter.getCount() == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
                break;

            case E_DOWN_START:
            case E_DOWN_ERR:
                // The message carries the track id as decimal text and is parsed with
                // Integer.parseInt.
                refreshItem(Integer.parseInt(event.getMessage()));
                break;

            case E_DOWN_PROGRESS:
                // The event's progress and total become cur_size and total_size for
                // updateProgress.
                updateProgress(Integer.parseInt(event.getMessage()), event.getProgress(), event.getTotal());
                break;

            default:
                break;
        }
    }
}
