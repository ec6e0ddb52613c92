/*
 * An empty serializable type that holds only a fixed serialVersionUID and no data fields.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;

/**
 * @Des 视频文件
 */
public class VideoFileBean implements Serializable {
  private static final long serialVersionUID = -3975102468235317741L;
}
