/*
 * Wraps JsonResponseHandler so subclasses receive either one success string or an error code and
 * message. Each reply is turned back into text, logged and read for its code field. On "SUCCESS",
 * the data field goes to onSuccessed, or the msg field when data is empty, and every other code
 * reaches onErrored with msg. Parse problems and any exception thrown by onSuccessed surface as
 * onErrored with "-1", and transport failures surface as onErrored with "8888".
 */
package com.welberen.app.common.http;

import android.app.Activity;

import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.NetworkUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.widget.dialog.PromptDialog;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Text文本数据的包装类,主要为了减少代码量
 */
public abstract class Text3Callback extends JsonResponseHandler {

    protected static final String KEY_CODE = "code";
    protected static final String KEY_MESSAGE = "msg";
    protected static final String KEY_OBJECT = "data";

    protected static final String SUCCESS_CODE = "SUCCESS"; // 表示操作成功！
    protected static final String SUCCESS_EMPTY_CODE = "EMPTY"; // 表示操作成功！但没有查询到相关数据记录
    protected static final String HTTP_ERROR_CODE = "8888"; // OkHttp错误的实际码
    protected static final String DEFAULT_ERROR_CODE = "-1"; // 无法解析JSON、类型转换异常错误码
    protected static final String DATA_PRASE_ERROR_MSG = "数据解析异常";
    protected static final String DEFAULT_ERROR_MSG = "服务器数据返回异常";
    protected static final String HTTP_ERROR_MSG = "网络异常,稍后请重试";
    /**
     * Used only in onFailure, for the network check and as the owner of the no-network dialog.
     */
    private Activity activity;


    public Text3Callback(Activity activity) {
        this.activity = activity;
    }

    /**
     * 该方法在返回状态码为200且程序没有错误的时候才会被执行到
     * 此时服务器返回的数据将在此回调中进行JSON解析
     */
    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        try {
            String data = String.valueOf(response);
            // A null response becomes the text "null" through String.valueOf, so it is reported as
            // an empty reply instead of reaching the parser.
            if (data == null || data.equals("null") || data.length() == 0) {
                // 数据为空
                onErrored(DEFAULT_ERROR_CODE, DEFAULT_ERROR_MSG);
                return;
            }
            // 解析服务器返回的JSON数据
            LogUtils.json(data);
            //JSONObject和JSONArray对应服务器JSON的{}和[]
            String code = new JSONObject(data).getString(KEY_CODE);
            // Exact match, so any other code, including "EMPTY", is passed through unchanged as
            // the error code.
            if (code.equals(SUCCESS_CODE)) {
                // 数据获取成功
                String dataStr = new JSONObject(data).getString(KEY_OBJECT);
                // 业务数据不为空
                if (!DataUtil.isEmpty(dataStr)) {
                    // The return keeps msg from being delivered as a second success call after the
                    // data has been handled.
                    onSuccessed(dataStr);
                    return;
                }
                // 为空则用返回的字符作为业务数据，多用于添加或者编辑操作成功但不需要返回实体对象的情景
                onSuccessed(new JSONObject(data).getString(KEY_MESSAGE));
            } else {
                // 服务器状态错误
                onErrored(code, new JSONObject(data).getString(KEY_MESSAGE));
            }
        } catch (Exception e) {
            // 数据解析异常
            onErrored(DEFAULT_ERROR_CODE, DATA_PRASE_ERROR_MSG);
            e.printStackTrace();
        }
    }

    /**
     * 当服务器没有正确返回,如发生异常情况比如断网、404等
     */
    @Override
    public void onFailure(int statusCode, String error_msg) {
        // When getAPNType returns 0, a dialog is shown as well; onErrored runs either way.
        if (NetworkUtil.getAPNType(activity) == 0) {
            new PromptDialog(activity, false, "请检查是否连接网络", null).show();
        }
        onErrored(HTTP_ERROR_CODE, HTTP_ERROR_MSG);
    }

    /**
     * 服务器返回的数据解析成功
     */
    public abstract void onSuccessed(String data) throws JSONException;

    /**
     * 数据解析异常或者服务器返回异常或者服务器状态码非SUCCESS
     */
    public abstract void onErrored(String code, String msg);
}
