/*
 * Serializable impression tag with an id, a name and a type number, read through getters.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 印象标签库
 */
public class TagBean implements Serializable {
  private static final long serialVersionUID = -1748229073152890415L;
  private int id;
  private String name;
  // 2 为系统标签，不能删除
  private int type;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }
}
