/*
 * Shows one album's header and its tracks, fetched page by page through CommonRequest.getTracks,
 * and hands playback to the shared AudioPlayer. onCreate wires the views, fills the header from
 * the album passed in the intent, and starts the first loadTracks. Later pages load when scrolling
 * stops at the bottom. Each successful page is appended into one TrackList, which both the adapter
 * and the play calls use. While the activity exists it is registered on EventBus: player events
 * redraw the affected track rows and the play control, and download events redraw the whole list.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.ctlaugh.ui.widgets.PauseOnScrollListener;
import com.solmetec.apps.ctlaugh.utils.LogReporter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDetailListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private ImageButton backButton;
    private TextView titleView;
    protected TrackListAdapter trackAdapter;
    private boolean loading = false;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private boolean hasMore = true;

    private ImageView headerBackImage;
    private ImageView headerImage;
    private TextView descView;
    private TextView artistView;
    private TextView countView;
    private ImageButton playAllButton;

    private CtAlbum album;
    /**
     * Tracks of all pages loaded so far; null until the first non-empty page arrives, and that
     * page's object then collects every later page.
     */
    private TrackList tracks = null;

    private GridViewWithHeaderAndFooter trackList;
    /**
     * Data id of the track last redrawn as current, so its row can be redrawn again when another
     * track takes over.
     */
    private long currentTrackId = 0L;

    private AudioPlayerControl playControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_detail_list);
        trackAdapter = new TrackListAdapter(this);

        album = (CtAlbum) getIntent().getSerializableExtra("album");
        View view_header = findViewById(R.id.audio_detail_header);

        backButton = view_header.findViewById(R.id.btn_sec_back);
        titleView = view_header.findViewById(R.id.tv_title_sec);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioDetailListActivity.this.finish();
            }
        });

        trackList = findViewById(R.id.audio_detail_list_view);
        // Two columns on tablets, one otherwise.
        if (App.isTablet()) {
            trackList.setNumColumns(2);
        } else {
            trackList.setNumColumns(1);
        }
        trackList.setOnItemClickListener(this);

        trackList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        trackList.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The same end-of-list test as the album list: when the scroll settles and first
                // visible plus visible count reaches the adapter count, the next page is
                // requested.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem == trackList.getAdapter().getCount()) {
                    loadTracks();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount ;
            }
        }));
        View list_header = getLayoutInflater().inflate(R.layout.audio_list_header, null);
        trackList.addHeaderView(list_header);
        // The header fields are looked up inside the inflated header view, not in the activity
        // layout.
        headerBackImage = list_header.findViewById(R.id.img_header_back);
        headerImage = list_header.findViewById(R.id.img_header);
        descView = list_header.findViewById(R.id.tv_header_desc);
        artistView = list_header.findViewById(R.id.tv_header_artist);
        countView = list_header.findViewById(R.id.tv_header_cnt);
        playAllButton = list_header.findViewById(R.id.btn_play_all);
        playControl = findViewById(R.id.audio_list_play_control);
        playControl.refreshTitle();

        updateHeader();
        trackList.setAdapter(trackAdapter);
        loadTracks();

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play-all does nothing until at least one page of tracks has loaded; otherwise it
                // starts the album from its first track.
                if(null == tracks || 0 == tracks.getTracks().size()) {
                    return;
                }
                AudioPlayer.getInstance(null).playAlbum(tracks.getTracks(), album, 0);
            }
        });
        EventBus.getDefault().register(this);
        // Runs on every creation, so each opening of an album is a new chance for a full-screen
        // ad.
        showAdIfEligible();
        LogReporter.uploadAlbumBrowse(album.nXid);
    }

    private void updateHeader()
    {
        // Without an album extra there is nothing to show, and the header stays as laid out.
        if(album == null)
        {
            return;
        }
        ImageLoader.getInstance().displayImage(album.strPic, headerImage, App.getDisplayOptions());
        // Queued with post, so this runs on a later turn of the main thread's message loop, after
        // onCreate has returned.
        headerBackImage.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(album.strPic, headerBackImage, App.getDisplayOptions());
            }
        });
        titleView.setText(album.strName);
        descView.setText(album.strDesc);
        artistView.setText(album.strArtist);
        countView.setText("共" + album.nTracks + "首");
    }

    private void loadTracks()
    {
        // No overlapping requests and none once hasMore is false; without an album there is no id
        // to ask for.
        if(loading || !hasMore) {
            return;
        }
        if(album == null) {
            return;
        }
        loading = true;
        Map<String, String> param = new HashMap<String, String>();
        param.put("album_id", "" + album.nXid);
        // The page size is AppConfig.playLimit, and tracks come in ascending order, so appending
        // each page keeps the album's order.
        param.put("count", "" + AppConfig.playLimit);
        param.put("page", "" + page);
        param.put("sort", "asc");
        CommonRequest.getTracks(param, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList object) {
                // loading is cleared before the checks, so a null or empty result still lets a
                // later scroll retry the same page.
                loading = false;
                if(object == null)
                {
                    return;
                }
                if(object.getTracks() == null) {
                    return;
                }
                if(object.getTracks().size() == 0)
                {
                    return;
                }
                ++page;
                // Later pages' tracks are added into the first page's list, so the adapter always
                // gets the full accumulated list.
                if(tracks == null) {
                    tracks = object;
                }
                else {
                    tracks.getTracks().addAll(object.getTracks());
                }
                trackAdapter.setData(tracks.getTracks());
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(App.getAppContext(), "网络出问题了~~", Toast.LENGTH_LONG).show();
                loading = false;
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioPlayer.getInstance(null).playAlbum(tracks.getTracks(), album, position);
        AlbumHistory.getInstance().addAlbum(album);
    }
    private void refreshTrackRow(long trackId) {
        if(null == trackAdapter) {
            return;
        }
        // indexOfTrack returns -1 when the track is not in the loaded list, for example a track
        // from another album.
        int position = trackAdapter.indexOfTrack(trackId);
        if(-1 == position) {
            return;
        }
        // the list header occupies the first row
        position += 1;
        // Rows scrolled above the first visible position have no child view, so they are skipped.
        int visible_pos = trackList.getFirstVisiblePosition();
        if(position < visible_pos)
        {
            return;
        }
        View view = trackList.getChildAt(position - visible_pos);
        // Calling getView with the existing child rebinds that row in place instead of redrawing
        // the whole list.
        trackList.getAdapter().getView(position, view, trackList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event)
    {
        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START:
            case E_PLAY_PAUSE:
            case E_PLAY_STOP:
            {
                // The previously current row is redrawn first so it loses its playing state; then
                // the new current track's row is redrawn and its id is remembered.
                refreshTrackRow(currentTrackId);
                Track current = AudioPlayer.getInstance(null).getCurrentTrack();
                if(current == null) {
                    return;
                }
                long cur_id = current.getDataId();
                refreshTrackRow(cur_id);
                currentTrackId = cur_id;
                playControl.refreshTitle();
                break;
            }
            case E_PLAY_PROGRESS:
            {
                // Progress events only move the play control and leave the list untouched.
                playControl.updateProgress(event.getProgress(), event.getTotal());
                break;
            }
            case E_DOWN_ADD:
            case E_DOWN_DELETE:
            {
                // A download change can affect any row, so the whole list is redrawn.
                trackAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }

    }

    /**
     * 显示广告如果此时适宜
     */
    private void showAdIfEligible() {
        // num_random runs from 0 to 99 and the test uses <=, so a randomAdPercent of 30 passes for
        // 31 of the 100 values. initAdSdk is reached only when the three earlier checks pass, and
        // showFullScreenAd is called either way with the result.
        int num_random = (int) (Math.random() * 100);
        boolean is_show_ad = (AppConfig.adEnabled && AppConfig.insertAdEnabled
                && num_random <= AppConfig.randomAdPercent && App.getInstance().initAdSdk());
        App.getInstance().showFullScreenAd(is_show_ad);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops delivering events to this activity
        // once it is destroyed.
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
}
