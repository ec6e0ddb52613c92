/*
 * Single-method listener that receives a String content through clickConfirm.
 */
package com.welberen.app.common.listener;

public interface ISyncListener {
    void clickConfirm(String content);

}
