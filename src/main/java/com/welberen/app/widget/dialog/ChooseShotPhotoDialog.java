package com.welberen.app.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;

import xyz.privevik.app.base.R;

/**
 * Bottom choice between taking a photo and picking one from the album. The host activity gets the
 * results with these request codes:
 * permission requests 6 (camera) and 7 (album), which the host answers with takePicture /
 * choosePhoto; results 2 (camera shot written to mTmpFile), 3 (album pick, the Uri in the data)
 * and 4 (square crop started by getImage / getCamera, written to getmHeadCachePath()).
 */
public class ChooseShotPhotoDialog extends Dialog implements View.OnClickListener {

    private static final int CROP_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;
    private static final int RESULT_REQUEST_CODE = 4;
    private static final int PERMISSION_CAMERA = 6;
    private static final int PERMISSION_ALBUM = 7;

    private final Activity activity;
    /** Where the camera writes the shot. */
    public File mTmpFile;
    private final String mHeadCachePath;

    public ChooseShotPhotoDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        mTmpFile = new File(dir, "shot_photo.jpg");
        mHeadCachePath = new File(dir, "head_crop.jpg").getPath();

        setContentView(R.layout.dialog_choose_shot_photo);
        findViewById(R.id.shot_photo_tv).setOnClickListener(this);
        findViewById(R.id.choose_photo_tv).setOnClickListener(this);
        findViewById(R.id.cancel_photo_tv).setOnClickListener(this);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_style);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.shot_photo_tv) {
            if (granted(Manifest.permission.CAMERA)) {
                takePicture(activity, Uri.fromFile(mTmpFile), CROP_PHOTO);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            }
        } else if (id == R.id.choose_photo_tv) {
            // From Android 13 the album picker needs no storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                choosePhoto();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_ALBUM);
            }
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the camera, which writes the photo to uri; the result comes back under requestCode. */
    public static void takePicture(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the album; the picked image's Uri comes back under request code 3. */
    public void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /** Crops the picked album image. */
    public void getImage(Uri uri) {
        cropPhoto(uri);
    }

    /** Crops the camera shot. */
    public void getCamera(File file) {
        cropPhoto(Uri.fromFile(file));
    }

    /** Path of the cropped image, valid once request code 4 has returned. */
    public String getmHeadCachePath() {
        return mHeadCachePath;
    }

    /** Square crop, 300 x 300, written to mHeadCachePath; the result comes back under request code 4. */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadCachePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
}
