/*
 * Carries the amounts of a payment quote as doubles, plus a title string. It implements
 * Serializable, so it can be serialized alone or as the paymentInfo inside
 * DiscountBeanCalculation.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

public class DiscountBean implements Serializable {

  /**
   * Fixed serialization version; changing it makes instances serialized under the old value
   * unreadable.
   */
  private static final long serialVersionUID = 906320486926902926L;

  // 总报价
  private double payment;

  // 拥有金币
  private double rebate;

  // 可抵扣金币
  private double bonusDiscount;

  // 起始 <=
  private double start;

  // 结果标题信息
  private String title;

  /**
   * Nothing is validated or computed here: each getter returns exactly what its setter stored, and
   * amounts that were never set read as 0.0.
   */
  public double getPayment() {
    return payment;
  }

  public void setPayment(double payment) {
    this.payment = payment;
  }

  public double getRebate() {
    return rebate;
  }

  public void setRebate(double rebate) {
    this.rebate = rebate;
  }

  public double getBonusDiscount() {
    return bonusDiscount;
  }

  public void setBonusDiscount(double bonusDiscount) {
    this.bonusDiscount = bonusDiscount;
  }

  public double getStart() {
    return start;
  }

  public void setStart(double start) {
    this.start = start;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
