// Stand-in for the ShanYan one-key login SDK. The carrier gateway that tells an app the phone's
// own number is outside this host; the stand-in answers from the device's SIM (TelephonyManager):
//   no SIM ready                     -> 1009 "未检测到sim卡"
//   SIM, but its number is not known -> 1003 (carrier authentication failed)
//   SIM with a known number          -> login page taken as confirmed: 1000, then the one-key
//       result 1000 with {appId, accessToken, telecom, timestamp, randoms, version, sign, device};
//       accessToken = DES.encryptDES(number, appKey), i.e. what the ShanYan server answers as
//       "mobileName" for it; sign = hex HMAC-SHA256(appKey, appId+accessToken+timestamp+randoms).
// Results are posted on the main looper.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.DES;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId, appKey;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, String appId, String appKey, InitListener listener) {
        context = ctx.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        main.post(() -> listener.getInitStatus(1000, "初始化成功"));
    }

    /** The stand-in shows no login page to style. */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void openLoginAuth(boolean finishOnSuccess, int timeoutSeconds, OpenLoginAuthListener open, OneKeyLoginListener login) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            main.post(() -> open.getOpenLoginAuthStatus(1009, "未检测到sim卡"));
            return;
        }
        String number;
        try {
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (TextUtils.isEmpty(number) || appKey == null) {
            main.post(() -> open.getOpenLoginAuthStatus(1003, "运营商认证失败，请使用其他方式登录"));
            return;
        }
        try {
            String token = DES.encryptDES(number, appKey);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String randoms = UUID.randomUUID().toString().replace("-", "");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal((appId + token + timestamp + randoms).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            String result = new JSONObject().put("appId", appId).put("accessToken", token)
                    .put("telecom", tm.getSimOperator()).put("timestamp", timestamp).put("randoms", randoms)
                    .put("version", "stand-in").put("sign", sign.toString()).put("device", Build.MODEL).toString();
            main.post(() -> open.getOpenLoginAuthStatus(1000, "拉起授权页成功"));
            main.post(() -> login.getOneKeyLoginStatus(1000, result));
        } catch (Exception e) {
            main.post(() -> open.getOpenLoginAuthStatus(1003, String.valueOf(e)));
        }
    }
}
