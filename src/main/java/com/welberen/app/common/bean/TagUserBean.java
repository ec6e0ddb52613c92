/*
 * Serializable user-tag record with ids, two long timestamps, a nullable Integer times, a nested
 * TagBean and UserTagAddRecord, and a boolean that tracks selection.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 用户标签
 */

public class TagUserBean implements Serializable {

  /**
   * Serialization version; keep it stable for previously serialized tags.
   */
  private static final long serialVersionUID = 4026958094660902992L;

  private int id;
  private long gmtDatetime;
  private long uptDatetime;
  private int userId;
  private int tagId;
  /**
   * An Integer rather than an int, so times can be null, and unboxing a null into an int throws
   * NullPointerException.
   */
  private Integer times;
  /**
   * UserTagAddRecord declares no serialVersionUID of its own, so it uses the computed default when
   * this bean is serialized.
   */
  private UserTagAddRecord userTagAddRecord;
  /**
   * 用户标签对象
   */
  private TagBean tagLibrary;
  /**
   * true 表示选中 ， false = 未选中
   */
  private boolean check;


  /**
   * Defaults to false, so a newly built bean counts as unselected until setCheck(true).
   */
  public boolean isCheck() {
    return check;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }

  public UserTagAddRecord getUserTagAddRecord() {
    return userTagAddRecord;
  }

  public void setUserTagAddRecord(UserTagAddRecord userTagAddRecord) {
    this.userTagAddRecord = userTagAddRecord;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public long getGmtDatetime() {
    return gmtDatetime;
  }

  public void setGmtDatetime(long gmtDatetime) {
    this.gmtDatetime = gmtDatetime;
  }

  public long getUptDatetime() {
    return uptDatetime;
  }

  public void setUptDatetime(long uptDatetime) {
    this.uptDatetime = uptDatetime;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public int getTagId() {
    return tagId;
  }

  public void setTagId(int tagId) {
    this.tagId = tagId;
  }

  public Integer getTimes() {
    return times;
  }

  public void setTimes(Integer times) {
    this.times = times;
  }

  public TagBean getTagLibrary() {
    return tagLibrary;
  }

  public void setTagLibrary(TagBean tagLibrary) {
    this.tagLibrary = tagLibrary;
  }
}
