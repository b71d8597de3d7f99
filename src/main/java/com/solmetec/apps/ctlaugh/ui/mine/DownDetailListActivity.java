/*
 * Lists the tracks stored for the album passed in the "album" extra, plays the album from a tapped
 * track, and keeps the grid and the AudioPlayerControl in step with player and download events.
 * currentId holds the data id of the track last marked as current, so that a play start or ready
 * event redraws both the old row and the new one. Tracks load from
 * XmDownloadManager.U().R(album.nXid, true) at creation and again on delete and success events.
 * The activity is registered on EventBus from onCreate to onDestroy.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.widgets.AudioPlayerControl;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownDetailListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    private GridView gridView;
    private ImageButton backButton;
    private TextView titleView;
    private TrackListAdapter adapter;
    private CtAlbum album;

    /**
     * Stays 0 until a current track is seen; refreshItem with an id that indexOfTrack reports as
     * -1 does nothing.
     */
    private long currentId;
    private AudioPlayerControl playControl;

    public DownDetailListActivity() {
        currentId = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_detail_list);

        adapter = new TrackListAdapter(this);
        // The extra must be present, because the title and the track load read it directly.
        album = (CtAlbum)getIntent().getSerializableExtra("album");

        View view_header = findViewById(R.id.down_detail_header);
        backButton = view_header.findViewById(R.id.btn_sec_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownDetailListActivity.this.finish();
            }
        });
        titleView = view_header.findViewById(R.id.tv_title_sec);
        titleView.setText(album.strName);

        gridView = findViewById(R.id.down_detail_list_view);
        if(App.isTablet()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(1);
        }
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        gridView.setAdapter(adapter);

        playControl = findViewById(R.id.down_list_play_control);
        // The control shows the current title before any player event arrives.
        playControl.refreshTitle();

        EventBus.getDefault().register(this);

        List<Track> tracks = XmDownloadManager.U().R(album.nXid, true);
        // Loading and currentId are skipped when R gives null, leaving the adapter empty.
        if(null != tracks) {
            adapter.setData(tracks);
            adapter.refresh();
            Track current = AudioPlayer.getInstance(null).getCurrentTrack();
            if(null != current) {
                currentId = current.getDataId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event) {
        switch (event.getType()) {
            case E_PLAY_START:
            case E_PLAY_READY:
                // The old current row is redrawn first, then the new one, and only then is
                // currentId updated. For example, playback moving from id 5 to id 7 redraws the
                // row of 5, then the row of 7, and currentId becomes 7. With no current track the
                // method returns before the title refresh.
                refreshItem(currentId);

                Track current = AudioPlayer.getInstance(null).getCurrentTrack();
                if(null == current) {
                    return;
                }

                long cur_id = current.getDataId();
                refreshItem(cur_id);

                currentId = cur_id;

                playControl.refreshTitle();
                break;

            case E_PLAY_PROGRESS:
                // The position and length from the event are passed straight to the control.
                playControl.updateProgress(event.getProgress(), event.getTotal());
                break;

            case E_DOWN_DELETE:
            case E_DOWN_SUC:
                // The whole list is reloaded for this album's nXid, replacing the adapter's data.
                adapter.setData(XmDownloadManager.U().R(album.nXid, true));
                adapter.refresh();
                break;

            default:
                break;
        }
    }

    /**
     * Rebinds one row in place by passing its child view to the adapter's getView. The child
     * offset is the index minus the first visible position; for example, index 4 with first
     * visible 1 rebinds child 3.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player gets the adapter's full track list, the album and the tapped index as the
        // starting point.
        AudioPlayer.getInstance(null).playAlbum(adapter.getData(), album, position);
    }
}
