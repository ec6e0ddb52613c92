/*
 * Course section for the timetable. It adds a title, cover, start time, price, replay address,
 * RTMP pull address and purchase info to LiveCurriculumBase.
 */
package com.welberen.app.common.bean;

import xyz.privevik.app.base.LiveCurriculumBase;

/**
 * @Des 课表（课程小节）；id 和直播模式来自 LiveCurriculumBase
 */
public class ScheduleEty extends LiveCurriculumBase {
  private String title;
  private String previewImg;
  // 开课时间（毫秒）
  private long beginTime;
  /**
   * The price is a double, the same type as the course prices in LiveCourse2Bean.
   */
  private double price;
  // 回放地址
  private String address;
  private String pullRtmpUrl;
  private CourseSectionBuyInfo courseSectionBuyInfo;

  public String getTitle() {
    return title;
  }

  public String getPreviewImg() {
    return previewImg;
  }

  public long getBeginTime() {
    return beginTime;
  }

  public double getPrice() {
    return price;
  }

  public String getAddress() {
    return address;
  }

  public String getPullRtmpUrl() {
    return pullRtmpUrl;
  }

  public CourseSectionBuyInfo getCourseSectionBuyInfo() {
    return courseSectionBuyInfo;
  }
}
