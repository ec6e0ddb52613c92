/*
 * Pairs two UserEty references, user and userInfo. Unlike the other beans in this package, it does
 * not implement Serializable.
 */
package com.welberen.app.common.bean;

public class User {
  private UserEty user;
  private UserEty userInfo;

  public UserEty getUser() {
    return user;
  }

  public void setUser(UserEty user) {
    this.user = user;
  }

  public UserEty getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserEty userInfo) {
    this.userInfo = userInfo;
  }
}
