package com.welberen.app.common.http;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import xyz.privevik.app.base.AppTestBase;

/** What the http tests share: an Activity to call from, the app's callbacks noting what they get, and the wait for it. */
public abstract class HttpTestBase extends AppTestBase {
    protected Activity activity;
    protected final List<String> results = new ArrayList<>();

    @Before
    public void makeActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Makes the call with a Text3Callback: "ok " + its data (or msg), else "code msg". */
    protected String call(Consumer<IResponseHandler> call) {
        call.accept(new T3());
        return waitFor(() -> results.isEmpty() ? null : results.remove(0));
    }

    /** The data (or msg) of a call that must succeed. */
    protected String ok(Consumer<IResponseHandler> call) {
        String r = call(call);
        assertTrue(r, r.startsWith("ok "));
        return r.substring(3);
    }

    protected JsonObject obj(Consumer<IResponseHandler> call) {
        return JsonParser.parseString(ok(call)).getAsJsonObject();
    }

    protected JsonArray arr(Consumer<IResponseHandler> call) {
        JsonElement e = JsonParser.parseString(ok(call));
        return e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("list");
    }

    /** Makes the call with an ObjectCallback of the type, as callers reading beans do; the decoded data. */
    @SuppressWarnings("unchecked")
    protected <T> T decoded(Type type, Consumer<IResponseHandler> call) {
        List<Object> got = new ArrayList<>();
        call.accept(new ObjectCallback<Object>(activity) {
            public void onSuccessed(Object data) { got.add(data); }
            public Type getType() { return type; }
            public void onErrored(String code, String msg) { got.add(new AssertionError(code + " " + msg)); }
        });
        Object v = waitFor(() -> got.isEmpty() ? null : got.get(0));
        if (v instanceof AssertionError) throw (AssertionError) v;
        return (T) v;
    }

    /** Runs the main looper until the value shows (10 s max). */
    protected static <T> T waitFor(Supplier<T> value) {
        AtomicReference<T> got = new AtomicReference<>();
        waitUntil(() -> got.get() != null || got.compareAndSet(null, value.get()) && got.get() != null);
        return got.get();
    }

    protected static int id(JsonElement row) {
        return row.getAsJsonObject().get("id").getAsInt();
    }

    class T2 extends Text2Callback {
        T2() { super(activity); }
        public void onSuccessed(String data, String msg) { results.add("ok " + data + " | " + msg); }
        public void onErrored(String code, String msg) { results.add(code + " " + msg); }
    }

    class T3 extends Text3Callback {
        T3() { super(activity); }
        public void onSuccessed(String data) { results.add("ok " + data); }
        public void onErrored(String code, String msg) { results.add(code + " " + msg); }
    }

    class T4 extends Text4Callback {
        T4() { super(activity); }
        public void onSuccessed(String data) { results.add("ok " + data); }
        public void onErrored(String code, String msg) { results.add(code + " " + msg); }
    }
}
