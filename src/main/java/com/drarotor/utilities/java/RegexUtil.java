/*
 * Wraps a case-insensitive compiled pattern: match binds new text, then matchFound and
 * getMatchedString step through and read its matches.
 */
package com.drarotor.utilities.java;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    Pattern pattern;
    Matcher matcher;

    private RegexUtil() {
    }

    public RegexUtil(String regex) {
        this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    /**
     * Each call replaces the matcher, so searching restarts from the start of the new text.
     */
    public RegexUtil match(String text) {
        this.matcher = this.pattern.matcher(text);
        return this;
    }

    public boolean matchFound() {
        // Each call resumes after the previous match, so repeated calls walk successive matches;
        // getMatchedString then returns the latest one.
        return this.matcher.find();
    }

    public String getMatchedString() {
        return this.matcher.group();
    }
}
