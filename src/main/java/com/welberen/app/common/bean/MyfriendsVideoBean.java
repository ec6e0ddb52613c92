/*
 * Video list of a friend's page. Each entry is a VideoEty with an extra label string.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 好友主页的视频列表
 */
public class MyfriendsVideoBean {
  private List<VideoListBean> videoList;

  public List<VideoListBean> getVideoList() {
    return videoList;
  }

  public static class VideoListBean extends VideoEty {
    private String label;

    public String getLabel() {
      return label;
    }
  }
}
