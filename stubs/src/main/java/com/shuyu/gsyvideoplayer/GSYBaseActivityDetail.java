/*
 * Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (com.shuyu.gsyvideoplayer.GSYBaseActivityDetail): an activity
 * with one player; it receives the player's events, pauses/resumes/releases it with the activity, turns the screen
 * for fullscreen and leaves fullscreen on back.
 */
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends GSYVideoPlayer> extends AppCompatActivity implements VideoAllCallBack {

    protected boolean isPlay;
    protected boolean isPause;
    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Called when the player goes fullscreen. */
    public abstract void clickForFullScreen();

    /** Whether turning the device enters and leaves fullscreen once the video plays. */
    public abstract boolean getDetailOrientationRotateAuto();

    /**
     * The library's initVideo also turns rotation off and hooks the player's fullscreen button,
     * but this stub only creates the OrientationUtils.
     */
    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer());
    }

    @Override
    public void onPrepared(String url) {
        isPlay = true;
        if (orientationUtils != null) orientationUtils.setEnable(getDetailOrientationRotateAuto());
    }

    @Override
    public void onAutoComplete(String url) {
    }

    @Override
    public void onPlayError(String url) {
    }

    @Override
    public void onEnterFullscreen(String url) {
        if (orientationUtils != null) orientationUtils.resolveByClick();
        clickForFullScreen();
    }

    @Override
    public void onQuitFullscreen(String url) {
        if (orientationUtils != null) orientationUtils.backToProtVideo();
    }

    @Override
    public void onBackPressed() {
        T player = getGSYVideoPlayer();
        if (player != null && player.getFullWindowPlayer() != null) {
            player.clearFullscreenLayout();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The library pauses, resumes and releases getCurrentPlayer(), which is the fullscreen copy
     * when one is shown, while this stub always uses the player itself.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (getGSYVideoPlayer() != null) getGSYVideoPlayer().onVideoPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getGSYVideoPlayer() != null) getGSYVideoPlayer().onVideoResume(false);
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlay && getGSYVideoPlayer() != null) getGSYVideoPlayer().release();
        if (orientationUtils != null) orientationUtils.releaseListener();
    }
}
