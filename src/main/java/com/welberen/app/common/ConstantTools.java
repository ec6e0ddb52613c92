/*
 * Holds the WeChat open platform app id as a shared constant.
 */
package com.welberen.app.common;

public class ConstantTools {
    /** 微信开放平台 AppID */
    public static final String WEIXIN_APP_ID = "wx0000000000000000";
}
