/*
 * Follow or fan list. Each entry holds a user, a mutual-follow flag and a local display string.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 关注和粉丝列表
 */
public class MyFollowBean {
  private List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public static class ListBean {
    private UserEty user;
    // 是否互相关注
    private boolean mutualCan;
    // 本地设置："true" 表示看的是别人的列表
    private String isShow;

    public UserEty getUser() {
      return user;
    }

    public boolean isMutualCan() {
      return mutualCan;
    }

    /**
     * The only setter for this flag, so the flag can be changed in place.
     */
    public void setMutualCan(boolean mutualCan) {
      this.mutualCan = mutualCan;
    }

    /**
     * Returns the raw string, so a check must compare it with "true" rather than read a boolean.
     */
    public String getisShow() {
      return isShow;
    }

    public void setisShow(String isShow) {
      this.isShow = isShow;
    }
  }
}
