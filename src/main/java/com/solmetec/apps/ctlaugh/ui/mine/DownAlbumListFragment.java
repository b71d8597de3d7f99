/*
 * Shows XmDownloadAlbum entries in a grid, two columns on tablets and one otherwise, and opens
 * DownDetailListActivity for a tapped entry. The list comes from XmDownloadManager.U().P(true) and
 * is reversed in place before display. It is reloaded the same way on add, delete and success
 * download events, while the fragment stays registered on EventBus from onCreate to onDestroy.
 * SearchResultAdapter receives the entries as a_2 through raw List casts.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.c.a_2;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownAlbumListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private SearchResultAdapter adapter;
    private GridView gridView;
    private TextView tipsView;

    public DownAlbumListFragment() {
    }

    public static DownAlbumListFragment newInstance() {
        DownAlbumListFragment fragment = new DownAlbumListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_down_album_list, container, false);

        tipsView = v.findViewById(R.id.tips_no_downed);
        adapter = new SearchResultAdapter(getActivity());

        gridView = v.findViewById(R.id.download_album_list);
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

        // The cast through raw List changes only the static element type, with no runtime check on
        // the elements.
        List<XmDownloadAlbum> down_albums = (List<XmDownloadAlbum>) (List) XmDownloadManager.U().P(true);
        if(null != down_albums && down_albums.size() != 0) {
            // Reversal is in place and skipped for null or empty lists; for example, [A, B, C] is
            // shown as C, B, A.
            Collections.reverse(down_albums);
        }

        adapter.setData((List<a_2>) (List) down_albums);
        adapter.notifyDataSetChanged();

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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event) {
        switch (event.getType()) {
            case E_DOWN_ADD:
            case E_DOWN_DELETE:
            case E_DOWN_SUC:
                // This reload repeats onCreateView's steps, so the order and the empty tip behave
                // the same after each event.
                List<XmDownloadAlbum> down_albums = (List<XmDownloadAlbum>) (List) XmDownloadManager.U().P(true);

                if(null != down_albums && down_albums.size() != 0) {
                    Collections.reverse(down_albums);
                }

                adapter.setData((List<a_2>) (List) down_albums);
                adapter.notifyDataSetChanged();

                if(adapter.getCount() == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A CtAlbum is built from the item: b() goes into both nXid and nAid, c() into strName and
        // d() into strPic. It is sent under the "album" key, which DownDetailListActivity reads to
        // set its title and load tracks by nXid.
        a_2 album_info = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), DownDetailListActivity.class);

        CtAlbum album = new CtAlbum();
        album.nXid = (int)album_info.b();
        album.nAid = (int)album_info.b();
        album.strName = album_info.c();
        album.strPic = album_info.d();

        intent.putExtra("album", album);
        startActivity(intent);
    }
}
