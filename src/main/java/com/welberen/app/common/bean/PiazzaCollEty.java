/*
 * Serializable holder shaped like LiveCollEty, but it holds a PiazzaEty instead of a PoEty; both
 * fields start null.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

public class PiazzaCollEty implements Serializable {
  private static final long serialVersionUID = 8449015843294801144L;
  private PiazzaEty po;
  //收藏信息
  private CollBean coll;


  public PiazzaEty getPo() {
    return po;
  }

  public void setPo(PiazzaEty po) {
    this.po = po;
  }

  public CollBean getColl() {
    return coll;
  }

  public void setColl(CollBean coll) {
    this.coll = coll;
  }
}
