/*
 * Serializable university record with an int id, an int sort value, String dates, and name, alias
 * and brief-info strings, each behind a plain accessor.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

public class UnversityEty implements Serializable {

  /**
   * Serialization version; keep it stable.
   */
  private static final long serialVersionUID = 8236564703621156916L;
  private int id;
  // 创建日期
  private String gmtDatetime;
  // 修改日期
  private String uptDatetime;
  // 学校名称
  private String unName;
  // 学校别名
  private String unLook;
  // 学校简介
  private String birefInfo;

  /**
   * Defaults to 0 when unset; nothing in this class orders records by it, it only carries the
   * value.
   */
  private int sort;

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  /**
   * The getter and setter keep the field's spelling birefInfo as the property name.
   */
  public String getBirefInfo() {
    return birefInfo;
  }

  public void setBirefInfo(String birefInfo) {
    this.birefInfo = birefInfo;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getGmtDatetime() {
    return gmtDatetime;
  }

  public void setGmtDatetime(String gmtDatetime) {
    this.gmtDatetime = gmtDatetime;
  }

  public String getUptDatetime() {
    return uptDatetime;
  }

  public void setUptDatetime(String uptDatetime) {
    this.uptDatetime = uptDatetime;
  }

  public String getUnLook() {
    return unLook;
  }

  public void setUnLook(String unLook) {
    this.unLook = unLook;
  }

  public String getUnName() {
    return unName;
  }

  public void setUnName(String unName) {
    this.unName = unName;
  }


}
