/*
 * Invitation data read through getters: a user id, the share address and the QR code image.
 */
package com.welberen.app.common.bean;

/**
 * @Des 邀请码：分享地址和 Base64 二维码图片
 */
public class CodeInvitationBean {
  private int userId;
  // 分享地址
  private String domain;
  // Base64 编码的二维码图片
  private String qrCodeImage;

  public int getUserId() {
    return userId;
  }

  public String getDomain() {
    return domain;
  }

  public String getQrCodeImage() {
    return qrCodeImage;
  }
}
