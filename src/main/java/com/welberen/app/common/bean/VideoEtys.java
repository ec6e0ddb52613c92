/*
 * One comment with its author, text, time, like count and the current user's like flag, plus a
 * nested list of ReplyBean replies, each with its own author, text and time. praise and praiseSum
 * both have setters, so a like toggle has to update the two together to keep them consistent.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 评论及其回复
 */
public class VideoEtys {
  private int id;
  private UserEty user;
  private String content;
  private long uptDatetime;
  private int praiseSum;
  // 当前用户是否已点赞
  private boolean praise;
  /**
   * Has no setter and stays null when it is never populated, so check it before iterating.
   */
  private List<ReplyBean> reply;

  public int getId() {
    return id;
  }

  public UserEty getUser() {
    return user;
  }

  public String getContent() {
    return content;
  }

  public long getUptDatetime() {
    return uptDatetime;
  }

  public int getPraiseSum() {
    return praiseSum;
  }

  public void setPraiseSum(int praiseSum) {
    this.praiseSum = praiseSum;
  }

  public boolean isPraise() {
    return praise;
  }

  public void setPraise(boolean praise) {
    this.praise = praise;
  }

  public List<ReplyBean> getReply() {
    return reply;
  }

  public static class ReplyBean {
    private UserEty user;
    private String content;
    private long uptDatetime;

    public UserEty getUser() {
      return user;
    }

    public String getContent() {
      return content;
    }

    public long getUptDatetime() {
      return uptDatetime;
    }
  }
}
