/*
 * Serializable group-class record that carries only an id, read through its getter.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 拼班信息
 */
public class CollageInfo implements Serializable {
  private static final long serialVersionUID = 3318702241640853961L;
  private int id;

  public int getId() {
    return id;
  }
}
