/*
 * System letter with only its text and update time, read through getters.
 */
package com.welberen.app.common.bean;

/**
 * @Des 系统信件
 */
public class MsgEty {
  private String content;
  private long uptDatetime;

  public String getContent() {
    return content;
  }

  public long getUptDatetime() {
    return uptDatetime;
  }
}
