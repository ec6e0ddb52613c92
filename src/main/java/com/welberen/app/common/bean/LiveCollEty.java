/*
 * Serializable holder that pairs a PoEty with a CollBean; both stay null until their setters run.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

public class LiveCollEty implements Serializable {

  /**
   * Serialization version for this holder.
   */
  private static final long serialVersionUID = -103192783761559955L;
  //课程
  private PoEty po;
  //收藏信息
  private CollBean coll;


  public PoEty getPo() {
    return po;
  }

  public void setPo(PoEty po) {
    this.po = po;
  }

  public CollBean getColl() {
    return coll;
  }

  public void setColl(CollBean coll) {
    this.coll = coll;
  }
}
