/*
 * File helpers: an existence check that treats a null path as missing, a recursive delete, and
 * writing a Bitmap out as a JPEG.
 */
package com.welberen.app.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    /**
     * Deletes children depth-first so each directory is empty before it is deleted. Child failures
     * are ignored, and only this file's own delete result is returned, which is false if anything
     * was left inside.
     */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** 以 JPEG 写入 path，失败只记日志 */
    public static void writeBitmapToSD(String path, Bitmap bitmap) {
        File file = new File(path);
        // Missing parent directories are created first, since FileOutputStream cannot create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 of 100; try-with-resources closes the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
