// Stand-in for CityPicker's ToastUtils (com.lljjcoder.style.citylist.Toast), written from this app's
// one caller: shows a short toast.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
