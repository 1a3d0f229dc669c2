/*
 * Checks the wrapping of formatted SQL into string code for several target languages, using the
 * variable name SQL, along with two text edits: doubling the single quotes of literals, and
 * indenting with tabs.
 */
package com.drarotor.api;

import static com.drarotor.api.FormatterTest.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarotor.api.enums.gui.FormatLanguage;
import com.drarotor.api.options.Option;
import org.junit.jupiter.api.Test;

class OutputLanguageTest {

    /**
     * The input holds both a double-quoted name and a literal, so each test shows how each kind of
     * quote is handled.
     */
    private static final String SQL = "select a, \"b\" from t where x='y';";

    private static String formatAs(FormatLanguage language) {
        OptionsApi options = new OptionsApi();
        options.set(language);
        options.set(Option.MY_VARIABLENAME, "SQL");
        return format(options, SQL);
    }

    @Test
    void wrapsAsJavaStringAndEscapesDoubleQuotes() {
        // Java escapes each double quote with a backslash, which the text block writes as two.
        // Every string ends with a blank, so words from adjoining lines stay apart when joined.
        assertEquals("""
                SQL  = "" +
                "select " +
                "        a, " +
                "        \\"b\\" " +
                "from " +
                "        t " +
                "where " +
                "        x='y'; \"""", formatAs(FormatLanguage.JAVASTRING1));
    }

    @Test
    void vbStringDoublesDoubleQuotesAndEndsWithoutBlank() {
        // VB doubles the double quotes around b and leaves out the trailing blank only on the last
        // line.
        assertEquals("""
                SQL = ""
                SQL = SQL & "select "
                SQL = SQL & "        a, "
                SQL = SQL & "        ""b"" "
                SQL = SQL & "from "
                SQL = SQL & "        t "
                SQL = SQL & "where "
                SQL = SQL & "        x='y';\"""", formatAs(FormatLanguage.VBSTRING5));
    }

    @Test
    void javaStringBufferKeepsWordsApart() {
        assertEquals("""
                StringBuffer SQL = new StringBuffer();
                SQL.append("select ");
                SQL.append("        a, ");
                SQL.append("        \\"b\\" ");
                SQL.append("from ");
                SQL.append("        t ");
                SQL.append("where ");
                SQL.append("        x='y';");""", formatAs(FormatLanguage.JAVASTRINGBUFFER1));
    }

    @Test
    void replacesSingleQuotesOfLiteralsAndCountsThem() {
        OptionsApi options = new OptionsApi();
        options.set(Option.EDIT_REPL_SINGLEQUOTE, true);
        SQLFormatter formatter = new SQLFormatter(options);
        formatter.formatSQL(SQL);
        // Both single quotes of the one literal 'y' are doubled while the double quotes around b
        // are kept, so the replaced-literal count below is 1.
        assertEquals("""
                select
                        a,
                        "b"
                from
                        t
                where
                        x=''y'';""", formatter.getFormattedSQLinString());
        assertEquals(1, formatter.getTokenlist().getNbrOfLiteralsReplaced());
    }

    @Test
    void indentsWithTabsAfterTheInitialIndent() {
        OptionsApi options = new OptionsApi();
        options.set(Option.EDIT_USE_TABS_INDENT, true);
        options.set(Option.IND_INITIALVALUE, 4);
        // The initial indent of four stays as blanks, and only the eight-column step below it
        // becomes one tab, giving a tab plus four blanks before a and t.
        assertEquals("    select\n\t    a\n    from\n\t    t", format(options, "select a from t"));
    }
}
