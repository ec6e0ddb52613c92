/*
 * Ties the player returned by getLandLayoutVideo to the page's lifecycle: it pauses in onPause,
 * resumes in onResume and is released in onDestroy. The back key first leaves the full-window
 * player. setThumb gives the player a cover image loaded by Glide.
 */
package com.welberen.app.base;

import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * BaseVideoActivity 与 BaseLiveActivity 共用：播放器随页面暂停、恢复、释放，返回键先退出全屏
 */
abstract class BasePlayerActivity extends BaseAppActivity {

    public abstract GSYVideoPlayer getLandLayoutVideo();

    /** 沉浸式状态栏，在 super.onCreate 之前调用 */
    public void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** 播放前显示的封面 */
    void setThumb(String previewImg) {
        // A new ImageView is built on each call and passed to the player.
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(previewImg).into(thumb);
        getLandLayoutVideo().setThumbImageView(thumb);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getLandLayoutVideo().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLandLayoutVideo().onVideoResume(false);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, which in BaseAppActivity removes the page
        // from AppManager.
        getLandLayoutVideo().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A non-null full-window player means fullscreen is showing. Clearing it consumes this
        // press, so only a later press runs the normal back action.
        if (getLandLayoutVideo().getFullWindowPlayer() != null) {
            getLandLayoutVideo().clearFullscreenLayout();
            return;
        }
        super.onBackPressed();
    }
}
