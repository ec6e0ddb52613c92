/*
 * Id and name of one category, read only through getters.
 */
package com.welberen.app.common.bean;

/**
 * @Des 分类（视频、课程、相册共用）
 */
public class Classify {
  private int id;
  private String name;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
