/*
 * Comment list for an old photo. Each entry holds the commenter's id, profile and text, read
 * through getters.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 老照片评论列表
 */
public class OldDetilsBean {
  private List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public static class ListBean {
    private int userId;
    private UserEty user;
    private String content;

    public int getUserId() {
      return userId;
    }

    public UserEty getUser() {
      return user;
    }

    public String getContent() {
      return content;
    }
  }
}
