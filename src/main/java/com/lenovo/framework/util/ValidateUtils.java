/*
 * Checks sign-in input against fixed patterns. matches() needs the whole string to fit, and a null
 * text throws from matcher.
 */
package com.lenovo.framework.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {
    /** 11 digits, starting with 1 and a second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6-12 printable ASCII characters: letters, digits and symbols, no spaces or other text. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,12}$");

    public static boolean isMobile(String text) {
        // A leading country code or any space makes the match fail.
        return MOBILE.matcher(text).matches();
    }

    public static boolean isPasswordValid(String text) {
        return PASSWORD.matcher(text).matches();
    }
}
