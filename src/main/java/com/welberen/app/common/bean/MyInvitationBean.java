/*
 * One page of invited users, plus the total count across all pages kept as a long.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 我邀请的用户（分页）
 */
public class MyInvitationBean {
  private long total;
  private List<ListBean> list;

  public long getTotal() {
    return total;
  }

  public List<ListBean> getList() {
    return list;
  }

  public static class ListBean {
    // 被邀请人
    private UserEty user;

    public UserEty getUser() {
      return user;
    }
  }
}
