package com.welberen.app.common.bean;

/**
 * @Des 课程（与 LiveCourse2Bean 同一实体）
 */
public class LiveCourseBean extends LiveCourse2Bean {
  private static final long serialVersionUID = 6604318917242206348L;
}
