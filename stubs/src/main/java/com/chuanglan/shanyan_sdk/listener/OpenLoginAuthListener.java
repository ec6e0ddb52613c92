// Stand-in for the ShanYan one-key login SDK: hears whether the carrier's login page could open.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
