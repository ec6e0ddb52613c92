/*
 * Shows a web page in a WebView with a header bar, and can offer a share action for a group-buy
 * course. The first start variant passes CollageInfo and LiveCourse2Bean beans as Serializable
 * extras, while the plain variant passes only title and URL, which leaves the share icon hidden.
 * initialData reads the extras, fills the header and calls initWebView. initWebView enables
 * JavaScript, exposes AndroidtoJs to the page as "test", keeps network links inside the view,
 * blocks network images until a page finishes and drives the progress bar. Sharing from the header
 * icon or from page script builds the same link from liveCourseEty's preview image and
 * collageInfoEty's id.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.CollageInfo;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.umshare.UMShareUtil;
import com.welberen.app.utils.StatusBarUtil;

import xyz.privevik.app.base.R;

/**
 * @Description: WebView页面
 */

public class WebView2Activity extends BaseAppActivity {

    private View headLayout;
    private TextView headLeft;
    private TextView headTitle;
    private ImageView headRight;

    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;
    private CollageInfo collageInfoEty;
    private LiveCourse2Bean liveCourseEty;

    /**
     * Returns without starting anything when the activity is null or the URL is null or empty.
     */
    public static void start(Activity acy, String title, String url, CollageInfo collageInfoEty, LiveCourse2Bean liveCourseEty) {
        if (acy == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(acy, WebView2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("collageInfoEty", collageInfoEty);
        intent.putExtra("liveCourseEty", liveCourseEty);
        acy.startActivity(intent);
    }

    /**
     * 协议等普通网页，没有分享
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebView2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initialView() {
        headLayout = findViewById(R.id.rl_app_head);
        headLeft = (TextView) findViewById(R.id.tv_app_head_left);
        headTitle = (TextView) findViewById(R.id.tv_app_head_center);
        headRight = (ImageView) findViewById(R.id.iv_app_head_right);

        webView = (WebView) findViewById(R.id.wv_common);
        progressBar = (ProgressBar) findViewById(R.id.pb_common);
    }

    @Override
    public void initialListenter() {
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, headLayout);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        collageInfoEty = (CollageInfo) getIntent().getSerializableExtra("collageInfoEty");
        liveCourseEty = (LiveCourse2Bean) getIntent().getSerializableExtra("liveCourseEty");

        headLeft.setVisibility(View.VISIBLE);
        // The share icon depends on liveCourseEty alone, while the share action also reads
        // collageInfoEty.
        headRight.setVisibility(liveCourseEty == null ? View.GONE : View.VISIBLE);
        headLeft.setText("返回");
        headTitle.setText(title);
        headRight.setImageResource(R.mipmap.icon_sp_fenxiang);

        initWebView();
    }

    private void initWebView() {
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        webView.getSettings().setUseWideViewPort(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page sees this object as window.test; only methods marked @JavascriptInterface, here
        // share, can be called from script.
        webView.addJavascriptInterface(new AndroidtoJs(), "test");//AndroidtoJS类对象映射到js的test对象

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    view.requestFocus();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are held back while a page loads so that text shows first;
                // onPageFinished releases them.
                if (webView != null) webView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView != null) webView.getSettings().setBlockNetworkImage(false);
                // The bar hides one second after a page finishes; onProgressChanged shows it again
                // when a later load reports less than 100.
                new Handler().postDelayed(new Runnable() { //1秒后隐藏进度条
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once, so page script continues without waiting for the
                // user.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if ((newProgress < 100) && (progressBar.getVisibility() == View.GONE))
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (v == headLeft) {
            finish();
        } else if (v == headRight) {
            // The share link appends collageInfoEty's id as the id query parameter of the
            // spellgroup page, with liveCourseEty's preview image as the picture.
            UMShareUtil.shareUrl(mActivity, "同学们邀你参加示例大学活动", BaseActionHelper.SHARE_CONTENT, liveCourseEty.getPreviewImg(), AppConfig.H5URL + "/fx/spellgroup.html?id=" + collageInfoEty.getId(), new UMShareCallback(mActivity));
        }
    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void share(String json) {
            UMShareUtil.shareUrl(mActivity, "同学们邀你参加示例大学活动", BaseActionHelper.SHARE_CONTENT, liveCourseEty.getPreviewImg(), AppConfig.H5URL + "/fx/spellgroup.html?id=" + collageInfoEty.getId(), new UMShareCallback(mActivity));
        }
    }
}
