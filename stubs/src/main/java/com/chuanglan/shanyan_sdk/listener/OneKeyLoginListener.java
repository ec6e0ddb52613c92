// Stand-in for the ShanYan one-key login SDK: hears the one-key login result (1000 + token JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
