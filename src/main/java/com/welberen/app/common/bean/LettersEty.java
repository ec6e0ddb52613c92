/*
 * Serializable letter with sender and receiver profiles, its text, a parent id that tells new
 * letters from replies, and an update time. All fields are read only through getters.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 信件
 */
public class LettersEty implements Serializable {
  private static final long serialVersionUID = 5021987364519235018L;
  private int id;
  // 写信人 id
  private int userId;
  /**
   * fromUser and toUser are full profiles, kept apart from the plain userId number.
   */
  private UserEty fromUser;
  private UserEty toUser;
  private String content;
  // 空为新信，非空为回信
  private String parentId;
  // 更新时间（毫秒）
  private long uptDatetime;

  public int getId() {
    return id;
  }

  public int getUserId() {
    return userId;
  }

  public UserEty getFromUser() {
    return fromUser;
  }

  public UserEty getToUser() {
    return toUser;
  }

  public String getContent() {
    return content;
  }

  public String getParentId() {
    return parentId;
  }

  public long getUptDatetime() {
    return uptDatetime;
  }
}
