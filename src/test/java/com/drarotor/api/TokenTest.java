/*
 * Checks how single tokens come through formatting: multi-line literals, bracket groups near the
 * page width, alignment under a join condition, and a backslash literal.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class TokenTest {

    @Test
    void keepsALiteralOverSeveralLinesAsWritten() {
        // The literal's second line keeps its three leading blanks, so a line break inside a
        // literal is not reindented.
        assertEquals("""
                select
                        'abc
                   def' as x
                from
                        t""", format(new OptionsApi(), "select 'abc\n   def' as x from t"));
    }

    @Test
    void wrapsABracketGroupOnlyPastThePageWidth() {
        OptionsApi options = new OptionsApi();
        options.set(Option.LB_PAGEWIDTH, 20);
        // At width 20 the line made of eight blanks plus a + max(abc) is exactly 20 characters
        // long and fits; at 19 it breaks after + and moves max(abc) whole onto the next line.
        assertEquals("""
                select
                        a + max(abc)
                from
                        t""", format(options, "select a + max(abc) from t"));
        options.set(Option.LB_PAGEWIDTH, 19);
        assertEquals("""
                select
                        a +
                        max(abc)
                from
                        t""", format(options, "select a + max(abc) from t"));
    }

    @Test
    void alignsAndUnderJoinOn() {
        OptionsApi options = new OptionsApi();
        options.set(Option.ALI_JOINON_AND_TO_ON, true);
        options.set(Option.LBB_JOIN_ON, false);
        options.set(Option.LBA_JOIN_ON, false);
        // The second condition's and starts in the column of on, and since and is one character
        // longer than on, t.x gets one extra blank so the equals signs line up.
        assertEquals("""
                select
                        a
                from
                        t
                join
                        "my u" on t.x  = u.x
                               and t.y = u.y""",
                format(options, "select a from t join \"my u\" on t.x = u.x and t.y = u.y"));
    }

    @Test
    void keepsALiteralOfABackslash() {
        // The Java text \\ puts a single backslash into the SQL; that literal still ends at its
        // next quote, so the following literal starts after the comma and keeps its two inner
        // blanks.
        assertEquals("""
                select
                        '\\',
                        'a  b'
                from
                        t""", format(new OptionsApi(), "select '\\', 'a  b' from t"));
    }
}
