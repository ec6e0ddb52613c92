/*
 * Serializable event record read only through getters: ids, name and image, plus the address, join
 * flag, end time, type code and sign-up fee.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 活动
 */
public class EventBean implements Serializable {
  private static final long serialVersionUID = -2874935532218400216L;
  /**
   * Both an int id and a string activityId are carried, and neither is derived from the other in
   * this class.
   */
  private int id;
  private String activityId;
  private String name;
  private String imgUrl;
  // 有地址时进入本地报名页
  private String address;
  // 当前用户是否已报名
  private boolean join;
  // 结束时间（毫秒）
  private long endDate;
  // 类型码：下标2的字符为3时是线下活动
  private String str;
  // 报名费
  private double signPrice;

  public int getId() {
    return id;
  }

  public String getActivityId() {
    return activityId;
  }

  public String getName() {
    return name;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public String getAddress() {
    return address;
  }

  public boolean isJoin() {
    return join;
  }

  public long getEndDate() {
    return endDate;
  }

  public String getStr() {
    return str;
  }

  public double getSignPrice() {
    return signPrice;
  }
}
