/*
 * Holds two independent boolean flags about a course section; both stay false until their setters
 * are called.
 */
package com.welberen.app.common.bean;

public class CourseSectionBuyInfo {


  // 是否最终购买权限
  private boolean finalBuy;

  // 是否是免费的
  private boolean free;

  public boolean isFinalBuy() {
    return finalBuy;
  }

  public void setFinalBuy(boolean finalBuy) {
    this.finalBuy = finalBuy;
  }

  public boolean isFree() {
    return free;
  }

  public void setFree(boolean free) {
    this.free = free;
  }
}
