/*
 * Runs SQL through SQLFormatter and checks the formatted text as well as the token list the
 * formatter keeps after a run.
 */
package com.drarotor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Formats through the public API and holds the helper the other tests share.
 */
class FormatterTest {

    /**
     * Builds a new formatter on each call; formatSQL must run before the formatted string is read.
     */
    static String format(OptionsApi options, String sql) {
        SQLFormatter formatter = new SQLFormatter(options);
        formatter.formatSQL(sql);
        return formatter.getFormattedSQLinString();
    }

    @Test
    void formatsWithDefaultOptions() {
        assertEquals("""
                select
                        a,
                        b
                from
                        t
                where
                        x = 1
                and     y = 2""", format(new OptionsApi(), "select a, b from t where x = 1 and y = 2"));
    }

    @Test
    void getTFindsTheWordOfAMultiWordSearch() {
        SQLFormatter formatter = new SQLFormatter();
        formatter.formatSQL("select b from t where a = 1");
        // The search splits into the words where, a, = and 1, and the expected "1" is the fourth
        // of them, so the doubled blank is not counted as an extra word.
        assertEquals("1", formatter.getTokenlist().getT("where  a = 1", 4).getText());
    }
}
