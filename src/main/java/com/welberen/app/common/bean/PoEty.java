/*
 * Serializable wrapper that combines a LiveCourseBean, a UserEty, a sign count kept as a String,
 * and three boolean flags that default to false.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 课程
 */

public class PoEty implements Serializable {


  private static final long serialVersionUID = -5265515146303319801L;
  private LiveCourseBean po;
  /**
   * Held as a String, so any arithmetic on it needs parsing first.
   */
  private String signSum;
  private UserEty user;
  // 是否已经报名
  private boolean enroll;
  // 是否是自己创建的课程
  private boolean my;
  // 是否是已经发布但未审核通过的课程 true 表示可以编辑
  private boolean edit;


  public LiveCourseBean getPo() {
    return po;
  }

  public void setPo(LiveCourseBean po) {
    this.po = po;
  }

  public String getSignSum() {
    return signSum;
  }

  public void setSignSum(String signSum) {
    this.signSum = signSum;
  }

  public UserEty getUser() {
    return user;
  }

  public void setUser(UserEty user) {
    this.user = user;
  }

  public boolean isEnroll() {
    return enroll;
  }

  public void setEnroll(boolean enroll) {
    this.enroll = enroll;
  }

  public boolean isMy() {
    return my;
  }

  public void setMy(boolean my) {
    this.my = my;
  }

  public boolean isEdit() {
    return edit;
  }

  public void setEdit(boolean edit) {
    this.edit = edit;
  }
}
