/*
 * Converts between Base64 text and bitmaps or files: bitmaps are encoded as JPEG at quality 100,
 * data URIs are decoded after their header, and files are read whole or written from decoded
 * bytes. Base64.DEFAULT is used throughout, so encoded output contains line breaks and decoding
 * accepts them. I/O failures are printed and give null or false, while malformed Base64 throws
 * IllegalArgumentException to the caller.
 */
package com.welberen.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Utils {



    /**
     * bitmap转为base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null for a null bitmap or an I/O failure.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64转为bitmap
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        String base64;
        // For a data URI such as data:image/png;base64,AAAA only the text after the first comma is
        // decoded; plain Base64 passes through.
        if (!TextUtils.isEmpty(base64Data) && base64Data.contains(",")) {
            // 数据URI的有效格式首先是标头和逗号（，）
            // 然后紧跟着Base64编码的主体内容数据。
            base64 = base64Data.substring(base64Data.indexOf(",") + 1);
        } else {
            base64 = base64Data;
        }
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * 图片转成base64字符串
     * @param path
     * @return
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // Reads the file into one array sized by available() with a single read, then encodes it;
        // an empty path gives null.
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //用default模式对其进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭文件流
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //返回Base64编码数据
        return result;
    }

    /**
     * base64字符串转换成图片
     * @param imgStr
     * @param imgFilePath
     * @return
     */
    public static boolean base64ToFile(String imgStr,String imgFilePath) {
        //Base64解码
        byte[] b = Base64.decode(imgStr, Base64.DEFAULT);
        for (int i = 0; i < b.length; ++i) {
            if (b[i] < 0) {
                //调整异常数据
                b[i] += 256;
            }
        }
        // FileOutputStream replaces any existing file at imgFilePath; true comes only after the
        // write and close succeed, and a missing directory or write failure gives false.
        OutputStream out;
        try {
            out = new FileOutputStream(imgFilePath);
            //写入数据流
            out.write(b);
            out.flush();
            out.close();
            //返回写入结果
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
