/*
 * Shows a one-column grid of albums for one category id and fetches them page by page from a list
 * URL. loadAlbums runs once from onStart, and again whenever scrolling stops with the last row on
 * screen. Each request hands both its cached result and its network result to onAlbumsLoaded. The
 * fields loading, page and hasMore are shared by these paths: loading blocks overlapping requests,
 * page follows the page number the server reports, and hasMore stops requests once the server
 * reports no more pages. Tapping an album opens AudioDetailListActivity with that album as an
 * extra.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.content.Context;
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
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.ui.widgets.PauseOnScrollListener;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private AlbumListAdapter adapter;
    private GridView listView;
    /**
     * Category id read from the arguments bundle; together with page it is what the list URL is
     * built from.
     */
    private int cid;
    private boolean loading = false;
    /**
     * Last page number taken from a response, 0 until the first one arrives; page 1 replaces the
     * adapter's data and later pages append to it.
     */
    private int page = 0;
    private boolean hasMore = true;
    /**
     * Makes onStart start the first load only once per instance, so returning to this fragment
     * does not reload the list.
     */
    private boolean started = false;

    /**
     * Build the fragment through this method, because onCreate reads "cid" from the arguments
     * bundle and has no other source for it.
     */
    public static AlbumListFragment newInstance(int cid) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getArguments().getInt("cid");
        adapter = new AlbumListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_list, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        listView = v.findViewById(R.id.album_fragment_list_view);
        listView.setNumColumns(1);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastVisibleItem is one past the last shown index, so equality with the adapter
                // count means the final row is on screen; for example, first 10 plus 5 visible
                // gives 15, which matches 15 items. The load waits for the scroll to settle
                // instead of firing on every onScroll call.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem == listView.getAdapter().getCount()) {
                    loadAlbums();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount ;
            }
        }));

        listView.setAdapter(adapter);
    }

    private void loadAlbums() {
        // Prevents a second request while one is in flight, and any request after the server has
        // said there are no more pages.
        if(loading || !hasMore) {
            return;
        }
        loading = true;
        String str_url = ApiUrls.buildListUrl(URL_TYPE.E_ALBUM_LIST, cid, page);
        QqxHttpRequest request = new QqxHttpRequest();
        // The cache callback and the response callback both feed onAlbumsLoaded, so one request
        // can deliver the same page twice; the page check there drops the repeat.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject obj) {
                onAlbumsLoaded(obj);
            }
        }, true, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                onAlbumsLoaded(response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                // Clearing loading lets the next idle scroll at the bottom try the request again.
                loading = false;
                Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
    private void onAlbumsLoaded(final JSONObject response)
    {

        try {
            JSONObject ret_status = response.getJSONObject("status");
            JSONArray list_albums = response.getJSONArray("list");
            // A later page that the cache has already delivered is not appended a second time.
            if (1 != page && page == ret_status.getInt("page")) {
                return;
            }
            page = ret_status.getInt("page");
            hasMore = ret_status.getBoolean("hasmore");
            List<CtAlbum> list = new ArrayList<CtAlbum>();
            CtAlbum item;
            for(int n_index = 0; n_index < list_albums.length(); ++ n_index )
            {
                JSONObject object = list_albums.getJSONObject(n_index);
                // Null entries in the list array are skipped rather than parsed.
                if(null == object)
                {
                    continue;
                }
                item = JsonParser.parseAlbum(object);
                list.add(item);
            }

            // An empty page leaves the adapter unchanged and only releases the loading flag.
            if(list.size() == 0)
            {
                loading = false;
                return;
            }
            // The server's page 1 means a fresh list, so existing rows are replaced rather than
            // appended to.
            if(1 == page )
            {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
        } catch (JSONException exception)
        {
            // A malformed response is logged and told. loading is still cleared below, so a later
            // scroll can retry.
            exception.printStackTrace();
            Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps outside the adapter's range are ignored before the item is read.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        CtAlbum album_info = adapter.getItem(position);
        System.out.println(album_info.strName + " is clicked!");
        Intent intent = new Intent(getContext(), AudioDetailListActivity.class);
        // "album" is the key AudioDetailListActivity reads back with getSerializableExtra.
        intent.putExtra("album", album_info);
        startActivity(intent);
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
    public void onStart() {
        super.onStart();
        if(!started) {
            this.started = true;
            loadAlbums();
        }
    }

}
