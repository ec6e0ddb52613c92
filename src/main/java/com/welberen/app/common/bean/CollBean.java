/*
 * Serializable type with no fields besides its serial version id.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 收藏信息
 */
public class CollBean implements Serializable {
  private static final long serialVersionUID = -6121802254930857264L;
}
