/*
 * Checks, for several database dialects, the exact text SQLFormatter returns for one statement
 * each, using the shared format helper of FormatterTest. Each test builds a fresh OptionsApi with
 * its dialect set, adds any further option, and compares the whole output, so one changed blank or
 * line break fails it. The expected text sits in text blocks, whose common leading whitespace is
 * stripped, so the result's left margin is the block's left edge.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.gui.CaseKeyword;
import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class DialectTest {

    /**
     * Gives a new OptionsApi on each call, so an option set in one test never carries over into
     * another.
     */
    private static OptionsApi options(DB db) {
        OptionsApi options = new OptionsApi();
        options.set(db);
        return options;
    }

    @Test
    void sqlServerKeepsDistributedTransactionsAtTheMargin() {
        // The input already breaks before update and commit; the expected text keeps begin
        // distributed tran and commit tran at column zero and indents the update body by eight
        // columns.
        assertEquals("""
                begin distributed tran
                update
                        t
                set
                        a = 1
                commit tran""", format(options(DB.SQLSERVER), "begin distributed tran\nupdate t set a = 1\ncommit tran"));
    }

    @Test
    void sqlServerLaysOutSelectTopLikeSelect() {
        // The aliases are padded so that both as words line up: a gets four blanks and bbbb gets
        // one, so each as starts one column after the width of bbbb.
        assertEquals("""
                select top 10
                        a    as x,
                        bbbb as yy
                from
                        t""", format(options(DB.SQLSERVER), "select top 10 a as x, bbbb as yy from t"));
    }

    @Test
    void hyperSqlAlignsDeclaredTypes() {
        OptionsApi options = options(DB.HSQLDB);
        options.set(CaseKeyword.UPPER);
        // Upper case reaches type names as well as keywords, and column names are padded to the
        // width of bbbbbb. VARCHAR(10) sets the type width, so INTEGER, three characters shorter,
        // gets four blanks before its comma, while DATE, which has no comma, gets none.
        assertEquals("""
                CREATE TABLE t
                        (
                                a      INTEGER    ,
                                bbbbbb VARCHAR(10),
                                c      DATE
                        )
                ;""", format(options, "create table t (a integer, bbbbbb varchar(10), c date);"));
    }

    @Test
    void userKeywordsAreCasedInAProcedureBody() {
        OptionsApi options = options(DB.ORACLE);
        options.set(CaseKeyword.UPPER);
        // Both names in the hash-separated value come out in upper case in the procedure body,
        // MYKW as a plain identifier and NVL2 as a function name.
        options.set(Option.CASE_KEYWORDLIST, "MyKw#NVL2");
        assertEquals("""
                CREATE PROCEDURE p
                IS
                BEGIN
                        x := MYKW + NVL2(a,b,c);
                END;""", format(options, "create procedure p is begin x := mykw + nvl2(a,b,c); end;"));
    }

    @Test
    void informixLaysOutExceptionJoinLikeOuterJoin() {
        // The second join condition starts its line with and, padded by blanks to the condition
        // column, and t.k gets two blanks against the one after t.id so that both equals signs
        // line up.
        assertEquals("""
                select
                        a
                from
                        t
                left exception join
                        u
                on
                        t.id = u.id
                and     t.k  = u.k
                where
                        x = 1""", format(options(DB.INFORMIX), "select a from t left exception join u on t.id = u.id and t.k = u.k where x = 1"));
    }

    @Test
    void mySqlPutsElseifAtTheLevelOfIf() {
        // The expected text indents begin under the procedure heading and puts then, elseif and
        // else at the column of if, each followed by its own indented condition or statement.
        assertEquals("""
                create procedure p()
                                begin
                                        if
                                                a > 1
                                        then
                                                set x = 1;
                                        elseif
                                                a = 0
                                        then
                                                set x = 2;
                                        else
                                                set x = 3;
                                        end if;
                                end""", format(options(DB.MYSQL),
                "create procedure p()\nbegin\nif a > 1 then set x = 1; elseif a = 0 then set x = 2; else set x = 3; end if;\nend"));
    }

    @Test
    void teradataBreaksBeforePrimaryIndex() {
        // Besides the break before primary index, the subquery's closing bracket stays on the line
        // after t, while the bracket group after primary index opens and closes on lines of its
        // own.
        assertEquals("""
                create table t2 as
                (
                        select
                                a
                        from
                                t)
                with no data
                primary index
                        (
                                a
                        )
                ;""", format(options(DB.TERADATA), "create table t2 as (select a from t) with no data primary index (a);"));
    }

    @Test
    void azureKeepsBracketedNamesAsWritten() {
        // Keywords go to upper case, but the bracketed names stay as written, keeping the three
        // blanks inside first name and the lower case of order, which is a keyword when it appears
        // outside brackets.
        OptionsApi options = options(DB.AZURE);
        options.set(CaseKeyword.UPPER);
        assertEquals("""
                SELECT
                        [first   name],
                        [order]
                FROM
                        t""", format(options, "select [first   name], [order] from t"));
    }

    @Test
    void informixDdlIndentsTheQueryAfterAs() {
        // The select after as is indented one level, and its clauses are indented one level below
        // that.
        assertEquals("""
                create table t
                        (
                                a int
                        )
                as
                        select
                                a
                        from
                                u;""", format(options(DB.INFORMIX), "create table t (a int) as select a from u;"));
    }

    @Test
    void oracleBreaksAProcedureHeadingLikeAFunctionHeading() {
        // The parameter list opens on a new, indented line. b gets one extra blank so that both
        // number types start in the same column as after (a, and is stays at the end of the
        // closing line.
        assertEquals("""
                procedure p
                        (a number,
                        b  number) is
                                begin
                                        null;
                                end;""", format(options(DB.ORACLE), "procedure p(a number, b number) is begin null; end;"));
    }

    @Test
    void mySqlKeepsTheAndOfBetweenInACaseOnItsLine() {
        // This and belongs to between, so it stays inside the when condition instead of starting a
        // new line as a condition and would; the brackets around 1 must not change that.
        assertEquals("""
                select
                        case
                        when
                                x between (1) and 2
                        then
                                1
                        end
                from
                        t""", format(options(DB.MYSQL), "select case when x between (1) and 2 then 1 end from t"));
    }
}
