/*
 * One page of the message board. Each entry pairs the message body, which is its text and update
 * time, with the profile of the person who left it.
 */
package com.welberen.app.common.bean;

import java.util.List;

/**
 * @Des 留言板
 */
public class MessageBoardBeans {
  private List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public static class ListBean {
    // 留言
    private EntityBean entity;
    // 留言人
    private UserEty partyBUser;

    public EntityBean getEntity() {
      return entity;
    }

    public UserEty getPartyBUser() {
      return partyBUser;
    }
  }

  /**
   * Only the text and update time of a message are read.
   */
  public static class EntityBean {
    private String content;
    private long uptDatetime;

    public String getContent() {
      return content;
    }

    public long getUptDatetime() {
      return uptDatetime;
    }
  }
}
