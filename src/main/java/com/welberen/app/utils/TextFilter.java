package com.welberen.app.utils;

import android.text.InputFilter;

/**
 * Builds an InputFilter that drops symbol characters such as emoji from typed or pasted text.
 */
public class TextFilter {
    /** 过滤表情等符号字符 */
    public static InputFilter getFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Emoji outside the BMP arrive as surrogate pairs and are dropped one half at a
                // time; OTHER_SYMBOL covers symbols inside the BMP.
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null keeps the input as typed; otherwise the filtered text replaces it,
            // e.g. typing "a☺b" keeps "ab".
            return kept.length() == end - start ? null : kept;
        };
    }
}
