// Stand-in for the Tencent XG push SDK (old API): the result of registering this device.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
