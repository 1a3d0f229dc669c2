/*
 * Checks single layout options against exact output: the and conditions of a merge when clause,
 * the commas of procedure parameters, a short case expression kept on one line, and indentation
 * taken from a tab-indented first line.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.enums.DB;
import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class LayoutOptionTest {

    private static final String MERGE = "merge into tgt t using src s on (t.id = s.id) when matched and s.x = 1 and s.y = 2 then update set t.v = s.v;";

    /**
     * Puts the given text in place of %s between when matched and then, so each assertion states
     * only the lines that the option changes.
     */
    private static String mergeWith(String whenLines) {
        return """
                merge into
                        tgt t
                using
                        src s
                on      (
                                t.id = s.id)
                when matched
                %s then
                        update
                        set
                                t.v = s.v;""".formatted(whenLines);
    }

    @Test
    void mergeWhenAndFollowsItsOwnOptions() {
        OptionsApi options = new OptionsApi();
        assertEquals(mergeWith("        and s.x = 1 and s.y = 2"), format(options, MERGE));
        // The options stay set from one assertion to the next, so the third expected text has both
        // options on: each and opens its own line and is indented by eight blanks.
        options.set(Option.LBB_MERGEWHEN_AND, true);
        assertEquals(mergeWith("and     s.x = 1\nand     s.y = 2"), format(options, MERGE));
        options.set(Option.IND_MERGEWHEN_AND, true);
        assertEquals(mergeWith("        and s.x = 1\n        and s.y = 2"), format(options, MERGE));
    }

    @Test
    void procedureParameterCommasFollowTheSpOptions() {
        OptionsApi options = new OptionsApi();
        options.set(DB.SQLSERVER);
        options.set(Option.SP_LBB_COMMA, true);
        options.set(Option.SP_LBA_COMMA, false);
        options.set(Option.SP_IND_PARMBRACKET, true);
        // With a comma before each parameter and none after, @b and @c start with a comma placed
        // two columns before @a's column, which lines up all three names, and the opening bracket
        // sits on the indented first line.
        assertEquals("""
                create procedure p1
                        (       @a int
                              , @b int
                              , @c int)
                as
                        begin
                                declare @x int
                                select 1
                        end""", format(options, "create procedure p1 (@a int, @b int, @c int) as\nbegin\n declare @x int\n select 1\nend"));
    }

    @Test
    void keepsASmallCaseOnOneLineWithoutPadding() {
        OptionsApi options = new OptionsApi();
        options.set(Option.LB_WIDTH_SMALL_CASE, 40);
        // With the small-case width raised to 40, the whole case expression stays on the
        // select-list line with single blanks, instead of when, then and else breaking out.
        assertEquals("""
                select
                        a,
                        case when x = 1 then 2 else 3 end as c
                from
                        t""", format(options, "select a, case when x = 1 then 2 else 3 end as c from t"));
    }

    @Test
    void indentsLikeATabIndentedFirstLineAndKeepsTabsInLiterals() {
        OptionsApi options = new OptionsApi();
        options.set(Option.IND_AUTO_1STLINE, true);
        // The first input line starts with one tab and the result indents by four blanks; the tab
        // inside 'a\tb' stays a tab because it is part of the literal.
        assertEquals("    select\n            'a\tb'\n    from\n            t", format(options, "\tselect 'a\tb'\n\tfrom t"));
    }
}
