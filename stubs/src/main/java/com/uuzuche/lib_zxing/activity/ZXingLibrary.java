// Stand-in for android-zxingLibrary's ZXingLibrary (com.uuzuche.lib_zxing.activity), written from this
// app's one caller: initDisplayOpinion records the screen size and density the QR code views scale by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    public static float density;
    public static int screenWidth, screenHeight;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
