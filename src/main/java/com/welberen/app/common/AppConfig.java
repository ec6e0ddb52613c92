/*
 * App-wide constants. H5URL is read from project.properties, and apkSavePath builds download paths
 * under the SD card root.
 */
package com.welberen.app.common;

import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.utils.SDcardUtil;

/**
 * 应用常量；H5URL 取自项目配置 h5.url（不带结尾斜杠）
 */
public class AppConfig {
    public static final String FRIEND_NAME = "萌友";
    public static final String FRIEND_NAME_ADD = "加" + FRIEND_NAME;
    /**
     * Null when h5.url is missing. It is read once, when the class is first loaded.
     */
    public static String H5URL = PropertiesUtils.getProjectConfig().getProperty("h5.url");

    // 一键登录、腾讯云点播的账号
    public static final String SANYAN_APPID = "sanyan-app-id";
    public static final String SANYAN_APPKEY = "sanyan-app-key";
    public static final String TENXUN_SECRETID = "tencent-secret-id";
    public static final String TENXUN_SECRETKEY = "tencent-secret-key";

    /** 下载的安装包存放路径 */
    public static String apkSavePath(String fileName) {
        return SDcardUtil.getRootDir() + "/" + fileName;
    }
}
