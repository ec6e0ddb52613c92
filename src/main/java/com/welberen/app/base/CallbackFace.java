/*
 * Callback interface that hands back one result of type T.
 */
package com.welberen.app.base;

/**
 * 单一结果回调
 */
public interface CallbackFace<T> {
    void get(T info);
}
