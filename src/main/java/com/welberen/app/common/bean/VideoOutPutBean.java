/*
 * Serializable output holder with an int count and a single VideoFileBean. The underscore field
 * names give accessors such as getAll_count and getFile_list.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 视频输出信息
 */

public class VideoOutPutBean implements Serializable {


  private static final long serialVersionUID = -8252534001242350453L;
  //集合数量
  private int all_count;
  // 集合
  private VideoFileBean file_list;

  public int getAll_count() {
    return all_count;
  }

  /**
   * The count is stored independently of file_list and is never checked against it.
   */
  public void setAll_count(int all_count) {
    this.all_count = all_count;
  }

  public VideoFileBean getFile_list() {
    return file_list;
  }

  public void setFile_list(VideoFileBean file_list) {
    this.file_list = file_list;
  }
}
