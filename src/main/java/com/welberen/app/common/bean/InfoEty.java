/*
 * Serializable profile record made mostly of String fields, plus an int id and an int count, each
 * behind a getter and setter. getResidentLocal is the one exception: it routes the stored value
 * through DataUtil.isEmpty and returns "" whenever that check reports empty. Every other getter
 * returns its field unchanged, so any String field never set reads as null.
 */
package com.welberen.app.common.bean;

import com.welberen.app.utils.DataUtil;

import java.io.Serializable;

public class InfoEty implements Serializable {

  /**
   * Serialization version; changing it breaks reading instances serialized earlier.
   */
  private static final long serialVersionUID = -7736067664731471175L;
  /**
   * Only id and getGiftSum are primitive ints and read as 0 when unset; every other field defaults
   * to null.
   */
  private int id;
  private String gmtDatetime;
  private String uptDatetime;
  private String grade;
  private String userId;
  private String jobField;
  private String jobPosition;
  private String jobCity;
  private String jobLife;
  /**
   * The field name starts with "get", so its accessors are getGetGiftSum and setGetGiftSum. Under
   * JavaBeans naming, tools that derive property names from accessors will see a property called
   * getGiftSum.
   */
  private int getGiftSum;
  private String likes;
  private String residentLocal;
  private String oftenGoLocal;
  // 出生地
  private String birthLocalId;
  // 朋友最多的地方
  private String mostFriendsLocal;
  // 扩展点赞
  private String extLike;
  // 用户编号
  private String user;
  // 视频
  private String video;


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

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getJobField() {
    return jobField;
  }

  public void setJobField(String jobField) {
    this.jobField = jobField;
  }

  public String getJobPosition() {
    return jobPosition;
  }

  public void setJobPosition(String jobPosition) {
    this.jobPosition = jobPosition;
  }

  public String getJobCity() {
    return jobCity;
  }

  public void setJobCity(String jobCity) {
    this.jobCity = jobCity;
  }

  public String getJobLife() {
    return jobLife;
  }

  public void setJobLife(String jobLife) {
    this.jobLife = jobLife;
  }

  public int getGetGiftSum() {
    return getGiftSum;
  }

  public void setGetGiftSum(int getGiftSum) {
    this.getGiftSum = getGiftSum;
  }

  public String getLikes() {
    return likes;
  }

  public void setLikes(String likes) {
    this.likes = likes;
  }

  /**
   * Substitutes "" whenever DataUtil.isEmpty(residentLocal) is true, so the value returned here
   * can differ from what the setter stored.
   */
  public String getResidentLocal() {
    return DataUtil.isEmpty(residentLocal) ? "" : residentLocal;
  }

  /**
   * Stores the value as given; the empty-string substitution happens only on read.
   */
  public void setResidentLocal(String residentLocal) {
    this.residentLocal = residentLocal;
  }

  public String getOftenGoLocal() {
    return oftenGoLocal;
  }

  public void setOftenGoLocal(String oftenGoLocal) {
    this.oftenGoLocal = oftenGoLocal;
  }

  public String getBirthLocalId() {
    return birthLocalId;
  }

  public void setBirthLocalId(String birthLocalId) {
    this.birthLocalId = birthLocalId;
  }

  public String getMostFriendsLocal() {
    return mostFriendsLocal;
  }

  public void setMostFriendsLocal(String mostFriendsLocal) {
    this.mostFriendsLocal = mostFriendsLocal;
  }

  public String getExtLike() {
    return extLike;
  }

  public void setExtLike(String extLike) {
    this.extLike = extLike;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getVideo() {
    return video;
  }

  public void setVideo(String video) {
    this.video = video;
  }
}
