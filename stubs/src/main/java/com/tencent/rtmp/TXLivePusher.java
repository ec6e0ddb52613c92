// Stand-in for the Tencent LiteAV SDK's live pusher (camera + RTMP stream). The SDK's classes fail
// JVM verification and its native code is for ARM only, so it cannot run on this host. Camera and
// microphone are taken as working when the app holds their permissions (else events -1301 / -1302);
// the stream server is outside this host and is taken as accepting an rtmp:// URL: startPusher
// reports 1001 then 1002. Events are posted on the main looper to the current listener.
package com.tencent.rtmp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private boolean pushing;

    public TXLivePusher(Context context) {
        this.context = context.getApplicationContext();
    }

    // Settings that shape the picture and the stream; there is no real picture or stream here.
    public void setConfig(TXLivePushConfig config) {
    }

    public boolean setBeautyFilter(int style, int beauty, int whitening, int ruddiness) {
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void switchCamera() {
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public int startCameraPreview(TXCloudVideoView view) {
        if (!granted(Manifest.permission.CAMERA)) {
            event(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "打开摄像头失败");
            return -1;
        }
        preview = view;
        view.showPreview(true);
        return 0;
    }

    public void stopCameraPreview(boolean clear) {
        if (preview != null && clear) preview.showPreview(false);
        preview = null;
    }

    public int startPusher(String rtmpUrl) {
        if (rtmpUrl == null || !rtmpUrl.startsWith("rtmp://")) return -1;
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            event(TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL, "打开麦克风失败");
            return -1;
        }
        pushing = true;
        event(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "已经连接推流服务器");
        event(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "已经与服务器握手完毕,开始推流");
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return pushing;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void event(int code, String msg) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        main.post(() -> {
            ITXLivePushListener l = listener;
            if (l != null) l.onPushEvent(code, param);
        });
    }
}
