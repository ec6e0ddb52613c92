// Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp): a callback that parses the body as JSON.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

import okhttp3.Response;

public abstract class JsonResponseHandler implements IResponseHandler {

    /** A body that is a JSON object or array goes to the matching onSuccess, anything else to onFailure. */
    @Override
    public void onSuccess(Response response) {
        int code = response.code();
        Object json;
        String body = "";
        try {
            body = response.body().string();
            json = new JSONTokener(body).nextValue();
        } catch (IOException | JSONException e) {
            json = null;
        }
        if (json instanceof JSONObject) {
            onSuccess(code, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onSuccess(code, (JSONArray) json);
        } else {
            onFailure(code, "fail parse json, body=" + body);
        }
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onSuccess(int statusCode, JSONArray response) {
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
