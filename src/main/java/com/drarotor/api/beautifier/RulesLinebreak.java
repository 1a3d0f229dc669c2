package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.gui.EmptyLines;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.List;

/**
 * Implement linebreak rules for the known SQL keywords.
 */
public class RulesLinebreak {

    /** The options API for the default GUI settings. */
    private static OptionsApi gui;

    /** The related token list. */
    private static TokenList tokenlist;


// constructor

    /**
     * Private constructor used to enforce static memory model (as opposed to object memory model)
     * for the formatting rules.
     */
    private RulesLinebreak() {
    }


// Initializer

    /**
     * Set the token list to process.
     *
     * @param tl -- the token list to use as token list
     */
    public static void init(final TokenList tl) {
        gui = tl.getGui();
        tokenlist = tl;
    }


// Rules for the main linebreak processing

    /**
     * Copy the linebreaks of the input to each token.
     */
    public static void copyLinebreakFromInput() {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();
            // The second argument 0 clears any linebreaks after the token.
            token.lbr.setNbrOfLinebreaks(token.inp.getNbrOfLinebreaks(), 0);
        }
    }


    /**
     * Remove the linebreaks of a one-line SQL statement and add its spaces.
     */
    public static void setLinebreak1LineSQL() {

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();

            remove1LineSQLLinebreak(token);

            // The loop stops at the first token outside SQL. That token gets no space from
            // add1LineSQLSpace, and the tokens after it are not touched.
            if (!token.roleStmt.isInSQL()) break;

            RulesSpaces.add1LineSQLSpace(token);

        }
    }


    public static void applyFinal(final Token token) {

        setLinebreakComment(token);

        // The rules run in a fixed order. Comment rules go first, then the previous token's
        // trailing breaks act as a minimum. Small-SQL removal may then clear the breaks, and
        // empty-line options may raise them again from the input. The token at index 1 always ends
        // with exactly one linebreak.
        token.lbr.setNbrOfLinebreaksBeforeTMax(token.getLastNonEmpty().lbr.getNbrOfLinebreaksAfterT());

        removeSmallSQLLinebreak(token);

        applyGuiKeepEmptyLines(token);

        if (token.getIndex() == 1) {
          token.lbr.setNbrOfLinebreaks(1, null);
        }
    }


    /**
     * Set the linebreak to start of a comment.
     *
     * @param token -- the current token
     */
    private static void setLinebreakComment(final  Token token) {

        if (token.roleToken.isStartComment()) {
            // The previous token's trailing breaks are cleared before setNbrOfLinebreaksBeforeTMax
            // reads them, so only the comment rules decide the breaks before a comment.
            token.getLastNonEmpty().lbr.setNbrOfLinebreaksAfterT(0); // remove linebreaks after the previous token
            setLinebreakStartComment(token);
        }

        if (token.getLastNonEmpty().roleToken.isEndComment()) {
            setLinebreakEndComment(token);
        }
    }


    private static void setLinebreakStartComment(final Token token) {

        if (token.roleToken.isStartParaComment() && gui.ist(Option.LBB_BLOCKCOMMENT)) {
            token.lbr.setNbrOfLinebreaks(1, null);
            return;
        }

        if (token.roleToken.isStartLineComment()) {
            // A line comment that started on a new line in the input stays on a new line.
            // Otherwise the option decides.
            if (token.inp.getNbrOfLinebreaks() > 0) {
                token.lbr.setNbrOfLinebreaks(1, null);
                return;
            }

            token.lbr.setNbrOfLinebreaks((gui.ist(Option.LBB_LINECOMMENT) ? 1 : 0), null);
            return;
        }
    }

    private static void applyGuiKeepEmptyLines(final Token token) {

        int lb = token.lbr.getNbrOfLinebreaksBeforeT();

        // Empty lines are only kept where a break already exists; none is created here.
        if (lb <= 0) return;
        if (gui.ist(EmptyLines.ALL)) {
            // ALL restores the input count, so an input of 3 breaks with a current value of 1
            // becomes 3. ONE yields 2, which is one empty line.
            if (token.inp.getNbrOfLinebreaks() > lb) {
                token.lbr.setNbrOfLinebreaks(token.inp.getNbrOfLinebreaks(), null);
            }
        }
        else if (gui.ist(EmptyLines.ONE)) {
            if (token.inp.getNbrOfLinebreaks() > lb) {
                token.lbr.setNbrOfLinebreaks(2, null);
            }
        }
    }

    public static void checkMaxLineLength(final Token token) {

        token.now.calcLineLength();
        int previewLength = token.now.getLineLength();

        Token tokenNext = token.getNextNonEmpty();

        // look in front, e.g. when a functions exceeds pagewidth, reformat the tokens in following function
        if (token.eq("(")) {
            // The preview adds the following text, so a "(" or a function name moves to a new line
            // when the content after it will not fit.
            previewLength += tokenNext.getText().length() + tokenNext.spa.getTotalNbrOfBlanks();
        }
        if (token.isAlso(KG.SQL_FUNCTION) && tokenNext.eq("(")) {
            List<Token> tl = token.getTokenlist().getTokensinBrackets(tokenNext);
            for (Token t: tl) {
                previewLength += t.getLengthWithBlanks();
            }
        }

        if (previewLength > gui.getInt(Option.LB_PAGEWIDTH)) {
            // A break is added only where there is none. Blanks are reset because the indent now
            // sets the position.
            if (token.lbr.getNbrOfLinebreaksBeforeT() == 0) {
                token.lbr.setNbrOfLinebreaks(1, null);
                token.spa.setNbrOfBlanks(0);
                token.now.calcLineLength();
            }
            // Wrapped line-comment text needs its own "--", or the new line would be read as SQL.
            if (token.roleToken.isInLineComment() && !token.getText().startsWith("--")) {
                token.setText("-- " + token.getText());
                token.now.calcLineLength();
            }
        }
    }

    private static void setLinebreakEndComment(final Token token) {

        Token tokenLast = token.getLastNonEmpty();
        if (tokenLast.roleToken.isEndLineComment()) {
            // A token after a line comment always needs at least one break, or it would become
            // part of the comment.
            token.lbr.setNbrOfLinebreaksBeforeTMax(1);
        }

        if (tokenLast.roleToken.isEndParaComment()) {
            if (token.inp.getNbrOfLinebreaks() > 0) {
                if (gui.ist(EmptyLines.ALL)) {
                    token.lbr.setNbrOfLinebreaks(token.inp.getNbrOfLinebreaks(), null);
                }
                else {
                    token.lbr.setNbrOfLinebreaks(1, null);
                }
            }

            if (gui.ist(Option.LBB_BLOCKCOMMENT)) {
                token.lbr.setNbrOfLinebreaksBeforeTMax(1);
            }
        }
    }

    /**
     * Remove linebreaks inside small SQL statements and small CASE expressions.
     *
     * @param token -- the current token
     */
    private static void removeSmallSQLLinebreak(final Token token) {

        if (                                          token.roleToken.isInComment()) return;
        if (token.lbr.getNbrOfLinebreaksBeforeT() == 0) return;
        // The rule runs only inside a small SQL, or inside a small CASE other than on the CASE
        // keyword itself.
        if (!token.roleStmt.isInSmallSQL() && (!token.roleStmt.isInSmallCASE() || token.eq(KN.CASE))) return;
        // The break at the start of the statement and the break after a comment end are kept.
        if (!(token.roleStmt.isStartSQL() || token.getLastNonEmpty().roleToken.isEndComment())) {
                      token.lbr.setNbrOfLinebreaks(0, null);
        }
    }


    /**
     * Set 1 line DDL / SQL linebreak, i.e. set linebreaks to zero.
     *
     * @param token -- the current token
     */
    public static void remove1LineSQLLinebreak(final Token token) {

        if (                                          token.roleToken.isInComment()) return;
        if ((token.roleStmt.isInSQL())) {
                      token.lbr.setNbrOfLinebreaks(0, 0);
        }
    }

}
