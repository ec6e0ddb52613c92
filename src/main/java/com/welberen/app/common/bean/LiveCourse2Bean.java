/*
 * Serializable live course record read only through getters. It holds the title, a user nickname,
 * the cover, HTML details, the normal and group prices, the group size, three time points, the
 * status, the live mode, and stream and video addresses.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

import xyz.privevik.app.base.LiveMode;

/**
 * @Des 直播课程
 */
public class LiveCourse2Bean implements Serializable {
  private static final long serialVersionUID = -4391652078345671170L;
  private int id;
  private String roomTitle;
  private String userNickName;
  private String previewImg;
  // 课程详情（HTML）
  private String richText;
  private double price;
  // 拼班价
  private double spellPrice;
  // 拼班人数
  private int personNum;
  // 开课、报名截止、拼班截止时间（毫秒）
  private long beginTime;
  /**
   * Like beginTime, these are millisecond stamps, so they compare directly with
   * System.currentTimeMillis().
   */
  private long overTime;
  private long collageTime;
  // TRAILER 预告，DIRECT_SEEDING 上课中，其他为已结束
  private String status;
  /**
   * Typed as LiveMode, while status is a plain string.
   */
  private LiveMode liveMode;
  /**
   * Three stream addresses are kept side by side. This class does not decide which one a page
   * uses.
   */
  private String pullUrl;
  private String pullRtmpUrl;
  private String pushUrl;
  // 预录视频
  private String videoUrl;

  public int getId() {
    return id;
  }

  public String getRoomTitle() {
    return roomTitle;
  }

  public String getUserNickName() {
    return userNickName;
  }

  public String getPreviewImg() {
    return previewImg;
  }

  public String getRichText() {
    return richText;
  }

  public double getPrice() {
    return price;
  }

  public double getSpellPrice() {
    return spellPrice;
  }

  public int getPersonNum() {
    return personNum;
  }

  public long getBeginTime() {
    return beginTime;
  }

  public long getOverTime() {
    return overTime;
  }

  public long getCollageTime() {
    return collageTime;
  }

  public String getStatus() {
    return status;
  }

  public LiveMode getLiveMode() {
    return liveMode;
  }

  public String getPullUrl() {
    return pullUrl;
  }

  public String getPullRtmpUrl() {
    return pullRtmpUrl;
  }

  public String getPushUrl() {
    return pushUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }
}
