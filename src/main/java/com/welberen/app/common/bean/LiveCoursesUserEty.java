/*
 * Serializable container for two separate lists, one of UserEty and one of LiveCourseBean. Nothing
 * ties their lengths or order together.
 */
package com.welberen.app.common.bean;

import java.io.Serializable;
import java.util.List;

public class LiveCoursesUserEty implements Serializable {
  private static final long serialVersionUID = 5170592077730457120L;
  private List<UserEty> users;
  private List<LiveCourseBean> liveCourses;


  public List<UserEty> getUsers() {
    return users;
  }

  /**
   * Stores the given list reference directly.
   */
  public void setUsers(List<UserEty> users) {
    this.users = users;
  }

  public List<LiveCourseBean> getLiveCourses() {
    return liveCourses;
  }

  public void setLiveCourses(List<LiveCourseBean> liveCourses) {
    this.liveCourses = liveCourses;
  }
}
