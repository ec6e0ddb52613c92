/*
 * Plays one course video in its own activity. start() forwards the caller's extras, and onCreate
 * inflates the layout, wires the player's back button, then reads the "flv" extra as the stream
 * address to configure and auto-start the StandardGSYVideoPlayer. The GSYBaseActivityDetail base
 * gets the player and option builder through the overridden getters. The lifecycle overrides
 * pause, resume and release whichever player is on screen, inline or full-window, using flags that
 * the base class keeps.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import xyz.privevik.app.base.R;

/**
 * 课程视频播放
 */
public class LiveCourseAcrivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> {

    private StandardGSYVideoPlayer mView;

    /**
     * Copies every extra of the given intent onto a new explicit intent, so callers pass the video
     * address under the "flv" key. A null intent opens the screen with no address.
     */
    public static void start(Activity mActivity, Intent bundle) {
        Intent intent = new Intent();
        intent.setClass(mActivity, LiveCourseAcrivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course);
        // The layout must be set before initialView looks up the player. initialView must run
        // before initialData because initVideoBuilderMode builds onto mView, which
        // getGSYVideoPlayer returns.
        initialView();
        initialData();
    }

    public void initialView() {
        mView = findViewById(R.id.live_video_view);
        //隐藏title
        mView.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        mView.getBackButton().setVisibility(View.VISIBLE);
        //设置返回按键功能
        mView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initialData() {
        String url = getIntent().getStringExtra("flv");
        initVideoBuilderMode(null, url);
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return mView;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        return new GSYVideoOptionBuilder();
    }

    @Override
    public void clickForFullScreen() {

    }

    public void initVideoBuilderMode(ImageView mImageView, String url) {
        initVideo();
        //设置视频地址
        getGSYVideoOptionBuilder()
                .setThumbImageView(mImageView) //add the thumb image view
                .setUrl(url)
                .setCacheWithPlay(true)// 设置是否边播边看
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setAutoFullWithSize(true)
                .setVideoAllCallBack(this)
                .build(getGSYVideoPlayer());
        //开始播放
        getGSYVideoPlayer().startPlayLogic();
    }

    @Override
    protected void onPause() {
        // getCurPlay is used so that when full screen is open, the full-window player is the one
        // paused rather than the inline view behind it.
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        // The resume goes to the same player that onPause paused, chosen again through getCurPlay.
        getCurPlay().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the base class recorded that playback started. The
        // orientation listener is released separately, and only when one was created.
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * 当前播放器，全屏时返回全屏播放器
     *
     * @return
     */
    private GSYVideoPlayer getCurPlay() {
        if (mView.getFullWindowPlayer() != null) {
            return mView.getFullWindowPlayer();
        }
        return mView;
    }

}
