/*
 * Shows a grid of categories of one type, fetched from the server, and opens the video list of the
 * tapped category. The type comes from the arguments set by newInstance, and the first onStart
 * sends the one request. Its cached and network replies both go to onCategoriesLoaded, which fills
 * the adapter made in onCreate. A tap passes the chosen Category to VideoListActivity.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.Category;
import com.solmetec.apps.ctlaugh.model.JsonParser;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分类
 */

public class CategoryFragment extends Fragment implements OnItemClickListener {
	
	// 进入该视图的类型
	private int categoryType;
	// 栏目图标视图
	private GridView categoryGrid;
	// 栏目图标适配器
	private CategoryAdapter categoryAdapter;
	// 栏目正在加载或已加载
	private boolean loading = false;
	// 是否已经开始加载栏目
	private boolean loadStarted = false;

	/**
	 * 构造实例
	 * @param n_type 分类类型
	 */
	public static CategoryFragment newInstance(int n_type){
		// The type is kept in the arguments Bundle, so an instance the framework recreates
		// through the no-arg constructor shows the same type.
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putInt("type", n_type);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the type written by newInstance; getArguments() is null for an instance made
		// without it.
		categoryType = getArguments().getInt("type");
		// The adapter is made here, before onCreateView, so a rebuilt view reattaches to the same
		// adapter and its loaded items.
		categoryAdapter = new CategoryAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_category, container, false);
		initViews(v);

		return v;
	}

	private void initViews(View v) {
		categoryGrid = v.findViewById(R.id.category_list);
		categoryGrid.setOnItemClickListener(this);
		// Returning false leaves long presses unconsumed; no long-press action exists.
		categoryGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				return false;
			}
		});
		categoryGrid.setAdapter(categoryAdapter);
	}

	// 请求分类
	private void loadCategories(){
		// loading is cleared only by the error callback, so once a request has succeeded, later
		// calls return here without fetching.
		if(loading) return;
		loading = true;

		String str_cate_url = ApiUrls.buildListUrl(URL_TYPE.E_CATEGORY, categoryType, 0);
		// 向服务器请求分类资源
		QqxHttpRequest request = new QqxHttpRequest();
		// Both the cache callback and the response callback call onCategoriesLoaded, so each
		// delivered reply sets the grid's data again.
		request.request(str_cate_url, new CacheCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject response) {
				onCategoriesLoaded(response);
			}
		}, true, new ResponseCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject response) {
				onCategoriesLoaded(response);
			}
		}, new ErrorCallback() {
			@Override
			public void onError() {
				// Clearing loading here lets a later loadCategories call send a new request after
				// a failure.
				loading = false;
				Toast.makeText(App.getAppContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}, false);
	}

	// 分类加载完成
	private void onCategoriesLoaded(JSONObject response){
		// A missing list or a malformed entry throws JSONException, which is dropped and leaves
		// the adapter as it was.
		try {
			JSONArray list_category = response.getJSONArray("list");
			List<Category> list_data = new ArrayList<Category>();
			for (int n_index = 0; n_index < list_category.length(); n_index++) {
				JSONObject object = list_category.getJSONObject(n_index);
				if (object == null) continue;
				list_data.add(JsonParser.parseCategory(object));		
			}
			// An empty list keeps whatever the adapter already shows, so an empty later reply does
			// not blank a grid filled from cache.
			if (list_data.size() == 0) {
				return;
			}
			categoryAdapter.setData(list_data);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 0 || position >= categoryAdapter.getCount())
			return;

		Category cate = categoryAdapter.getItem(position);
		System.out.println(cate.strName + " is click!");

		// 跳转至分类所有视频列表页面
		Intent intent = new Intent(getContext(), VideoListActivity.class);
		// VideoListActivity reads this back with getSerializableExtra and casts it to Category.
		intent.putExtra("category", cate);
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
		// loadStarted keeps the request to the first onStart; it stays set after a failure, so
		// returning to the fragment does not request again.
		if(!loadStarted){
			loadStarted = true;
			loadCategories();
		}
	}
}
