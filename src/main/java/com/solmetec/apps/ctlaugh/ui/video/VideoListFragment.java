/*
 * Shows one category's paged videos inside the video pager, with the category id taken from the
 * arguments set by newInstance. Building the view starts the first request; replies from cache or
 * network go through onVideosLoaded, which tracks page and hasMore and fills the adapter, and
 * scrolling to the end while idle asks for the next page. Tapping a video loads the list into
 * SongQueue and opens the player.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.JsonParser;
import com.solmetec.apps.ctlaugh.model.Song;
import com.solmetec.apps.ctlaugh.model.SongQueue;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.ui.widgets.PauseOnScrollListener;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.LogReporter;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个分类下的视频列表
 *
 */
public class VideoListFragment extends Fragment implements OnItemClickListener {

	// 视频资源视图
	private GridView listView;
	// 分类id
	private int categoryId;
	// 正在加载
	private boolean loading = false;
	// 是否已经开始加载数据
	private boolean loadStarted = false;
	// 数据当前页码
	private int page = 0;
	// 是否还有更多数据
	private boolean hasMore = true;
	// 视频列表适配器
	protected VideoAdapter videoAdapter;

	/**
	 * 构造该视图的实例，参数：分类id
	 */
	public static VideoListFragment newInstance(int n_cid){
		VideoListFragment fragment = new VideoListFragment();
		// The id lives in the arguments, so an instance recreated by the framework without
		// newInstance requests the same category.
		Bundle args = new Bundle();
		args.putInt("cid", n_cid);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments from newInstance; getArguments() is null otherwise.
		categoryId = getArguments().getInt("cid");
		// Made in onCreate rather than with the view, so the same adapter, with its items, is
		// reattached when the view is rebuilt.
		videoAdapter=new VideoAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									   Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_list, container, false);
		initViews(v);

		return v;
	}

	private void initViews(View v) {
		listView = v.findViewById(R.id.video_fragment_list_view);
		listView.setNumColumns(2);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				return false;
			}
		});
		// 绑定列表滚动事件监听器，在滚动到最后一条目并停止时请求加载更多视频
		listView.setOnScrollListener(new PauseOnScrollListener(new AbsListView.OnScrollListener() {
			// Holds first visible index plus visible count from the latest onScroll.
			private int lastVisibleItem;
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// More is requested only when scrolling stops with the last item on screen; a
				// scroll that halts earlier leaves lastVisibleItem below the count.
				if (scrollState == SCROLL_STATE_IDLE
						&& lastVisibleItem == listView.getAdapter().getCount()) {
					// 加载更多数据
					loadVideos();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		}));

		listView.setAdapter(videoAdapter);
		// initViews runs on every onCreateView, so each rebuilt view calls loadVideos again;
		// loading and hasMore decide whether it sends a request.
		loadVideos();
	}

	// 请求分类视频
	private void loadVideos(){
		// Returns without a request while one is pending or after the server reported no more
		// pages.
		if(loading || !hasMore) return;
		loading = true;
		// categoryId and the last page read from a reply, 0 at first, form the request URL.
		String str_url = ApiUrls.buildListUrl(URL_TYPE.E_VIDEO_LIST, categoryId, page);
		QqxHttpRequest request = new QqxHttpRequest();
		request.request(str_url, new CacheCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject response) {
				onVideosLoaded(response);
			}
		}, true, new ResponseCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject response) {
				onVideosLoaded(response);
			}
		}, new ErrorCallback() {
			@Override
			public void onError() {
				// After a failure loading is cleared, so the next idle scroll at the end tries
				// again.
				loading = false;
				Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}, false);
	}

	// 视频加载完成
	private void onVideosLoaded(JSONObject response){
		try {
			// 视频专辑列表
			JSONObject ret_status = response.getJSONObject("status");
			JSONArray list_albums = response.getJSONArray("list");
			// A later page that the cache has already delivered is not appended a second time.
			if (1 != page && page == ret_status.getInt("page")) return;

			// Example: page 0 requested and a reply with page 1 and hasmore true sets page to 1
			// and replaces the items; a later reply reporting page 2 is appended.
			page = ret_status.getInt("page");
			hasMore = ret_status.getBoolean("hasmore");

			// 解析列表
			List<Song> list = new ArrayList<>();
			for (int n_index = 0; n_index < list_albums.length(); n_index++) {
				JSONObject object = list_albums.getJSONObject(n_index);
				if (object == null) continue;
				list.add(JsonParser.parseSong(object));
			}

			// An empty page changes no items, and a later scroll may load again.
			if (list.size() == 0) {
				// Clears loading here because this return skips the reset at the end.
				loading = false;
				return;
			}

			if(1 == page){
				videoAdapter.setData(list);
			}else{
				videoAdapter.addData(list);
			}
		} catch (JSONException e) {
			// The trace and toast report the failure; page and hasMore keep whatever was assigned
			// before the throw.
			e.printStackTrace();
			Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		loading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position < 0 || position >= videoAdapter.getCount())
			return;

		// 将该播放列表加入播放控制
		SongQueue.getInstance().setSongs(videoAdapter.getData(), categoryId);
		// The index is the grid position in the list just passed, so getNext and getPrevious in
		// the player step from the tapped video.
		SongQueue.getInstance().setIndex(position);

		// 跳转至视频播放视图
		Song video_info = videoAdapter.getItem(position);
		Intent i = new Intent(getActivity(), YoukuPlayerActivity.class);
		// The player reads the url from the extra named vId.
		i.putExtra("vId", video_info.url);
		startActivity(i);
		// 记录播放行为
		LogReporter.logVideo(video_info.nRid);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
