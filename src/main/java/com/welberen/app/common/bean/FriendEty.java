/*
 * Friend relation that exposes only the other user's profile.
 */
package com.welberen.app.common.bean;

/**
 * @Des 萌友关系
 */
public class FriendEty {
  private UserEty targetUser;

  public UserEty getTargetUser() {
    return targetUser;
  }
}
