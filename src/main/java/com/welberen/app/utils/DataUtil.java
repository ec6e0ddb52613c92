/*
 * Emptiness checks for strings, where whitespace-only counts as empty, and for lists, where null
 * counts as empty.
 */
package com.welberen.app.utils;

import java.util.List;

public class DataUtil {
    /** null 或只有空白 */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
