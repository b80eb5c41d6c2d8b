/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode): the string helpers the app calls.
 */
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** Null-safe content comparison; two nulls are equal. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
