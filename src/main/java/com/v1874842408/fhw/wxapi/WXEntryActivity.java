/*
 * Receives WeChat SDK callbacks for this app and passes them on. Responses become a broadcast
 * restricted to this package, and show-message requests go to the UzWx mini-program callback. Both
 * onCreate and onNewIntent hand the current intent to the IWXAPI, which calls back onResp or onReq
 * on this activity, so api must be created in onCreate before any later intent arrives. onResp
 * finishes the activity after broadcasting.
 */
package com.v1874842408.fhw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

/**
 * 微信登录回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * Set once in onCreate and reused by onNewIntent for intents delivered to the existing
     * instance.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没回调onResp，八成是这句没有写
        api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
		// Parses the launching intent and dispatches it to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the intent being
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
    
	@Override
	public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        // The errCode, type and msg extras are always set; code and extMsg are added only for the
        // matching response type.
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            // The type check ensures resp is a SendAuth.Resp, so the cast holds.
            String code = ((SendAuth.Resp) resp).code;
            intent.putExtra("code", code);
        }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            intent.putExtra("extMsg", extMsg);
        }
        // The action is the package name plus ".weixinshare", e.g. "com.example" gives
        // "com.example.weixinshare"; setPackage limits delivery to receivers inside this app.
        intent.setAction(this.getPackageName()+".weixinshare");
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);
        // The switch only logs, because the result has already been broadcast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	Log.v(TAG,"发送被拒绝");
            	break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	Log.v(TAG,"发送取消");
            	break;
            case BaseResp.ErrCode.ERR_OK:
            	Log.v(TAG,"发送成功");
            	break;
            default:
            	Log.v(TAG,"发送返回");
            	break;
        }
        // Closes the activity once the result is sent, so it does not remain on the back stack.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if(req!=null) {
            try {
                // Any other request type throws ClassCastException here and lands in the empty
                // catch, so only show-message requests reach the callback.
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                if (showReq != null) {
                    // The media object must be a WXAppExtendObject; its extInfo becomes the
                    // "app_params" value.
                    WXAppExtendObject extendObject = (WXAppExtendObject) showReq.message.mediaObject;
                    String extInfo = extendObject.extInfo;
                    JSONObject ret = new JSONObject();
                    ret.put("app_params", extInfo);
                    // miniToApp is static; when it is null the extracted data is discarded.
                    if (UzWx.miniToApp != null) {
                        //通知js回调成功并传回数据
                        UzWx.miniToApp.success(ret, false);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
