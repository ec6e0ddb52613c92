package com.welberen.app.utils.uiutils;

/**
 * 刘海屏自适应接口
 */
public interface CutoutAdapt {
}
