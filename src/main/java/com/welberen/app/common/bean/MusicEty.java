/*
 * Serializable item shared by background music and video templates. content1 and content2 change
 * meaning with the kind of item, so the same getters serve both.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 背景音乐和视频模版共用
 */
public class MusicEty implements Serializable {
  private static final long serialVersionUID = 7760435412983001571L;
  private int id;
  private String title;
  private String author;
  // 音乐为音频地址，模版为 gif 地址
  private String content1;
  // 模版文字
  private String content2;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getAuthor() {
    return author;
  }

  public String getContent1() {
    return content1;
  }

  public String getContent2() {
    return content2;
  }
}
