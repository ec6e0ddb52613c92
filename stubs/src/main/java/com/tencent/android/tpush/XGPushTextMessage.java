// Stand-in for the Tencent XG push SDK (old API): a text (pass-through) message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
