/*
 * Holds a reply built by the constructor from three strings. The parent id and the name can be
 * read back, but content has no getter in this class.
 */
package com.welberen.app.common.bean;

/**
 * @Des 回复评论：被回复评论的 id、"@昵称:" 前缀和回复内容
 */
public class CommentBean {
  private String parentId;
  private String personName;
  private String content;

  public CommentBean(String parentId, String personName, String content) {
    this.parentId = parentId;
    this.personName = personName;
    this.content = content;
  }

  public String getParentId() {
    return parentId;
  }

  public String getPersonName() {
    return personName;
  }
}
