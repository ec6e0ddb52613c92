/*
 * Supplies the server base URL, read from project config on every call, and the default share
 * text.
 */
package com.welberen.app.common.http;

import com.welberen.app.base.PropertiesUtils;

/**
 * 接口地址与分享文案；地址取自项目配置 server.url（不带结尾斜杠）
 */
public class BaseActionHelper {
    public static String SHARE_CONTENT = "一起来学习、交朋友吧！";

    public static String getUrl() {
        return PropertiesUtils.getProjectConfig().getProperty("server.url");
    }
}
