/*
 * Turns a {code,msg,data} JSON reply into a typed callback. onSuccess checks code, turns data back
 * into JSON text and has Gson build a T from getType(), then calls onSuccessed; every other path,
 * including transport failure, ends in onErrored. Subclasses supply the three abstract methods.
 * The Activity is used only to test connectivity and show a prompt.
 */
package com.welberen.app.common.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.welberen.app.utils.NetworkUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.widget.dialog.PromptDialog;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 把返回数据 data 按 getType() 解析成对象的包装类。
 * 与 TextCallback 同一格式 {code,msg,data}；SUCCESS 以外的状态码（含 EMPTY、OVERTIME）都交给 onErrored。
 */
public abstract class ObjectCallback<T> extends JsonResponseHandler {

    protected static final String KEY_CODE = "code";
    protected static final String KEY_MESSAGE = "msg";
    protected static final String KEY_OBJECT = "data";

    protected static final String SUCCESS_CODE = "SUCCESS";
    protected static final String HTTP_ERROR_CODE = "8888";
    protected static final String DEFAULT_ERROR_CODE = "-1";
    protected static final String DATA_PRASE_ERROR_MSG = "数据解析异常";
    protected static final String DEFAULT_ERROR_MSG = "服务器数据返回异常";
    protected static final String HTTP_ERROR_MSG = "网络异常,稍后请重试";

    private final Activity activity;

    public ObjectCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        try {
            // A null body is reported as a server error, not as a parse error.
            if (response == null) {
                onErrored(DEFAULT_ERROR_CODE, DEFAULT_ERROR_MSG);
                return;
            }
            LogUtils.json(response.toString());
            // getString throws when code is absent, which lands in the catch as a parse error.
            String code = response.getString(KEY_CODE);
            if (!code.equals(SUCCESS_CODE)) {
                onErrored(code, response.getString(KEY_MESSAGE));
                return;
            }
            // get throws if data is missing. A JSON null comes back as JSONObject.NULL, whose
            // toString is "null", so Gson returns null and onSuccessed receives null.
            Object data = response.get(KEY_OBJECT);
            // A bare string is quoted again, e.g. abc becomes "abc", so Gson reads it as a JSON
            // string; objects and arrays already print as JSON through toString.
            String json = data instanceof String ? JSONObject.quote((String) data) : data.toString();
            T object = new Gson().fromJson(json, getType());
            onSuccessed(object);
        } catch (Exception e) {
            // Any exception lands here, including one thrown from inside onSuccessed, and is
            // reported as a parse error.
            onErrored(DEFAULT_ERROR_CODE, DATA_PRASE_ERROR_MSG);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // When getAPNType returns 0 the no-connection prompt is shown, and onErrored still runs
        // afterwards with the network error code.
        if (NetworkUtil.getAPNType(activity) == 0) {
            new PromptDialog(activity, false, "请检查是否连接网络", null).show();
        }
        onErrored(HTTP_ERROR_CODE, HTTP_ERROR_MSG);
    }

    /** data 解析出的对象，可能为 null */
    public abstract void onSuccessed(T data);

    /**
     * The type Gson builds from data, e.g. DiscountBeanCalculation.class.
     */
    public abstract Type getType();

    /** 数据解析异常、网络异常或状态码不是 SUCCESS */
    public abstract void onErrored(String code, String msg);
}
