/*
 * Supplies the app label, the user-agreement and privacy-policy link text, and checks for fast
 * repeated clicks, plus small keyboard, image-URL, color and resource helpers. uacList maps each
 * bracketed title to a local asset page, and the uacText variants join those titles into display
 * text. generateSp then turns each title it finds in that text into a clickable link to its page.
 * Methods without a Context use the activity currently held by AppManager, so one must be running.
 */
package com.welberen.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welberen.app.base.AppManager;
import com.welberen.app.dialog.QMUITouchableSpan;
import com.welberen.app.view.commonview.activity.WebView2Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import xyz.privevik.app.base.R;

public class AppUtil {
    public static final String UAC_NAME = "";
    public static final String UAC_LEFT = "《";
    public static final String UAC_RIGHT = "》";

    public static String getAppName() {
        return getAppName(null);
    }

    /**
     * Resolves the label resource id from the package info; any failure, such as a label that is
     * not a resource, is caught and gives null.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            context = AppManager.getAppManager().currentActivity();
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps every occurrence of each colorList key in a touchable red span; a tap opens
     * WebView2Activity titled with the key minus its 《》 and loading the key's URL. For example, in
     * 请阅读《用户协议》 the key 《用户协议》 spans indexes 3 to 9.
     */
    public static SpannableString generateSp(String content, Map<String, String> colorList) {
        final Context context = AppManager.getAppManager().currentActivity();
        SpannableString spannable = new SpannableString(content);
        int searchCurrentIndex = 0;//当前检索的位置。避免重复检索相同的关键词
        for (final Map.Entry<String , String> entry: colorList.entrySet() ) {
            final String key = entry.getKey();
            while (true) {
                int currStart = content.indexOf(key, searchCurrentIndex);
                if (currStart > -1) {
                    // Moving the search start past each match ends the loop once no occurrence
                    // remains.
                    searchCurrentIndex = currStart + key.length();
                    int currEnd = searchCurrentIndex;

                    int linkColor = context.getResources().getColor(R.color.colorLabelRed);//字体颜色
                    int linkTouchColor = context.getResources().getColor(R.color.bg_touming);//点击后背景颜色
                    spannable.setSpan(new QMUITouchableSpan(linkColor, linkColor, linkTouchColor, linkTouchColor) {
                        @Override
                        public void onSpanClick(View view) {
                            //点击事件
                            WebView2Activity.start(context, key.replace(UAC_LEFT,"").replace(UAC_RIGHT,""), entry.getValue());
                        }
                    }, currStart, currEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    break;
                }
            }
        }
        return spannable;
    }

    /**
     * Keys are the bracketed titles, carrying the app name only when show is true; values are file
     * URLs of pages in the app's assets.
     */
    public static Map<String, String> uacList(Context context ,boolean show) {
        String appName = "";
        if (show) {
            appName = AppUtil.getAppName(context);
        }
        Map<String, String> uacList = new HashMap<>();
        uacList.put(UAC_LEFT + appName + "用户协议" + UAC_RIGHT, "file:///android_asset/userAgreement.html");
        uacList.put(UAC_LEFT + appName + "隐私政策" + UAC_RIGHT, "file:///android_asset/privacyPolicy.html");
        return uacList;
    }

    /**
     * Joins the titles with 和 in the set's iteration order, which a HashMap key set does not fix;
     * passing uacList's key set keeps each title verbatim so generateSp can find it.
     */
    public static String uacText(Set<String> keys) {
        String appName = AppUtil.getAppName();
        String[] strings = new String[keys.size()];
        keys.toArray(strings);

        String text = "请阅读并确认" + appName + TextUtils.join("和", strings) + "，我们将按照政策内容使用和保护您的隐私信息。";
        return text;
    }

    public static String uacTextUserCenter(Set<String> keys) {
        String appName = AppUtil.getAppName();
        String[] strings = new String[keys.size()];
        keys.toArray(strings);

        String text = "查看" + appName + TextUtils.join("和", strings);
        return text;
    }

    public static String uacTextLogin(Set<String> keys) {
        String appName = AppUtil.getAppName();
        String[] strings = new String[keys.size()];
        keys.toArray(strings);

        String text = appName + TextUtils.join("和", strings);
        return text;
    }

    /**
     * Returns the flag stored under isFirstUse in the private preferences file of that name, or
     * false if it was never written.
     */
    public static boolean uacSure(Context context) {
        SharedPreferences preferences =  context.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        boolean isFirstUse = preferences.getBoolean("isFirstUse", false);
        return isFirstUse;
    }

    /**
     * Time of the last click that was let through, shared by all callers.
     */
    private static long lastClickTime;

    /**
     * 禁止重复快速点击事件handle
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 800 ms of the last accepted one is rejected without moving the time, so
        // clicks at 1000, 1500 and 1900 give false, true, false.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 打开键盘
     * @param activity
     */
    public static void showKeyboard2(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already showing.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 根据图片地址、大小返回网络指定大小图片
     * @param path
     * @param width
     * @param height
     * @return
     */
    public static String getImageForSize(String path,int width, int height){
        if (!TextUtils.isEmpty(path)&&width!=0&&height!=0){
            String finalSize = "_"+width+"x"+height;
            if (!path.contains("http://")){
                return path;
            }
            String picType = "";
            int indexType = path.lastIndexOf(".");
            String itemPath = "";
            if (indexType!=-1){
                picType = path.substring(indexType);
                itemPath = path.substring(0,indexType);
            }
            return itemPath+finalSize+picType;
        }
        return path;
    }

    /**
     * 判断一个颜色是否为浅色系
     * @param color
     * @return
     */
    public static boolean isLightColor(int color) {
        // Luminance runs from 0 for black to 1 for white.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 获取mipmap目录下的图片ID
     * @param name
     * @return
     */
    public static int getMipmapResource(String name) {
        Context context = AppManager.getAppManager().currentActivity();
        // getIdentifier returns 0 when no mipmap has that name.
        int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return resId;
    }
}
