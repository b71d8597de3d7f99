/*
 * Shows the albums of one category in a grid, loading them a page at a time from the album list
 * URL and placing the user's recent albums from AlbumHistory at the top. The first load runs from
 * onStart, and each later one runs when the grid comes to rest with its last item visible.
 * loadMore guards against overlapping requests and stops once the server reports no more pages.
 * Both the cached and the network response go through parseResponse, which reads the page number
 * and more-pages flag and fills the adapter. The fragment is registered on EventBus from onCreate
 * to onDestroy, so a history change rebuilds the grid with history first.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.JsonParser;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.ui.widgets.PauseOnScrollListener;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecAlbumListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private AlbumAdapter albumAdapter;
    private GridView albumGrid;
    /**
     * Every album parsed so far across pages, history albums included; the history-change handler
     * rebuilds the grid from it.
     */
    private List<CtAlbum> albums = new ArrayList<>(0);
    /**
     * True while a request is in flight; loadMore returns early while it is set, and parseResponse
     * or the error callback clears it.
     */
    private boolean loading = false;
    /**
     * Last page number the server reported in its status; 0 before any response.
     */
    private int page = 0;
    private boolean hasMore = true;
    private int categoryId;
    /**
     * Limits the first load to one per fragment instance, since onStart runs again each time the
     * fragment comes back into view.
     */
    private boolean started = false;

    public RecAlbumListFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment is built for category n_cid, kept in its arguments so that a fragment the
     * system recreates loads the same category.
     */
    public static RecAlbumListFragment newInstance(int n_cid) {
        RecAlbumListFragment fragment = new RecAlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("cid", n_cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("cid");
        albumAdapter = new AlbumAdapter(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_rec_album_list, container, false);
        initViews(v);
        return v;
    }

    public void initViews(View v){
        albumGrid = v.findViewById(R.id.rec_album_list);
        albumGrid.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            // One past the index of the last visible item, so it equals the adapter count when the
            // final item is on screen; with 20 items and rows 14 to 19 visible, 14 + 6 = 20
            // triggers loadMore once scrolling stops.
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE && lastVisibleItem == albumGrid.getAdapter().getCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        }));
        albumGrid.setOnItemClickListener(this);
        albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        albumGrid.setAdapter(albumAdapter);
    }

    private void loadMore() {
        // Nothing is requested while a request is in flight or after the server has reported no
        // more pages.
        if (loading == true || hasMore == false)
            return;

        loading = true;
        String str_url = ApiUrls.buildListUrl(URL_TYPE.E_ALBUM_LIST,
                categoryId, page);

        final QqxHttpRequest request = new QqxHttpRequest();
        // The cached and the network results both go through parseResponse.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                parseResponse(response);
            }

        }, true, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                parseResponse(response);
            }

        }, new ErrorCallback() {
            @Override
            public void onError() {
                // Clearing the flag lets the next scroll to the end retry.
                loading = false;
                Toast.makeText(App.getAppContext(),
                        "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }, false);
    }

    private void parseResponse(JSONObject response) {
        try {
            JSONObject ret_status = response.getJSONObject("status");
            JSONArray list_albums = response.getJSONArray("list");
            // A later page that the cache has already delivered is not appended a second time.
            if (1 != this.page && this.page == ret_status.getInt("page")) {
                return;
            }
            // page and hasMore are taken from the status before the list is checked, so an empty
            // page still ends paging when hasmore is false.
            this.page = ret_status.getInt("page");
            hasMore = ret_status.getBoolean("hasmore");
            List<CtAlbum> list = new ArrayList<>();
            for (int n_index = 0; n_index < list_albums.length(); n_index++) {
                JSONObject object = list_albums.getJSONObject(n_index);
                if (object == null) {
                    continue;
                }

                CtAlbum song = JsonParser.parseAlbum(object);
                list.add(song);
            }
            // An empty list leaves the adapter unchanged.
            if (list.size() == 0) {
                loading = false;
                return;
            }

            albums.addAll(list);
            // The first page replaces the adapter contents: history albums first, then the page's
            // albums whose nAid is not in history, so each history album shows once. With history
            // [B] and page [A, B, C] the grid shows [B, A, C]. Later pages are only filtered and
            // appended.
            if (1 == this.page){

                ArrayList<CtAlbum> data_list = new ArrayList<>(0);
                ArrayList<CtAlbum> data_history = AlbumHistory.getInstance().getAlbums();
                if (data_history != null && data_history.size() != 0){
                    // History albums come first
                    data_list.addAll(data_history);
                }
                for (int n_index = 0; n_index < list.size(); n_index++){
                    CtAlbum album = list.get(n_index);
                    if (!AlbumHistory.getInstance().containsAlbum(album)){
                        // The Cur Album not in History.
                        data_list.add(album);
                    }
                }
                albumAdapter.setData(data_list);
            } else {
                ArrayList<CtAlbum> data_list = new ArrayList<>(0);
                for (int n_index = 0; n_index < list.size(); n_index++){
                    CtAlbum album = list.get(n_index);
                    if (!AlbumHistory.getInstance().containsAlbum(album)){
                        // The Cur Album not in History.
                        data_list.add(album);
                    }
                }
                albumAdapter.addData(data_list);
            }

        } catch (JSONException e) {
            // A malformed response shows the same failure toast, and loading is still cleared
            // below so the next scroll can request again.
            e.printStackTrace();
            Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }

        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Guards against positions outside the adapter.
        if (i < 0 || i >= albumAdapter.getCount()) {
            return;
        }

        CtAlbum album_info = albumAdapter.getItem(i);
        System.out.println(album_info.strName + " is clicked!");

        Intent intent = new Intent(this.getContext(), AudioDetailListActivity.class);
        // The album is handed to the detail activity as an extra under "album".
        intent.putExtra("album", album_info);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event){
        switch (event.getType()){
            // Rebuilds the whole list from the current history and every album loaded so far,
            // using the same history-first rule as the first page.
            case E_HISTORY_CHG:{
                ArrayList<CtAlbum> data_list = new ArrayList<>(0);
                ArrayList<CtAlbum> data_history = AlbumHistory.getInstance().getAlbums();
                if (data_history != null && data_history.size() != 0){
                    // History albums come first
                    data_list.addAll(data_history);
                }
                for (int n_index = 0; n_index < albums.size(); n_index++){
                    CtAlbum album = albums.get(n_index);
                    if (!AlbumHistory.getInstance().containsAlbum(album)){
                        // The Cur Album not in History.
                        data_list.add(album);
                    }
                }
                albumAdapter.setData(data_list);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so no message reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.started == false){
            this.started = true;
            loadMore();
        }
    }
}
