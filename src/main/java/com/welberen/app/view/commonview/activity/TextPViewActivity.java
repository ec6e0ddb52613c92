/*
 * Shows a page whose header title comes from the "title" extra and whose body is the "html" extra
 * rendered in a WebView. The header's left text acts as a back button that finishes the activity,
 * and start builds the launching intent from optional extras.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;

import xyz.privevik.app.base.R;

/**
 * Description: 显示标题和 HTML 内容
 */
public class TextPViewActivity extends BaseAppActivity {

    /**
     * Copies the extras from params, when given, into an explicit intent for this screen.
     */
    public static void start(Activity activity, Intent params) {
        Intent intent = new Intent();
        intent.setClass(activity, TextPViewActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }
    private TextView leftTv;
    private TextView titleTv;
    private WebView webView;
    @Override
    public void initialView() {
        leftTv= (TextView) findViewById(R.id.tv_app_head_left);
        titleTv=(TextView)findViewById(R.id.tv_app_head_center);
        webView= (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initialListenter() {
        leftTv.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        leftTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        leftTv.setText("返回");
        String title=getIntent().getStringExtra("title");
        titleTv.setText(title);
        String html=getIntent().getStringExtra("html");
        // Loads the HTML string directly as UTF-8 text with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_text_r_view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left header text is registered for clicks, and it closes the page.
        if (v.getId() == R.id.tv_app_head_left) {
            finish();
        }
    }
}
