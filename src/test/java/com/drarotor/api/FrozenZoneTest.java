/*
 * Checks which parts of the input the formatter leaves exactly as written: the lines between
 * marker comments when NOFORMATBETWEEN is on, and a block comment spread over several lines when
 * two comment options are off.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.enums.gui.CaseKeyword;
import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class FrozenZoneTest {

    @Test
    void keepsTheLinesBetweenFormatOffAndFormatOnAsWritten() {
        OptionsApi options = new OptionsApi();
        options.set(Option.NOFORMATBETWEEN, true);
        options.set(CaseKeyword.UPPER);
        // Upper case reaches only the statements outside the markers; the marker lines and the two
        // lines between them keep their lower case and their uneven blanks.
        assertEquals("""
                SELECT
                        a,
                        b
                FROM
                        t
                WHERE
                        x = 1;
                -- FORMAT_OFF
                select   x,y
                  from q;
                -- FORMAT_ON
                SELECT
                        c
                FROM
                        d;""", format(options, """
                select a, b from t where x = 1;
                -- FORMAT_OFF
                select   x,y
                  from q;
                -- FORMAT_ON
                select c from d;"""));
    }

    @Test
    void changesNothingWithoutMarkers() {
        OptionsApi options = new OptionsApi();
        options.set(Option.NOFORMATBETWEEN, true);
        // Comparing against a run with default options shows that the option alone changes nothing
        // when the text holds no marker comment.
        assertEquals(format(new OptionsApi(), "select a, b"), format(options, "select a, b"));
    }

    @Test
    void keepsAParagraphCommentAsWritten() {
        OptionsApi options = new OptionsApi();
        options.set(Option.IND_PARACOMMENT, false);
        options.set(Option.LBB_BLOCKCOMMENT, false);
        // The comment's later lines keep their own five and two leading blanks instead of moving
        // to the comment's column, and b follows the comment on its last line.
        assertEquals("""
                select
                        a, /* para
                     line2
                  line3 */ b
                from
                        t""", format(options, "select a, /* para\n     line2\n  line3 */ b from t"));
    }
}
