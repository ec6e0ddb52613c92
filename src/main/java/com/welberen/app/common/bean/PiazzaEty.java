/*
 * Serializable type with no fields besides its serial version id.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 广场
 */
public class PiazzaEty implements Serializable {
  private static final long serialVersionUID = 1425769337091286502L;
}
