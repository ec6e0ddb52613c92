/*
 * Receives Getui push callbacks and turns them into app actions. A transmitted payload is parsed
 * as a JSON object of string fields, and its "type" field decides whether a video detail or
 * received-letter screen opens with the numeric "id". The push client id is rebroadcast as an
 * "action_push" intent for other components to pick up. Notification arrival and click callbacks
 * are only logged, and the other callbacks have empty bodies.
 */
package com.welberen.app.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.mine.activity.ReceivedLetterActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Map;

import xyz.privevik.app.base.R;

public class GeTuiIntentService extends GTIntentService {

    public GeTuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset before being parsed as
        // JSON.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            String data = new String(payload);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson returns a Map of
            // String to String instead of a raw map.
            Map<String, String> map = gson.fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
            Intent intent = new Intent();
            final String type = map.get("type");
            // For example, {"type":"letter","id":"42"} opens ReceivedLetterActivity with int extra
            // "id" = 42, while type "ACTIVITY" opens VideoDetailsActivity with the id under the
            // extra "videoId". The id must be a decimal string, because Integer.parseInt throws on
            // anything else.
            if (type.equals("ACTIVITY")) {
                intent.setClass(context, VideoDetailsActivity.class);
                intent.putExtra("videoId", Integer.parseInt(map.get("id")));
            } else if (type.equals("letter")) {
                intent.setClass(context, ReceivedLetterActivity.class);
                intent.putExtra("id", Integer.parseInt(map.get("id")));
            }
            // NEW_TASK is needed because the activity is started from a service context that has
            // no task of its own; CLEAR_TOP brings an existing instance forward by clearing the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any other type leaves the intent without a component, so nothing is started, but the
            // payload is still logged.
            if (intent.getComponent() != null) startActivity(intent);
            Log.d("GTIntentService", "receiver payload = " + data);
        }
        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.i("onReceiveClientId -> " + "clientid = " + clientid);
        // Receivers listening for "action_push" read the client id from the "action_push_code"
        // extra.
        Intent i = new Intent("action_push");
        i.putExtra("action_push_code", clientid);
        context.sendBroadcast(i);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }


    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LogUtils.d("1--"
                + "getMessageId" + msg.getMessageId()
                + "getContent" + msg.getContent()
                + "getTaskId" + msg.getTaskId()
                + "getTitle" + msg.getTitle()
                + "getPkgName" + msg.getPkgName());
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogUtils.d("2--"
                + "getMessageId" + msg.getMessageId()
                + "getContent" + msg.getContent()
                + "getTaskId" + msg.getTaskId()
                + "getTitle" + msg.getTitle()
                + "getPkgName" + msg.getPkgName());
    }

    /**
     * Posts a fixed notification under id 1, so posting it again replaces the earlier one instead
     * of stacking.
     */
    private void sendNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon_about_logo)//必须设置图标
                        .setContentTitle("最简单的Notification")//标题
                        .setContentText("只有小图标、标题、内容")//内容
                        .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))//点击后执行getDefalutIntent
                        .setDefaults(Notification.DEFAULT_VIBRATE)//震动
                        .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                        .build());
    }

    /**
     * 获取默认的pendingIntent
     *
     * @param flags 在顶部常驻:Notification.FLAG_ONGOING_EVENT 点击去除：
     * Notification.FLAG_AUTO_CANCEL
     * @return Intent
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent with request code 1; the given int is passed on as the
        // PendingIntent flags argument.
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

}
