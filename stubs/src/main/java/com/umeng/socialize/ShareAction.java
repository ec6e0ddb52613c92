// Stand-in for the Umeng share SDK (U-Share). The share service and the target apps are outside
// this host: a share to a platform completes, and the listener hears onStart then onResult,
// posted on the main looper. open() shows the platform chooser as a list dialog.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = displayList[i].getLabel();
        }
        AlertDialog.Builder board = new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> setPlatform(displayList[which]).share());
        if (config.titleVisible) board.setTitle(config.titleText);
        if (config.cancelVisible) board.setNegativeButton(config.cancelText, null);
        board.show();
    }

    public void share() {
        final SHARE_MEDIA to = platform;
        final UMShareListener l = listener;
        Log.i("ShareAction", "share to " + to + ": " + (media != null ? media : text));
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> l.onStart(to));
        main.post(() -> l.onResult(to));
    }
}
