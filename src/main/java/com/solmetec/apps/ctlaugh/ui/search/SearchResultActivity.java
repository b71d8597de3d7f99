/*
 * Searches by key and shows the matching albums in a paged grid, loading the next page when
 * scrolling stops at the end. The key comes from the launching intent and can be replaced from the
 * header search box, which resets paging and empties the grid. loadAlbums and parseAlbums share
 * loading, nextPage and hasMore. loadAlbums requests nextPage, and parseAlbums stores the page and
 * the more-flag the server reports, then replaces or appends the album data. A player control is
 * refreshed from playback messages received through EventBus between onCreate and onDestroy.
 */
package com.solmetec.apps.ctlaugh.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.JsonParser;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity;
import com.solmetec.apps.ctlaugh.ui.widgets.AudioPlayerControl;
import com.solmetec.apps.ctlaugh.ui.widgets.PauseOnScrollListener;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;
import com.solmetec.apps.ctlaugh.utils.SearchInputHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ImageButton backButton;
    private EditText searchInput;
    private Button searchButton;
    private GridView albumGrid;
    private AudioPlayerControl playerControl;

    protected AlbumListAdapter albumAdapter;

    private String searchKey;

    /**
     * loading stops overlapping requests. nextPage holds the page number reported by the last
     * parsed response and is sent with the next request. hasMore stops paging once the server
     * reports no more results.
     */
    private Boolean loading = false;
    private int nextPage = 0;
    private boolean hasMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        albumAdapter = new AlbumListAdapter(this);

        // A missing extra gives null, and loadAlbums then does nothing.
        searchKey = (String)getIntent().getSerializableExtra("search_key");

        View v_header = findViewById(R.id.search_result_header);
        backButton = v_header.findViewById(R.id.btn_search_back);
        backButton.setVisibility(View.VISIBLE);
        searchInput = v_header.findViewById(R.id.et_search_input);
        SearchInputHelper.setupInput(searchInput);


        searchButton = v_header.findViewById(R.id.btn_search);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_input = searchInput.getText().toString().trim();
                if (str_input.length() != 0) {
                    // Searching the same key again, ignoring case, only shows a toast because
                    // those results are already shown.
                    if (str_input.equalsIgnoreCase(searchKey)) {
                        Toast.makeText(App.getAppContext(), "搜索一下新的内容吧~", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new key restarts at page 0 with an empty grid. loading is cleared so
                        // the new request starts even while one for the old key is still pending,
                        // and the key check in loadAlbums drops that older request's answers.
                        nextPage = 0;
                        loading = false;
                        hasMore = true;
                        searchKey = str_input;
                        albumAdapter.clearData();
                        searchInput.clearFocus();
                        loadAlbums();
                    }
                } else {
                    Toast.makeText(App.getAppContext(), "请输入要搜索的内容~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        albumGrid = findViewById(R.id.search_album_list);
        // Tablets show two album columns and other devices show one.
        if (App.isTablet()) {
            albumGrid.setNumColumns(2);
        } else {
            albumGrid.setNumColumns(1);
        }
        albumGrid.setOnItemClickListener(this);
        albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                return false;
            }
        });

        // The inner listener, wrapped by PauseOnScrollListener, is what triggers paging.
        albumGrid.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // If items 8 and 9 of 10 are visible, onScroll stored 8 + 2 = 10. That equals the
                // adapter count, so stopping the scroll there loads the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastVisibleItem == albumGrid.getAdapter().getCount()) {
                    loadAlbums();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        }));
        albumGrid.setAdapter(albumAdapter);

        playerControl = findViewById(R.id.search_result_play_control);
        playerControl.refreshTitle();

        // onCreate sets the starting paging state before the first load, while hasMore keeps its
        // initial true.
        loading = false;
        nextPage = 0;

        // Registration is undone in onDestroy, so playback messages reach this activity only while
        // it exists.
        EventBus.getDefault().register(this);
        loadAlbums();
    }

    private void loadAlbums()
    {
        // Calls made while a request is pending, or after the server reported no more pages,
        // return at once. A blank or missing key also returns.
        if (loading || !hasMore) {
            return;
        }
        if (searchKey == null || searchKey.trim().length() == 0) {
            return;
        }
        loading = true;
        String str_url = ApiUrls.buildSearchUrl(this.searchKey, this.nextPage);
        // Answers for a key that a newer search has replaced are dropped.
        final String key = this.searchKey;
        QqxHttpRequest request = new QqxHttpRequest();
        // The answer may arrive first from cache and then from the network, so parseAlbums can run
        // twice for one request.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                if (key.equals(searchKey)) {
                    parseAlbums(response);
                }
            }
        }, true, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                if (key.equals(searchKey)) {
                    parseAlbums(response);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                if (!key.equals(searchKey)) {
                    return;
                }
                // Clearing loading and setting hasMore lets a later scroll stop retry the same
                // page after a failure.
                loading = false;
                hasMore = true;

                Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    private void parseAlbums(JSONObject response)
    {
        try {
            // A missing "status" or "list", or a missing "page" or "hasmore" inside status, throws
            // JSONException and shows the failure toast.
            JSONObject ret_status = response.getJSONObject("status");

            JSONArray list_albums = response.getJSONArray("list");
            // A later page that the cache has already delivered is not appended a second time.
            if (1 != nextPage && nextPage == ret_status.getInt("page")) {
                return;
            }
            // The first load sends page 0. A cached answer reporting page 1 sets nextPage to 1 and
            // fills the grid. The network answer with page 1 passes the check above, because
            // nextPage is 1, and replaces the grid again. The next load sends 1. An answer with
            // page 2 is appended, and a second answer with page 2 is skipped.
            nextPage = ret_status.getInt("page");
            hasMore = ret_status.getBoolean("hasmore");

            List<CtAlbum> list = new ArrayList<>();
            for (int n_index = 0; n_index < list_albums.length(); n_index++) {
                JSONObject object = list_albums.getJSONObject(n_index);
                if (object != null) {
                    list.add(JsonParser.parseAlbum(object));
                }
            }
            // An empty page adds no albums, but nextPage and hasMore have already been updated
            // above.
            if (list.size() == 0) {
                loading = false;
                return;
            }
            // Page 1 is the first page, so it replaces whatever the grid held. Later pages are
            // appended.
            if (1 == nextPage) {
                albumAdapter.setData(list);
            } else {
                albumAdapter.addData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }
        // loading is cleared after success and after a parse failure, so the next scroll stop can
        // load again.
        loading = false;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Clicks outside the current data are ignored. Otherwise the album object is passed to
        // AudioDetailListActivity as the "album" extra.
        if (position >= 0 && position < albumAdapter.getCount()) {
            CtAlbum album_info = albumAdapter.getItem(position);
            System.out.println(album_info.strName + " is clicked!");

            Intent intent = new Intent(this, AudioDetailListActivity.class);
            intent.putExtra("album", album_info);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to this activity once it is
        // destroyed.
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

    /**
     * MAIN thread mode delivers on the UI thread, so the player control can be updated directly.
     * Ready and start messages refresh the title, progress messages pass the position and total,
     * and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event) {
        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START:
                this.playerControl.refreshTitle();
                break;
            case E_PLAY_PROGRESS:
                this.playerControl.updateProgress(event.getProgress(), event.getTotal());
                break;
        }
    }
}
