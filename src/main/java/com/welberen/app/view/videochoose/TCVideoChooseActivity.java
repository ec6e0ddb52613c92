/*
 * Lets the user pick a video through the system chooser and posts its file path for upload.
 * onCreate launches the picker once. onActivityResult either uses a file path directly, or copies
 * the content to a cache file on a worker thread and then returns to the UI thread to post the
 * path or report the failure. Every outcome ends in finish.
 */
package com.welberen.app.view.videochoose;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.welberen.app.common.event.MessageFileEvent;
import com.welberen.app.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择本地视频: 打开系统的视频选择, 把选中视频的本地路径以 MessageFileEvent("上传视频", path) 发出后关闭。
 * 选择器给的是 content 地址时先复制到缓存目录, 以便按文件路径读取和上传。
 */
public class TCVideoChooseActivity extends Activity {
    private static final int CHOOSE_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already launched the picker, and that picker's result still
        // arrives here; launching again would open a second chooser.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, CHOOSE_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "没有可用的视频选择");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a foreign request code or an empty result closes the screen without posting
        // anything.
        if (requestCode != CHOOSE_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        final Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            chosen(uri.getPath());
            return;
        }
        // Copying a whole video is slow file I/O, so it runs off the main thread; the toast, the
        // posting and finish go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = copy(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            ToastUtil.showToast(TCVideoChooseActivity.this, "视频读取失败");
                            finish();
                        } else {
                            chosen(path);
                        }
                    }
                });
            }
        }).start();
    }

    private void chosen(String path) {
        EventBus.getDefault().post(new MessageFileEvent("上传视频", path));
        finish();
    }

    private String copy(Uri uri) {
        // Fallback file name used when the provider gives no display name or the query throws.
        String name = "video.mp4";
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // The copy goes to the external cache when there is one, otherwise to the internal cache;
        // a later pick with the same name overwrites it.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
