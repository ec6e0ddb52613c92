/*
 * Holds the app's cache root, chosen once in init, and derives an image subfolder from it.
 */
package com.welberen.app.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用在外部存储上的目录（没有外部存储时用内部缓存目录），App 启动时 init
 */
public class SDcardUtil {
    /**
     * getRootDir and getImageDirFile both read root, so init must run before either.
     */
    private static File root;

    public static void init(Context context) {
        root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    }

    public static String getRootDir() {
        return root.getPath();
    }

    /** 图片缓存目录 */
    public static File getImageDirFile() {
        File dir = new File(root, "image");
        // mkdirs runs on every call, so the folder is recreated if it was cleared in between.
        dir.mkdirs();
        return dir;
    }
}
