/*
 * Serializable record of who added a tag and whether it was the first addition. Both fields are
 * boxed types, so either can be null.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

public class UserTagAddRecord implements Serializable {
  /**
   * 标签操作者
   */
  private Integer operatorUser;
  /**
   * 是否第一次加标签
   */
  private Boolean firstAddition;

  public Integer getOperatorUser() {
    return operatorUser;
  }

  public void setOperatorUser(Integer operatorUser) {
    this.operatorUser = operatorUser;
  }

  /**
   * Returns a Boolean that may be null; unboxing it in a condition would throw.
   */
  public Boolean getFirstAddition() {
    return firstAddition;
  }

  public void setFirstAddition(Boolean firstAddition) {
    this.firstAddition = firstAddition;
  }
}
