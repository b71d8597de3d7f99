/*
 * Shows the paged video list of one Category passed in the intent, loading more when the grid is
 * scrolled to its end and left idle. loadVideos sends the request for the current page; cached and
 * network replies both reach onVideosLoaded, which updates page and hasMore from the reply's
 * status and replaces or appends the adapter's items. A tap puts the whole loaded list and the
 * tapped index into the shared SongQueue and opens YoukuPlayerActivity, whose previous and next
 * buttons walk that queue.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.Category;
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
import com.solmetec.apps.ctlaugh.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分类所有video显示列表
 *
 */

public class VideoListActivity extends AppCompatActivity implements OnItemClickListener {

	// 后退按钮
	private ImageButton backButton;
	// 标题文字视图
	private TextView titleView;
	// 视频资源视图
	private GridView listView;
	// 视频资源分类信息
	private Category category;
	// 视频列表适配器
	protected VideoAdapter videoAdapter;
	// 正在加载
	private boolean loading = false;
	// 数据当前页码
	private int page = 0;
	// 是否还有更多数据
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
		StatusBarUtils.setTranslucent(this);
		videoAdapter=new VideoAdapter(this);
		// The title is set only when category and its name are non-null; loadVideos and
		// onItemClick read category.nCid directly, so they need a non-null category.
		category = (Category)getIntent().getSerializableExtra("category");

		View v_header = findViewById(R.id.video_detail_header);
		backButton = v_header.findViewById(R.id.btn_sec_back);
		titleView = v_header.findViewById(R.id.tv_title_sec);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if(category!=null && category.strName!=null){
			titleView.setText(category.strName);
		}

		listView = findViewById(R.id.video_detail_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		// 绑定列表滚动事件监听器，在滚动到最后一条目并停止时请求加载更多视频
		listView.setOnScrollListener(new PauseOnScrollListener(new OnScrollListener() {
			// Index just past the last visible item, updated on every scroll.
			private int lastVisibleItem;
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Example: with 20 items, first visible 14 and 6 visible, lastVisibleItem is 20,
				// equal to the count, so stopping there asks for more.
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
		// The first load runs at creation with page 0; later loads come only from the scroll
		// listener.
		loadVideos();
	}
	
	// 请求分类视频
	private void loadVideos(){
		// loading keeps one request in flight; once a reply's status sets hasMore false, scrolling
		// requests nothing more.
		if(loading || !hasMore) return;
		loading = true;
		// The page sent is the last page number read from a reply, 0 before any reply.
		String str_url = ApiUrls.buildListUrl(URL_TYPE.E_VIDEO_LIST, category.nCid, page);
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

			// page and hasMore are taken from the status before the list is parsed, so even an
			// empty page updates them.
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
				loading = false;
				return;
			}

			// Page 1 replaces the adapter's items, so a first page delivered from cache and then
			// from the network leaves one copy; any other page is appended.
			if(1 == page){
				videoAdapter.setData(list);
			}else{
				videoAdapter.addData(list);
			}
		} catch (JSONException e) {
			// A parse failure is told, and still falls through to clear loading.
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
		SongQueue.getInstance().setSongs(videoAdapter.getData(), category.nCid);
		// The queue gets every loaded item with the category id, and the index equals the grid
		// position, so the player's next and previous start from the tapped video.
		SongQueue.getInstance().setIndex(position);

		// 跳转至视频播放视图
		Song video_info = videoAdapter.getItem(position);
		Intent i = new Intent(this, YoukuPlayerActivity.class);
		// The extra named vId carries the Song's url, which YoukuPlayerActivity passes to
		// playVideo.
		i.putExtra("vId", video_info.url);
		startActivity(i);
		// 记录播放行为
		LogReporter.logVideo(video_info.nRid);
	}

}
