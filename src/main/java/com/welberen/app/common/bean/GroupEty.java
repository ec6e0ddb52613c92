/*
 * Serializable group record that combines a UserEty, a list of UserEty, a LiveCourse2Bean and
 * scalar columns: ids, two long timestamps, type, status and title. Every member is a plain getter
 * or setter with no validation, so the object holds exactly what the setters last received. Object
 * and list fields are stored by reference.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;
import java.util.List;

public class GroupEty implements Serializable {


  /**
   * Serialization version; keep it stable so stored or transmitted groups still deserialize.
   */
  private static final long serialVersionUID = 1619083784202007687L;

  // 课程 是否免费
  private boolean free;

  // 用户实体
  private UserEty user;

  // 用户集合
  private List<UserEty> employees;

  // 课程
  private LiveCourse2Bean liveCourses;

  private int id;
  /**
   * Timestamps here are long values, unlike the String dates in InfoEty and UnversityEty.
   */
  private long gmtDatetime;
  private long uptDatetime;
  // 群组类型
  private String type;
  private int goodId;
  /**
   * userInfo is a plain String here, not a UserEty object.
   */
  private String userInfo;
  private int createId;
  private String status;
  private String title;

  public boolean isFree() {
    return free;
  }

  public void setFree(boolean free) {
    this.free = free;
  }

  public LiveCourse2Bean getLiveCourses() {
    return liveCourses;
  }

  public void setLiveCourses(LiveCourse2Bean liveCourses) {
    this.liveCourses = liveCourses;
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

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getGoodId() {
    return goodId;
  }

  public void setGoodId(int goodId) {
    this.goodId = goodId;
  }

  public String getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(String userInfo) {
    this.userInfo = userInfo;
  }

  public int getCreateId() {
    return createId;
  }

  public void setCreateId(int createId) {
    this.createId = createId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public UserEty getUser() {
    return user;
  }

  public void setUser(UserEty user) {
    this.user = user;
  }

  public List<UserEty> getEmployees() {
    return employees;
  }

  /**
   * Keeps the caller's list instance itself, so later changes to that list show through
   * getEmployees.
   */
  public void setEmployees(List<UserEty> employees) {
    this.employees = employees;
  }
}
