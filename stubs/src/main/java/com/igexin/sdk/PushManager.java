// Stand-in for the GeTui push SDK. The push server is outside this host: initialize() starts the
// app's push service and assigns this install a client id (kept in preferences), which is handed
// to the registered GTIntentService; deliverTransmitMessage() brings a transparent message to it
// as the push server would. Callbacks run on the main looper.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String clientId;
    private GTIntentService service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context ctx, Class<?> pushService) {
        context = ctx.getApplicationContext();
        context.startService(new Intent(context, pushService));
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        handOverClientId();
    }

    public void registerPushIntentService(Context ctx, Class<? extends GTIntentService> cls) {
        try {
            service = cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
        service.attach(ctx.getApplicationContext());
        handOverClientId();
    }

    /** A transparent message from the push server; false while no service is registered and online. */
    public boolean deliverTransmitMessage(byte[] payload) {
        final GTIntentService s = service;
        if (s == null || clientId == null) return false;
        main.post(() -> s.onReceiveMessageData(context, new GTTransmitMessage(payload)));
        return true;
    }

    private void handOverClientId() {
        final GTIntentService s = service;
        final String cid = clientId;
        if (s != null && cid != null) main.post(() -> s.onReceiveClientId(context, cid));
    }
}
