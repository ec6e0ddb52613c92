// Stand-in for the APICloud engine's ExternalActivity: hosts the page named by the "startUrl" extra
// in a WebView and injects the JS object "api"; the page calls api.sendEvent(json) with
// json = {"name":"<event>","extra":{...}}, and the listeners added for that name get the extra
// on the main looper.
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExternalActivity extends Activity implements WebViewProvider {
    private final List<Html5EventListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "api");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("startUrl"));
    }

    public void addH5EventListener(Html5EventListener listener) {
        listeners.add(listener);
    }

    @JavascriptInterface
    public void sendEvent(String json) {
        try {
            JSONObject event = new JSONObject(json);
            String name = event.getString("name");
            Object extra = event.opt("extra");
            main.post(() -> {
                for (Html5EventListener l : new ArrayList<>(listeners)) {
                    if (l.eventName.equals(name)) l.onReceive(this, extra);
                }
            });
        } catch (JSONException e) {
            Log.w("ExternalActivity", "bad event " + json, e);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
