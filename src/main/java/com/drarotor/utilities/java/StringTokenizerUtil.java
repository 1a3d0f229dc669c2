/*
 * Thin wrapper over StringTokenizer that splits text on any single delimiter character, optionally
 * returning delimiters as tokens.
 */
package com.drarotor.utilities.java;

import java.util.StringTokenizer;

public class StringTokenizerUtil {
    private final StringTokenizer st;

    public StringTokenizerUtil(String text, String delims, boolean returnDelims) {
        st = new StringTokenizer(text, delims, returnDelims);
    }

    public boolean hasMoreTokens() {
        // hasMoreElements gives the same answer as hasMoreTokens.
        return st.hasMoreElements();
    }

    public String nextToken() {
        return st.nextToken();
    }
}
