/*
 * Extends the Umeng WeChat callback activity so that, after the base class processes a request,
 * message requests from WeChat open the main activity. Get-message requests forward the original
 * intent extras unchanged. Show-message requests are flattened into a title, a text summary and
 * thumbnail bytes, stored under the three key fields. Both paths start the target activity and
 * then finish this one.
 */
package xyz.privevik.app.base.wxapi;

import android.content.Intent;

import com.welberen.app.main.activity.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    /**
     * Extra keys used by goToShowMsg when building the intent for the main activity.
     */
    public String STitle = "showmsg_title";
    public String SMessage = "showmsg_message";
    public String BAThumbData = "showmsg_thumb_data";

    /**
     * Launch target for both paths; read through getMainActivity, so a subclass can override that
     * method to redirect.
     */
    private Class mainActivity=MainActivity.class;

    @Override
    public void onReq(BaseReq baseReq) {
        // The base class handles the request first; the redirect below runs afterwards.
        super.onReq(baseReq);
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                this.goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // The cast matches the command type checked in this case.
                this.goToShowMsg((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    public Class getMainActivity() {
        return mainActivity;
    }

    private void goToGetMsg() {
        Intent intent = new Intent(this, this.getMainActivity());
        // Copies every extra from the intent WeChat delivered into the new intent.
        intent.putExtras(this.getIntent());
        this.startActivity(intent);
        this.finish();
    }
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Assumes the media object is a WXAppExtendObject; any other type throws
        // ClassCastException.
        WXAppExtendObject extendObject = (WXAppExtendObject) wxMsg.mediaObject;
        // Example: description "hi", extInfo "a=1" and a null filePath yield "description:
        // hi\nextInfo: a=1\nfilePath: null", since appending a null String writes "null".
        StringBuilder msg = new StringBuilder();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(extendObject.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(extendObject.filePath);

        Intent intent = new Intent(this, this.getMainActivity());
        intent.putExtra(this.STitle, wxMsg.title);
        intent.putExtra(this.SMessage, msg.toString());
        // Raw thumbnail bytes, passed through as is.
        intent.putExtra(this.BAThumbData, wxMsg.thumbData);
        this.startActivity(intent);
        this.finish();
    }
}
