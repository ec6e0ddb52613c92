/*
 * Reports whether the project config's "isbmh" property is exactly "true".
 */
package com.welberen.app.utils;

import com.welberen.app.base.PropertiesUtils;

/**
 * 根据项目配置进行判断的工具类。
 */
public class JudgeUtils {

    /**
     * 判断项目配置中 isbmh 是否为 true
     */
    public static boolean isBMHApp() {
        String isbmh = PropertiesUtils.getProjectConfig().getProperty("isbmh");
        // A missing property gives false.
        return "true".equals(isbmh);
    }
}
