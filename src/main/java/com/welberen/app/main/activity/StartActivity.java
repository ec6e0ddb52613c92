/*
 * A splash screen that plays the bundled raw splash video and then opens the main page.
 * initialView finds the views, initialListenter wires both completion and error to goMain,
 * initialData starts playback, and onDestroy stops the player. The info listener is supplied by
 * LibKt and receives this activity.
 */
package com.welberen.app.main.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.welberen.app.base.BaseAppActivity;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 启动页：播放启动视频（res/raw/splash），视频出画面前盖着缩略图；
 * 播完（或出错）进入主页面
 */
public class StartActivity extends BaseAppActivity {
    public View ivThumb; //视频缓冲完成前的缩略图
    private VideoView videoView;
    /**
     * Set by goMain, so MainActivity starts at most once even if both the completion and the error
     * listener fire.
     */
    private boolean toMain = false;

    private void goMain() {
        if (toMain) return;
        toMain = true;
        MainActivity.start(mActivity, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_start;
    }

    @Override
    public void initialView() {
        videoView = (VideoView) findViewById(R.id.start_video_view);
        ivThumb = findViewById(R.id.start_thumb_iv);
    }

    @Override
    public void initialListenter() {
        videoView.setOnInfoListener(LibKt.getMInfoListener(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                goMain();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                goMain();
                // Returning true marks the error as handled, so the player does not also call the
                // completion listener afterwards.
                return true;
            }
        });
    }

    @Override
    public void initialData() {
        // The android.resource URI, built from the package name and the raw resource id, lets
        // VideoView load the video packed inside the app.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity's own teardown so the player is released with
        // the page.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
