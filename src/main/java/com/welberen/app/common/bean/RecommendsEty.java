/*
 * One home recommendation: a type string and three typed payloads. Nothing in this class links the
 * type to which payload is set.
 */
package com.welberen.app.common.bean;

/**
 * @Des 首页推荐（轮播）：type 为 CURRICULUM、VIDEO、REVIEW 或 ACTIVITY
 */
public class RecommendsEty {
  private String type;
  private LiveCourse2Bean liveCourse;
  private VideoEty video;
  private EventBean activityJava;

  public String getType() {
    return type;
  }

  public LiveCourse2Bean getLiveCourse() {
    return liveCourse;
  }

  public VideoEty getVideo() {
    return video;
  }

  public EventBean getActivityJava() {
    return activityJava;
  }
}
