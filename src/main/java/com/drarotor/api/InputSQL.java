package com.drarotor.api;

import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.StringTokenizerUtil;

/**
 * The class InputSQL creates a TokenList from an unformatted SQL statement with the current options.
 * For each Token the preceding blanks and line breaks of the input are recorded.
 */
public class InputSQL {
    private InputSQL() {}
    private static String getTokenizerStrings(OptionsApi gui) {
        // Every character here splits the input. Spaces and line-break characters are included so
        // that whitespace arrives as separate pieces and can be counted. The configured
        // delimiters, quote character and enclosing character are added so they arrive on their
        // own.
        String tokenizerStrings = "[]|+-`/*:\"" + gui.get(Option.DELIMITER1) + gui.get(Option.DELIMITER2) +
                gui.get(Option.DELIMITER3) + ",()!<>= \\ \n \t \f \r \b" + gui.get(Option.SRCE_QUOTECHAR)
                + gui.get(Option.SRCE_IS_ENCLOSED_CHAR);
        return tokenizerStrings;
    }
    /**
     * Create a TokenList out of a String unformattedStatement.
     * The StringTokenizer splits the unformattedStatement into SQL - Words (=Tokens) with all Delimiter and whitespaces.
     * For each SQL-Word a Token is generated.
     * If no Token is found in an enclosed statement, the statement is read again as not enclosed.
     *
     * @param  unformattedStatement This String contains the unformatted SQL
     * @param  gui the formatting options
     * @return A TokenList with all Tokens in the unformattedStatement
     */
    public static TokenList createTokenList(String unformattedStatement, OptionsApi gui) {
        TokenList tokenlist = new TokenList(gui);
        extractSQL(unformattedStatement, gui, tokenlist);
        // If enclosed mode yields no token, the input is read again as plain SQL. This changes
        // SRCE_IS_ENCLOSED on the caller's options, and the change remains after the call.
        if (tokenlist.getMaxNbrOfTokens() == 0) {
            tokenlist = new TokenList(gui);
            gui.set(Option.SRCE_IS_ENCLOSED, false);
            extractSQL(unformattedStatement, gui, tokenlist);
        }
        return tokenlist;
    }
    private static void extractSQL(String unformattedStatement, OptionsApi gui, TokenList tokenlist) {
        StringTokenizerUtil st = new StringTokenizerUtil(unformattedStatement, getTokenizerStrings(gui), true);
        // In enclosed mode, pieces are skipped until the enclosing character opens the statement.
        boolean inside = !gui.ist(Option.SRCE_IS_ENCLOSED);
        // This first empty token collects the blanks and line breaks before the first word. Each
        // token records the whitespace that precedes its own text.
        Token token = tokenlist.addToken("");
        while (st.hasMoreTokens()) {
            String text = st.nextToken();
            if (!inside) {
                inside = text.equals(gui.get(Option.SRCE_IS_ENCLOSED_CHAR));
            } else {
                // The enclosing character closes the statement unless the previous non-empty token
                // is a backslash. The close counts as one line break with no blanks.
                if (gui.ist(Option.SRCE_IS_ENCLOSED) && text.equals(gui.get(Option.SRCE_IS_ENCLOSED_CHAR)) && !(token.getLastNonEmpty().eq("\\"))) {
                    inside = false;
                    token.inp.addNbrOfLinebreaksInputSQL(1);
                    token.inp.setNbrOfBlanks(0);
                } else {
                    switch (text) {
                        case "" -> {}
                        case " " -> token.inp.addNbrOfBlanksInputSQL(1);
                        case "\n" -> {
                            token.inp.addNbrOfLinebreaksInputSQL(1);
                            // A line break discards the blanks counted before it, so only the
                            // indentation of the new line is kept.
                            token.inp.setNbrOfBlanks(0);
                        }
                        case "\f" -> token.inp.addNbrOfBlanksInputSQL(1);
                        case "\b" -> token.inp.addNbrOfBlanksInputSQL(1);
                        // A tab before the first word indents the first line and counts as
                        // GEN_NBR_SP_TAB blanks. Later tabs stay words, so that a tab in a literal or
                        // comment is kept; ParserPreparer turns the others into blanks.
                        case "\t" -> {
                            if (tokenlist.getMaxNbrOfTokens() == 1) {
                                token.inp.addNbrOfBlanksInputSQL(gui.getInt(Option.GEN_NBR_SP_TAB));
                            } else {
                                token.initText(text);
                                token = tokenlist.addTokenWithoutText();
                            }
                        }
                        // A carriage return counts only when it alone is the line separator. With
                        // "\r\n" the "\n" is counted, so one line break is never counted twice.
                        case "\r" -> {
                            if (gui.getLineSeparator().equals("\r")) {
                                token.inp.addNbrOfLinebreaksInputSQL(1);
                                token.inp.setNbrOfBlanks(0);
                            }
                        }
                        default -> {
                            // A word closes the current token, and a new empty token starts
                            // collecting the whitespace before the next word.
                            token.initText(text);
                            token = tokenlist.addTokenWithoutText();
                        }
                    }
                }
            }
        }
        tokenlist.finaliseTokenList();
    }
}
