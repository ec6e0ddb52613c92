/*
 * Course page that plays a list of videos. initVideo sets the cover, then gives the whole list to
 * the player, starting at index 0.
 */
package com.welberen.app.base;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.welberen.app.widget.video.LandLayoutMultipleVideo;

import java.util.List;

/**
 * 直播课程详情页基类：按课时列表依次播放
 */
public abstract class BaseLiveActivity extends BasePlayerActivity {

    /**
     * Narrows the return type, so initVideo can call the list form of setUp.
     */
    @Override
    public abstract LandLayoutMultipleVideo getLandLayoutVideo();

    /** 设置封面和课时列表（从第一个开始），点击播放键开始播放 */
    public void initVideo(String previewImg, List<GSYVideoModel> urls) {
        setThumb(previewImg);
        getLandLayoutVideo().setUp(urls, true, 0);
    }
}
