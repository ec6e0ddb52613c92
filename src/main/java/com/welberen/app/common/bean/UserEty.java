/*
 * A serializable user profile that is embedded as the author in the video and comment records. It
 * has getters for every field but only one setter, setMyFriend, so the friend flag is the only
 * value callers can change once the object has been filled.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 用户
 */
public class UserEty implements Serializable {
  /**
   * A fixed serialVersionUID lets serialized copies still be read after the class changes, as long
   * as the fields stay compatible.
   */
  private static final long serialVersionUID = 2960527186385903717L;
  private int id;
  private String nickname;
  private String headPortrait;
  private String phoneNumber;
  // MALE / FEMALE
  private String gender;
  /**
   * Age and grade are held as strings, so any numeric comparison has to parse them first.
   */
  private String age;
  // MARRIED / SINGLE
  private String maritalStatus;
  // 等级 "1"-"10"
  private String grade;
  private String signature;
  // 昵称颜色，如 #2B2B2B
  private String colour;
  private boolean myFriend;
  private boolean teacher;
  private int giveSum;
  /**
   * Serializing a UserEty also serializes info when it is non-null, so InfoEty must itself be
   * Serializable or writeObject throws NotSerializableException.
   */
  private InfoEty info;
  private long gmtDatetime;

  public int getId() {
    return id;
  }

  public String getNickname() {
    return nickname;
  }

  public String getHeadPortrait() {
    return headPortrait;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getGender() {
    return gender;
  }

  public String getAge() {
    return age;
  }

  public String getMaritalStatus() {
    return maritalStatus;
  }

  public String getGrade() {
    return grade;
  }

  public String getSignature() {
    return signature;
  }

  public String getColour() {
    return colour;
  }

  public boolean isMyFriend() {
    return myFriend;
  }

  public void setMyFriend(boolean myFriend) {
    this.myFriend = myFriend;
  }

  public boolean isTeacher() {
    return teacher;
  }

  public int getGiveSum() {
    return giveSum;
  }

  public InfoEty getInfo() {
    return info;
  }

  public long getGmtDatetime() {
    return gmtDatetime;
  }
}
