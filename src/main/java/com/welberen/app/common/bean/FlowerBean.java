/*
 * Serializable record that pairs a UserEty with a running int count and a last-date value kept as
 * text.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 花
 */
public class FlowerBean implements Serializable {
  private static final long serialVersionUID = -4619798191790301663L;
    //送花总数
  private int sum;

  private UserEty user;

  /**
   * Stored as an unparsed String; its format is whatever the setter received.
   */
  private String lastDatetime;

  public int getSum() {
    return sum;
  }

  public void setSum(int sum) {
    this.sum = sum;
  }

  public UserEty getUser() {
    return user;
  }

  public void setUser(UserEty user) {
    this.user = user;
  }

  public String getLastDatetime() {
    return lastDatetime;
  }

  public void setLastDatetime(String lastDatetime) {
    this.lastDatetime = lastDatetime;
  }
}
