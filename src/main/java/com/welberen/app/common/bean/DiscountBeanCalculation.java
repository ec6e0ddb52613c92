/*
 * Wraps a DiscountBean together with two flags that say whether the discount and the coupon may be
 * applied to it. Until set, the flags are false and the DiscountBean is null.
 */
package com.welberen.app.common.bean;

public class DiscountBeanCalculation {

  // 是否禁用打折，即金币不可用
  private boolean prohibitDiscount;

  // 是否禁用优惠券
  private boolean prohibitCoupon;

  // 支付信息
  private DiscountBean paymentInfo;

  /**
   * Returns null until setPaymentInfo is called, so check the result before reading amounts from
   * it.
   */
  public DiscountBean getPaymentInfo() {
    return paymentInfo;
  }

  public void setPaymentInfo(DiscountBean paymentInfo) {
    this.paymentInfo = paymentInfo;
  }

  public boolean isProhibitDiscount() {
    return prohibitDiscount;
  }

  public void setProhibitDiscount(boolean prohibitDiscount) {
    this.prohibitDiscount = prohibitDiscount;
  }

  public boolean isProhibitCoupon() {
    return prohibitCoupon;
  }

  public void setProhibitCoupon(boolean prohibitCoupon) {
    this.prohibitCoupon = prohibitCoupon;
  }
}
