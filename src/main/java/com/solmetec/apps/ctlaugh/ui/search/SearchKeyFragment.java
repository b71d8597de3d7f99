/*
 * Shows a grid of hot search keys and a search box, and either one opens SearchResultActivity with
 * the chosen text as the "search_key" extra. onCreate builds the adapter before onCreateView runs,
 * so initViews can attach it to the grid and then call loadHotKeys. The key request can answer
 * twice, from cache and from the network, and both answers go through parseKeys, which replaces
 * the adapter data. A loading flag stops a second request from starting while one is marked as
 * running.
 */
package com.solmetec.apps.ctlaugh.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;
import com.solmetec.apps.ctlaugh.utils.SearchInputHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchKeyFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EditText searchInput;
    private Button searchButton;
    private ImageButton backButton;
    private GridView keyGrid;

    private SearchKeyAdapter adapter;

    /**
     * Guards loadHotKeys against starting again. It is cleared by initViews and by the request's
     * error callback.
     */
    private Boolean loading = false;

    public SearchKeyFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment SearchKeyFragment.
     */
    public static SearchKeyFragment newInstance() {
        SearchKeyFragment fragment = new SearchKeyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made here, before any view exists, so the same adapter is handed to the
        // grid each time the view is built.
        this.adapter = new SearchKeyAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search_key, container, false);

        initViews(v);

        return v;
    }

    private void initViews(View v)
    {
        View v_header = v.findViewById(R.id.search_header);
        backButton = v_header.findViewById(R.id.btn_search_back);
        // The header layout includes a back button, which this screen hides.
        backButton.setVisibility(View.GONE);
        searchInput = v_header.findViewById(R.id.et_search_input);
        SearchInputHelper.setupInput(searchInput);

        searchButton = v_header.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, and blank input returns early without starting a search.
                String str_input = searchInput.getText().toString().trim();
                if (str_input.length() == 0) {
                    return;
                }
                Log.i("search key ", str_input);

                System.out.println("search button clicked!!!");

                // a fixed passphrase switches the vip setting on and saves it
                if (str_input.equalsIgnoreCase("会当凌绝顶一览众山小")) {
                    // The level is set on AppConfig and also written through ConfigManager under
                    // vipKey. The search below still starts with the same text.
                    AppConfig.vipLevel = 1;
                    ConfigManager.getInstance().putInt("StrCtLaughConfigGroup", AppConfig.vipKey, 1);
                }

                Intent intent = new Intent(App.getAppContext(), SearchResultActivity.class);
                intent.putExtra("search_key", str_input);
                startActivity(intent);
            }
        });
        keyGrid = v.findViewById(R.id.sk_grid_view);

        // Tablets get three key columns and other devices get two.
        if (App.isTablet()) {
            keyGrid.setNumColumns(3);
        } else {
            keyGrid.setNumColumns(2);
        }
        keyGrid.setOnItemClickListener(this);
        keyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        keyGrid.setAdapter(adapter);

        // Resetting the flag lets a rebuilt view fetch keys again, even if an earlier request
        // never called back.
        loading = false;
        loadHotKeys();
    }


    private void loadHotKeys()
    {
        if (this.loading) {
            return;
        }
        loading = true;

        String str_url = ApiUrls.buildListUrl(URL_TYPE.E_HOTKEY, 0L, 0);
        QqxHttpRequest request = new QqxHttpRequest();
        // The cache callback and the network callback both hand their JSON to parseKeys, so the
        // grid may be filled first from cache and then again from the network.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                parseKeys(response);
            }
        }, true, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                parseKeys(response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
                // Clearing the flag lets a later loadHotKeys call try again after a failure.
                loading = false;

                Toast.makeText(App.getAppContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
    }

    private void parseKeys(JSONObject response)
    {
        try {
            // A response with no "list" array throws JSONException. The exception is printed and
            // the adapter keeps its old data.
            JSONArray list_keys = response.getJSONArray("list");

            List<String> list_data = new ArrayList<>();
            for (int n_index = 0; n_index < list_keys.length(); n_index++) {
                JSONObject object = list_keys.getJSONObject(n_index);
                // Entries are read in array order. An entry without a "key" string throws before
                // setData runs, so none of that response's keys are shown.
                if (object != null) {
                    list_data.add(object.getString("key"));
                }
            }
            // setData replaces the shown keys, so a network answer that follows a cached one takes
            // its place.
            adapter.setData(list_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The bounds check ignores clicks whose position lies outside the adapter's current data.
        if (position >= 0 && position < adapter.getCount()) {
            String str_key = adapter.getItem(position);
            System.out.println(str_key + " is clicked!!!");

            System.out.println("search button clicked!!!");

            // A grid click skips the trimming and the passphrase check done for typed input, and
            // passes the key as it was stored.
            Intent intent = new Intent(App.getAppContext(), SearchResultActivity.class);
            intent.putExtra("search_key", str_key);
            startActivity(intent);
        }
    }
}
