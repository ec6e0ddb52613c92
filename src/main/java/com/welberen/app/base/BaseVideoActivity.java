/*
 * Single-video page. initVideo sets the cover and gives the player one address, with an empty
 * string as the third argument.
 */
package com.welberen.app.base;

import com.welberen.app.widget.video.LandLayoutSingleVideo;

/**
 * 单个视频的详情页基类
 */
public abstract class BaseVideoActivity extends BasePlayerActivity {

    @Override
    public abstract LandLayoutSingleVideo getLandLayoutVideo();

    /** 设置封面和播放地址，点击播放键开始播放 */
    public void initVideo(String previewImg, String url) {
        setThumb(previewImg);
        getLandLayoutVideo().setUp(url, true, "");
    }
}
