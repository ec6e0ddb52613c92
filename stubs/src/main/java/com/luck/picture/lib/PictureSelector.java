// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelector), written from this app's callers:
// opens the system picker for the chosen kind of media and turns its answer into LocalMedia with file
// paths (content the picker hands over is copied into the app's cache). The media already selected
// stay selected; the result holds them plus the new picks, up to maxSelectNum.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;
    private static int maxNum = Integer.MAX_VALUE;
    private static final List<LocalMedia> preselected = new ArrayList<>();

    private final Activity activity;
    private String type;
    private int max = Integer.MAX_VALUE;
    private List<LocalMedia> selection = new ArrayList<>();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        type = mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        max = maxSelectNum;
        return this;
    }

    public PictureSelector selectionMedia(List<LocalMedia> selectionMedia) {
        selection = selectionMedia == null ? new ArrayList<LocalMedia>() : selectionMedia;
        return this;
    }

    public void forResult(int requestCode) {
        appContext = activity.getApplicationContext();
        maxNum = max;
        preselected.clear();
        preselected.addAll(selection);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(type)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The selection after the picker answered with data. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(preselected);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = toPath(uri);
            boolean known = path == null;
            for (LocalMedia media : result) {
                known |= path != null && path.equals(media.getPath());
            }
            if (!known && result.size() < maxNum) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    /** A file path for the uri: file uris as they are, other content copied into the cache. */
    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(uri.toString().hashCode())
                + "_" + String.valueOf(uri.getLastPathSegment()).replaceAll("[^\\w.-]", "_"));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
