/*
 * Receives WeChat Pay results and turns each one into a toast and an EventBus MessageEvent
 * carrying the same text, then closes. onCreate creates the IWXAPI with
 * ConstantTools.WEIXIN_APP_ID and passes it the launch intent. onNewIntent does the same for later
 * intents, and the API then calls back onResp. Requests are ignored.
 */
package xyz.privevik.app.base.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welberen.app.common.ConstantTools;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没回调onResp，八成是这句没有写
		api = WXAPIFactory.createWXAPI(this, ConstantTools.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the intent just
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are not handled; only payment responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The raw code is logged before it is mapped to one of the three outcomes.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// ERR_OK is success and ERR_COMM is failure. Every other code, not only ERR_USER_CANCEL, is
		// reported as cancelled.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
            // The application context is used, so the toast does not depend on this activity,
            // which finishes right away.
            ToastUtil.showLongToast(getApplicationContext(),"支付成功");
            // The event carries the same text as the toast, so the outcome is conveyed only by
            // that string.
            EventBus.getDefault().post(new MessageEvent("支付成功"));
            finish();
        } else if( resp.errCode == BaseResp.ErrCode.ERR_COMM){
            ToastUtil.showLongToast(getApplicationContext(),"支付失败");
            EventBus.getDefault().post(new MessageEvent("支付失败"));
            finish();
        } else{
            ToastUtil.showLongToast(getApplicationContext(),"支付取消");
            EventBus.getDefault().post(new MessageEvent("支付取消"));
            finish();
        }
	}
}
