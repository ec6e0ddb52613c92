// Stand-in for the Tencent XG push SDK (old API): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
