package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.gui.SpacesBracket;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

/**
 * Implements indentation rules for the known SQL keywords.
 */
public class RulesIndention {

    /** the statement */
    private static TokenList tokenlist;

    /** The options API for the default GUI settings. */
    private static OptionsApi gui;


// constructor

    /**
     * Private constructor used to enforce static memory model (as opposed to object memory model)
     * for the formatting rules.
     */
    private RulesIndention() {
    }


// Initializer

    /**
     * Set a token list to process.
     *
     * @param tl -- the statement to use as token list
     */
    public static void init(final TokenList tl) {
        // The fields are static, so init must be called before applyFinal, and only one token list
        // can be processed at a time.
        RulesIndention.tokenlist = tl;
        gui = tokenlist.getGui();
    }


    /**
     * Order matters here. A locked alignment always wins and is checked again after
     * alignTokenAfterEndSQLDDL, because that call may lock it. Otherwise the token inherits the
     * primary indent of the last non-frozen zone token. indentBr2Cursor may then replace that
     * indent, and the calculated levels are added on top in every case.
     */
    public static void applyFinal(final Token token) {

        if (token.ind.isAlignedAndLockedIndent()) return;

        alignTokenAfterEndSQLDDL(token);
        if (token.ind.isAlignedAndLockedIndent()) return;

        Token tokenLast = tokenlist.getLastNonFrozenZone(token);

        token.ind.setPrimaryIndent(tokenLast.ind.getPrimaryIndent());

        indentBr2Cursor(token);

        applyCalculatedIndents(tokenLast, token);
    }


    private static void applyCalculatedIndents(final Token tokenLast, final Token token) {

        int ind;
        int after  = tokenLast.ind.getIndentLevelsAfterT();
        int before = token.ind.getIndentLevelsBeforeT();

        // same sign: take the larger level, otherwise combine both
        if ((after < 0) == (before < 0)) {
            ind = Math.max(after, before);
        }
        else {
            ind = after + before;
        }
        // Levels are scaled by the statement's auto indent, so 2 levels with an auto indent of 4
        // add 8 columns.
        token.ind.addPrimaryIndent(ind * token.getSQL().getAutoIndent(token));
    }


    /**
     *     Setting the indent after a '(' bracket.
     * <ol>
     * <li>eq("("):
     *     if the bracket indents to the cursor:
     *         - brace -> indent to cursor (using linelength)
     * <li>After a left bracket an indent is made(indent to cursor position).
     * <li>A right bracket aligns to bracket open (to cursor position).
     * </ol>
     *
     * @param token -- the current token
     * @return -- true if a indent is set
     */
    protected static boolean indentBr2Cursor(final Token token) {

        // if eq("("): if the bracket indents to the cursor: set indent to cursor
        if (token.eq("(")) {

            Bracket br = token.getBracket();
            if (br.isPrimaryIndentToCursor()) {
                // The indent goes one column past the end of the preceding token's line. It is
                // adjusted only when the bracket stays on that line.
                int nbr = token.getLastNonEmpty().now.getLineLength() + 1;
                if ((token.lbr.getNbrOfLinebreaksBeforeT() == 0)) {
                    if (token.inp.getNbrOfBlanks() == 0 &&
                       (gui.ist(SpacesBracket.ONEAROUND) || gui.ist(SpacesBracket.ONEOUTSIDE)) ) {
                        nbr++;
                    }
                    if (token.inp.getNbrOfBlanks() > 0 && gui.ist(SpacesBracket.NONE)) {
                        nbr++;
                    }
                }

                token.ind.setPrimaryIndent(nbr);
                return true;
            }
        }

        // if last token eq("(") and the bracket indents to the cursor: set indent to cursor but without blank
        Token tokenLast = token.getLastNonEmpty();
        if (tokenLast.eq("(")) {

            Bracket br = token.getBracket();
            if (br.isPrimaryIndentToCursor() && !br.isPrimaryIndentIncreaseAfter()) {
                // There is no +1 here. The blanks before the token count only when it stays on the
                // same line as the "(".
                int nbr = token.getLastNonEmpty().now.getLineLength();
                if (token.lbr.getNbrOfLinebreaksBeforeT() == 0) {
                    nbr += token.spa.getTotalNbrOfBlanks();
                }
                token.ind.setPrimaryIndent(nbr);
                return true;
            }
        }

        // Align the closing bracket with the first keyword before the opening bracket.
        Bracket brTokenLast = tokenLast.getBracket();
        if (tokenLast.eqInFormatZoneIgnoreCase(")") && brTokenLast.isPrimaryIndentToCursor()) {
            // A token after a closing bracket takes the indent of the first token before the
            // matching opening bracket.
            Token tokenBeforeBr = tokenlist.getFirstBeforeBracket(tokenLast);
            token.ind.setPrimaryIndent(tokenBeforeBr.ind.getPrimaryIndent());

            return true;
        }

        return false;
    }


    /**
     * Align the token after the end of a DDL or SQL statement.
     *
     * @param token -- the current token
     */
    protected static void alignTokenAfterEndSQLDDL(final Token token) {

        // Only the first token of a comment or literal is aligned. Inner tokens keep their
        // position.
        if (token.roleToken.isInComment() && !token.roleToken.isStartComment()) return;
        if (token.roleToken.isInLiteral() && !token.roleToken.isStartLiteral()) return;

        Token tokenLast = token.getLastNonEmpty();

        // if DDL statement ends then align relative to END DDL statement keyword
        if (tokenLast.roleStmt.isEndDDL()) {
            token.ind.alignAndLock(tokenLast.getDDL(), 0, 0);
            return;
        }
        // The end of a root SQL is checked before the plain SQL end, so the root master keyword
        // takes precedence.
        if (tokenLast.roleStmt.isEndRootSQL()) {
            token.ind.alignAndLock(tokenLast.getItsRootSql().getMasterKeyword(), 0, 0);
            return;
        }

        // if SQL statement ends then align relative to first keyword of the statement
        if (tokenLast.roleStmt.isEndSQL()) {

            if (tokenLast.eqInFormatZoneIgnoreCase(")")) {
                Bracket brTokenLast = tokenLast.getBracket();
                if (brTokenLast.isSurroundsSQL() ) {

                    Token tokenBeforeBr = tokenlist.getFirstBeforeBracket(tokenLast);
                    // A new statement after a bracketed SQL aligns to the master keyword of the
                    // SQL before the bracket. Any other token aligns to the token before the
                    // bracket itself.
                    if (token.roleStmt.isStartSQL()) {
                        token.ind.alignAndLock(tokenBeforeBr.getSQL().getMasterKeyword(), 0, 0);
                    }
                    else {
                      token.ind.alignAndLock(tokenBeforeBr, 0, 0);
                    }
                }
                else {
                    token.ind.alignAndLock(tokenLast.getSQL().getMasterKeyword(), 0, 0);
                }
            }
            else {
                token.ind.alignAndLock(tokenLast.getSQL().getMasterKeyword(), 0, 0);
            }
        }
    }

}
