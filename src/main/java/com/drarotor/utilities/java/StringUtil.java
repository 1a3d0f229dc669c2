package com.drarotor.utilities.java;

import java.util.Arrays;
import java.util.List;

public class StringUtil {
    private StringUtil() {
    }

    public static String repeat(char c, int count) {
        return String.valueOf(c).repeat(count);
    }

    public static String repeat(String s, int count) {
        return s.repeat(count);
    }

    /**
     * The delimiter is a regular expression, as in String.split.
     */
    public static List<String> split(String text, String regex) {
        return Arrays.asList(text.split(regex));
    }

    /**
     * The search is a regular expression and the replacement may hold $ groups and \ escapes, as in
     * String.replaceAll.
     */
    public static String replaceAll(String text, String search, String replacement) {
        return text.replaceAll(search, replacement);
    }
}
