/*
 * Shows the privacy policy page: a header whose back button finishes the activity and whose title
 * is fixed to 隐私政策, above a WebView that loads the URL held in the app_privacy string resource.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.R;

/**
 * 隐私政策页面
 */
public class PrivacyActivity extends AppCompatActivity {
    private WebView webView;

    private ImageButton backButton;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // The back and title views are looked up inside the header view, because their ids,
        // btn_sec_back and tv_title_sec, are the same in the user agreement page.
        View v_header = findViewById(R.id.privacy_detail_header);
        backButton = v_header.findViewById(R.id.btn_sec_back);
        titleView = v_header.findViewById(R.id.tv_title_sec);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束Activity&从栈中移除该Activity
                finish();
            }
        });
        titleView.setText("隐私政策");

        // The default WebViewClient makes links open inside this WebView instead of handing them
        // to another app.
        webView = findViewById(R.id.wv_app_privacy);
        //使用WebView加载显示url
        webView.loadUrl(getString(R.string.app_privacy));
        //设置Web视图
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Both lifecycle overrides only call super and do no extra work.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
