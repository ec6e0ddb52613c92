/*
 * Full-screen viewer for one image: the URL from the "url" extra is loaded by Glide into a
 * zoomable PhotoView on a black background, and a tap on the image or the back key closes the
 * screen.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.welberen.app.base.BaseAppActivity;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import xyz.privevik.app.base.R;

/**
 * 大图查看
 */
public class SingPhotoActivity extends BaseAppActivity {

    private PhotoView singImg;

    public static void start(Activity activity, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(activity, SingPhotoActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initialView() {
        singImg = (PhotoView) findViewById(R.id.sing_img);
    }

    @Override
    public void initialListenter() {
        singImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition exists only from API 21, where it lets an exit transition
                // play; older devices fall back to finish. onBackPressed repeats the same check.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });
    }


    @Override
    public void initialData() {
        String url = getIntent().getStringExtra("url");

        // The background is set before loading, so the area around the image is already black
        // while Glide is still fetching.
        singImg.setBackgroundColor(getResources().getColor(R.color.color_000000));
        Glide.with(mActivity).load(url).into(singImg);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sing_photo;
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
