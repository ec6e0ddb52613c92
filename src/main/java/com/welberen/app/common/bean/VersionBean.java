/*
 * Holds an Android install-package URL and its version name, both read-only through getters.
 */
package com.welberen.app.common.bean;

/**
 * @Des 安卓版本：安装包地址和版本名
 */
public class VersionBean {
  private String url;
  private String version;

  public String getUrl() {
    return url;
  }

  public String getVersion() {
    return version;
  }
}
