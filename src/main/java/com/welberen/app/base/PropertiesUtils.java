/*
 * Loads project.properties from the class path once and caches it under the class lock, so later
 * calls return the same Properties object.
 */
package com.welberen.app.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取项目配置 project.properties（只读一次）及类路径上的资源文件
 */
public class PropertiesUtils {
    private static Properties projectConfig;

    public static synchronized Properties getProjectConfig() {
        if (projectConfig == null) {
            Properties properties = new Properties();
            try (InputStream in = getResourceAsStream("project.properties")) {
                // A missing file leaves the set empty. That empty set is cached, so the file is
                // never looked for again.
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            projectConfig = properties;
        }
        return projectConfig;
    }

    /** 找不到时返回 null */
    public static InputStream getResourceAsStream(String filePath) {
        return PropertiesUtils.class.getClassLoader().getResourceAsStream(filePath);
    }
}
