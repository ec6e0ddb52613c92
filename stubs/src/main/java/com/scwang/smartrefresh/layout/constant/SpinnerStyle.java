// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.constant;

/** Translate: the header moves down with the content. FixedBehind: it stays put behind the content. */
public enum SpinnerStyle {
    Translate, FixedBehind
}
