/*
 * Shows one event's page in a WebView under a header with back and share buttons. The caller must
 * pass the event as a serializable "eventBean" extra: initialData reads it, and initWebView then
 * uses its id to build the page address. The page calls back through the JavaScript object "test",
 * backed by AndroidtoJs, to open the registration dialog, the video upload screen or a video's
 * details. That object is kept only while navigation stays on the scheme and host of
 * AppConfig.H5URL. A RESULT_OK result whose "status" extra is "上传" closes this activity.
 */
package com.welberen.app.view.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.commonview.activity.VideoReleaseCompetitionActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.widget.dialog.ActiveRegistDialog;
import com.welberen.app.widget.dialog.UMShareDialog;

import xyz.privevik.app.base.R;

public class ActiveActivity extends BaseAppActivity {
    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView rightTv;
    private TextView titleTv;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Base page address ending in "id=". The page load appends the event id and a phone parameter.
     * The shared link appends only the event id.
     */
    private String url = AppConfig.H5URL + "/fx/activityDetial.html?id=";
    private EventBean eventBean;

    /**
     * Builds a fresh intent aimed at this activity and copies all extras of the given intent into
     * it; a null intent adds no extras. Callers are expected to include "eventBean", because
     * initialData dereferences it.
     */
    public static void start(Activity activity, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(activity, ActiveActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        }
        activity.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_active;
    }

    @Override
    public void initialView() {
        rlHead = findViewById(R.id.rl_app_head);
        leftIv = findViewById(R.id.iv_app_head_left);
        rightTv = findViewById(R.id.tv_app_head_right);
        titleTv = findViewById(R.id.tv_app_head_center);
        webView = findViewById(R.id.wv_common);
        progressBar = findViewById(R.id.pb_common);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        // This must run before initWebView, which reads the event's id, and before the title and
        // share use its name.
        eventBean = (EventBean) getIntent().getSerializableExtra("eventBean");
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        titleTv.setText(eventBean.getName());
        rightTv.setBackgroundResource(R.drawable.bg_fff_share_circular);
        rightTv.setText("分享");
        initWebView();

    }


    /**
     * Sets up the WebView, its two clients and the "test" bridge, then loads the event page. It
     * depends on eventBean, which initialData has already set.
     */
    private void initWebView() {
        webView.requestFocusFromTouch();
        webView.requestFocus();
        //设置允许JS弹窗
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webView的大小
        webView.getSettings().setSupportZoom(true); //设置可以支持缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new AndroidtoJs(), "test");//AndroidtoJS类对象映射到js的test对象
        //支持https下加载http图片，web seetings 开启android对混合内容的支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Each link the page follows is loaded in this same WebView. Before each load, the bridge
        // is added or removed according to isAppPage.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                if (URLUtil.isValidUrl(url)) {
                    // A link with the same scheme and host as AppConfig.H5URL keeps the "test"
                    // bridge. A link with a different host, or the same host over a different
                    // scheme, has the bridge removed before loading.
                    if (isAppPage(url)) {
                        view.addJavascriptInterface(new AndroidtoJs(), "test");
                    } else {
                        view.removeJavascriptInterface("test");
                    }
                    view.loadUrl(url);
                    view.requestFocus();
                }
                //返回true
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webView != null) {
                    // Network images stay blocked from the start of each page load until
                    // onPageFinished clears the flag again.
                    webView.getSettings().setBlockNetworkImage(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                if (webView != null) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
                // The progress bar is hidden one second after a page finishes. onProgressChanged
                // makes it visible again when a later load reports less than 100.
                new Handler().postDelayed(new Runnable() {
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
                // The alert is confirmed at once, so the page's alert call gets its result without
                // waiting on the user.
                result.confirm();
                // 处理弹框
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress value below 100 re-shows a hidden bar. At 100 the bar keeps its
                // current visibility until the delayed hide in onPageFinished.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // Final address: url, then the event id, then "&phone=" with the account phone from
        // AccountLogic.
        webView.loadUrl(url + eventBean.getId() + "&phone=" + AccountLogic.getPhone());
    }

    /**
     * Returns true only when both the scheme and the host of pageUrl match those of
     * AppConfig.H5URL, ignoring case. A URL without a host or scheme never matches. Ports and
     * paths are not compared.
     */
    private boolean isAppPage(String pageUrl) {
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(AppConfig.H5URL);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
    }

    //接受activity返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result whose "status" extra equals "上传" finishes this screen; any other
        // result leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            String status = data.getStringExtra("status");
            if (status.equals("上传")) {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.tv_app_head_right) {
            // The share uses the event name, the shared text constant and the event image. The
            // link is url plus the event id, without the phone parameter that the page load adds.
            new UMShareDialog(mActivity, eventBean.getName(), BaseActionHelper.SHARE_CONTENT, eventBean.getImgUrl(),
                    url + eventBean.getId(),
                    new UMShareCallback(mActivity)).show();
        }
    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void registAnd(String flag) {
            LogUtils.d(">>>>>>>>>>>>>>>registAnd" + flag);
            // Does nothing unless the user is logged in. The flag "false" opens the registration
            // dialog on the UI thread (the page calls in on the WebView's bridge thread), "true"
            // opens the upload page for this event, and any other value is ignored.
            if (new CommonUtils(mActivity).isLogin()) {
                Intent intent = new Intent();
                if (flag.equals("false")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ActiveRegistDialog(mActivity, eventBean).show();
                        }
                    });
                } else if (flag.equals("true")) {
                    //跳转到上传视频页面
                    intent.putExtra("id",eventBean.getId());
                    VideoReleaseCompetitionActivity.start(mActivity, intent);
                }
            }
        }

        @JavascriptInterface
        public void getVideos(String videoId) {
            LogUtils.d(">>>>>>>>>>>>>>>registAnd" + videoId);
            Intent intent = new Intent();
            // videoId must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException on any other text. The parsed value travels as the "videoId"
            // extra to VideoDetailsActivity.
            intent.putExtra("videoId", Integer.valueOf(videoId));
            VideoDetailsActivity.start(mActivity, intent);
        }
    }
}
