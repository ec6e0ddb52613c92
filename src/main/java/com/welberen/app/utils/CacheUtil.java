/*
 * Empties a directory by deleting each child with FileUtil.delete, and throws an IOException at
 * the first child that cannot be removed; the directory itself is kept.
 */
package com.welberen.app.utils;

import java.io.File;
import java.io.IOException;

public class CacheUtil {
    /** 清空目录内容；path 为 null 时清空应用缓存目录（SDcardUtil.getRootDir，含图片缓存） */
    public static void deleteFolderFile(String path) throws IOException {
        File[] children = new File(path != null ? path : SDcardUtil.getRootDir()).listFiles();
        // listFiles gives null for a missing path or a non-directory, and then nothing is deleted.
        if (children != null) {
            for (File child : children) {
                if (!FileUtil.delete(child)) {
                    throw new IOException("无法删除 " + child);
                }
            }
        }
    }
}
