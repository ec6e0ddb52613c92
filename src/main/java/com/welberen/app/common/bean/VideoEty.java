/*
 * One video as shown in a list: title, preview image, play address, counters and the uploader's
 * full UserEty. Only giveSum and commentNum have setters, so only these two counters can be
 * changed in place without fetching the video again.
 */
package com.welberen.app.common.bean;

/**
 * @Des 视频
 */
public class VideoEty {
  private int id;
  private String title;
  private String previewImg;
  // 播放地址
  private String address;
  // 是否已收藏
  private boolean coll;
  // 播放量
  private int praiseSum;
  // 送花数
  private int giveSum;
  private int commentNum;
  /**
   * The uploader is a whole UserEty record, not just an id.
   */
  private UserEty user;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getPreviewImg() {
    return previewImg;
  }

  public String getAddress() {
    return address;
  }

  public boolean isColl() {
    return coll;
  }

  public int getPraiseSum() {
    return praiseSum;
  }

  public int getGiveSum() {
    return giveSum;
  }

  public void setGiveSum(int giveSum) {
    this.giveSum = giveSum;
  }

  public int getCommentNum() {
    return commentNum;
  }

  public void setCommentNum(int commentNum) {
    this.commentNum = commentNum;
  }

  public UserEty getUser() {
    return user;
  }
}
