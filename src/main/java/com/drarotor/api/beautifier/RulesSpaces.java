/*
 * Adjusts the blank count and extra indent of single tokens of a parsed statement so that SQL
 * keywords, commas, brackets, operators and stored-procedure parameters line up according to the
 * user's options. `init` must be called first, because every other method reads the shared static
 * `gui` and `tokenlist` it stores; before that, `gui` is null and any option check throws a
 * `NullPointerException`. `applyGuiSpacesRules` sets the basic spacing around delimiters,
 * brackets, commas and operators. `applyFinal` then runs five alignment passes on a token whose
 * bracket, keyword group and line-break data are already known. `add1LineSQLSpace` is a separate
 * rule that limits the spacing after FROM.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.gui.SpacesBracket;
import com.drarotor.api.enums.gui.SpacesComma;
import com.drarotor.api.enums.gui.SpacesEqual;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

/**
 * Beautify rules for the number of spaces.
 */
public class RulesSpaces
{
    /**
     * Option source shared by all rules, taken from the token list in `init`; it is static, so one
     * `init` call configures every later call.
     */
    private static OptionsApi      gui;
    /**
     * Token list whose `getLastLogical` and `getLastNoComment` are used to find the token before
     * the one being formatted.
     */
    private static TokenList tokenlist;

    /**
     * Stores the list and its options in the static fields; a second call replaces both for all
     * later rule calls.
     */
    public static void init(TokenList tl)
    {
        tokenlist = tl;
        gui = tokenlist.getGui();
    }

    /**
     * set spacing after certain tokens in certain cases.
     * <p>Do this now because only now we know <br>
     * - the SQL keyword group<br>
     * - the SQL pos<br>
     * - the BR pos<br>
     * - the logical pos from bracket<br>
     * - bracket in function<br>
     * - ... that's why I do it at the end ...
     */
    public static void applyFinal(final Token token)
    {
        // The passes run in this order on the same token, and later passes see what earlier ones
        // wrote; `shiftCommaLeftSQL` and `shift1stTokenOfLineForSP` subtract from whatever extra
        // indent is already set, rather than setting it.
        rightJustifyKeywordSQL(token);
        shiftCommaLeftSQL(token);
        shift1stTokenOfLineForSP(token);
        shift2ndTokenOfLineForSQL(token);
        countCommasInBracketAndShift2ndTokenOfLineForParms(token);
    }

    /**
     * SHIFT THE KEYWORD AFTER LINE BREAK APPROPIATELY.
     */
    private static void rightJustifyKeywordSQL(final Token pToken)
    {
        /************** RIGHT JUSTIFY KEYWORDS ******************/

        if (!pToken.roleStmt.isInSQL())
        {
            // Right justification applies only to SQL statements.
            return;
        }
        // Comments and non-format zones keep their layout.
        if (pToken.roleToken.isNotInFormatZone())
        {
            return;
        }
        // Only a keyword that begins a new line can be right-aligned against the indent column.
        if (pToken.lbr.getNbrOfLinebreaksBeforeT() == 0)
        {
            return;
        }

        // real keywords and UPDATE in UPDATE
        if (gui.ist(Option.ALI_RIGHTKEYWORD) && pToken.isAlso(KG.SQL_MASTER, KG.SQL_STRUCTURE))
        {
            // Length of the keyword text that must end at the indent column; for the first token
            // of a group, the whole group's length is used.
            int keywordLength;
            if (pToken.roleToken.isStartTokenGroup())
            {
                keywordLength = pToken.group.getGroupLength();
            }
            else
            {
                keywordLength = pToken.getText()
                        .length();
            }
            if (pToken.isAlso(KN.SELECT)
                    && !gui.ist(Option.LBA_SELECTBRACKET)
                    && pToken.key.isSurroundedByBracket())
            {
                // With the opening bracket kept on the SELECT line, the "(" directly before SELECT
                // counts toward the width. The blank before SELECT is dropped so the bracket and
                // keyword stay together.
                keywordLength += 1; // add bracket length
                pToken.spa.setNbrOfBlanks(0);
            }

            // format aktuelles keyword
            final int levelSpaces = pToken.getSQL()
                    .getAutoIndent(pToken);
            // A keyword as wide as or wider than the indent column cannot be pushed right, so its
            // extra indent is left as it was.
            if (keywordLength >= levelSpaces)
            {
                return;
            }
            // Pushes the keyword right so that it ends one column before the auto indent. Example:
            // indent 7 and FROM (4 characters) give an extra indent of 7 - 4 - 1 = 2.
            pToken.ind.setNbrOfExtraIndent(levelSpaces - keywordLength - 1);
            return;
        }

        // AND/OR is indented to primary indent
        if ((gui.ist(Option.ALI_RIGHTKEYWORD)) && (pToken.isAlso(KN.AND_OR_STRUCT))
                && ((pToken.isAlso(KN.AND_OR_WHERE) && gui.istnot(Option.IND_WHERE_AND))
                || (pToken.isAlso(KN.AND_OR_HAVING) && gui.istnot(Option.IND_HAVING_AND))
                || (pToken.isAlso(KN.JOIN_ON_ANDOR) && gui.istnot(Option.IND_JOINON_AND)
                && gui.istnot(Option.ALI_JOINON_AND_TO_ON))
                || (pToken.isAlso(KN.MERGE_WHEN_ANDOR) && gui.istnot(Option.IND_MERGEWHEN_AND))
                || (pToken.isAlso(KN.MERGE_ON_ANDOR) && gui.istnot(Option.IND_MERGEON_AND))))
        {

            // Same right alignment for AND/OR, used only where the matching "indent AND" option is
            // off. Example: auto indent 7 and AND (3 characters) give an extra indent of 3; OR
            // gives 4.
            final int freeSpace = pToken.getSQL()
                    .getAutoIndent(pToken)
                    - pToken.getText()
                            .length()
                    - 1;
            pToken.ind.setNbrOfExtraIndent(freeSpace);
            return;
        }
    }

    // shift comma behind br (stmt && or:) left
    private static void shiftCommaLeftSQL(final Token pToken)
    {
        // Comma shifting is done only in SQL statements, outside comments and non-format zones,
        // and only for a comma that starts a line.
        if (!pToken.roleStmt.isInSQL())
        {
            return;
        }
        if (pToken.roleToken.isNotInFormatZone())
        {
            return;
        }
        if (pToken.lbr.getNbrOfLinebreaksBeforeT() == 0)
        {
            return;
        }
        // A structural comma is left alone when the option to move commas to the left border is
        // on.
        if ((pToken.isAlso(KN.COMMA_STRUCT))
                && (gui.ist(Option.ALI_MOVE_COMMALEFTBORDER)))
        {
            return;
        }
        if (pToken.eq(",") && pToken.lbr.getNbrOfLinebreaksBeforeT() > 0)
        {
            // The two options are checked independently; if both are on, the reductions add up to
            // 3 columns.
            if (gui.ist(Option.ALI_MOVE_COMMALEFT))
            {
                // move comma to -2
                pToken.ind.reduceNbrOfExtraIndent(2);
            }
            if (gui.ist(Option.ALI_MOVE_COMMALEFTONE))
            {
                // move comma to -1
                pToken.ind.reduceNbrOfExtraIndent(1);
            }
        }
    }

    /**
     * Stored-procedure counterpart of the comma shift: it handles only a line-leading comma inside
     * parameter brackets.
     */
    private static void shift1stTokenOfLineForSP(final Token pToken)
    {
        if (!pToken.roleStmt.isInSP())
        {
            return;
        }
        if (pToken.roleToken.isNotInFormatZone())
        {
            return;
        }
        if (pToken.lbr.getNbrOfLinebreaksBeforeT() == 0)
        {
            return;
        }

        // shift a leading comma inside SP parameter brackets left
        if (pToken.eq(",")
                && gui.ist(Option.SP_LBB_COMMA)
                && pToken.getBracket()
                        .isSurroundsSPParms()
                && gui.ist(Option.SP_IND_PARMBRACKET))
        {
            // Pulls the comma 2 columns left, so that the parameter after it lines up with
            // parameters that do not start with a comma.
            pToken.ind.reduceNbrOfExtraIndent(2);
        }
    }

    /*
     * at end of calculating, we have the brackets we need
     */
    /**
     * SET THE NBR OF BLANKS FOR +,-,&& ... KEYWORDS.
     */
    public static void applyGuiSpacesRules(final Token pToken)
    {
        // A token with a line break before it starts a line. Later rules use this to avoid putting
        // blanks in front of it.
        boolean firstTokenOfLine = pToken.lbr.getNbrOfLinebreaksBeforeT() > 0;

        // Line-start tokens get zero blanks, because their position comes from indentation. A
        // paragraph comment is reset as well, but only when the option to left-align paragraph
        // comments is on.
        if (((!pToken.roleToken.isInParaComment())
                || ((pToken.roleToken.isInParaComment()) && (gui.ist(Option.ALI_LEFTPARACOMMENT))))
                && (firstTokenOfLine))
        {
            // SET Nbr of blanks vor einem token to absolute nbr
            pToken.spa.setNbrOfBlanks(0);
        }

        // delete automatic spaces
        // inside NonZone and Comment
        if ((gui.ist(Option.EDIT_DEL_SPACES))
                && (pToken.spa.getTotalNbrOfBlanks() > 1)
                && ((pToken.roleToken.isInFormatZone())
                || (pToken.roleToken.isStartNonFormatZone())))
        {
            // When deleting spaces is on, runs of blanks before format-zone tokens and before the
            // first token of a non-format zone are collapsed to one. This runs before the
            // non-format-zone exit below, so that first token is covered too.
            pToken.spa.setNbrOfBlanks(1);
        }

        // skip comment and non zone
        if (pToken.roleToken.isNotInFormatZone())
        {
            // The remaining rules only apply inside the format zone.
            return;
        }

        // No blank before a statement delimiter, except for MySQL, where the existing spacing is
        // kept.
        if (pToken.roleToken.isDelimiter())
        {
            if (gui.istnot(DB.MYSQL))
            {
                pToken.spa.setNbrOfBlanks(0);
            }
            return;
        }

        // For "(", blanks on the bracket itself control the outside spacing, and blanks on the
        // next non-empty token control the inside spacing. The options are checked in sequence, so
        // if more than one is on, the last matching one decides.
        if (pToken.eq("("))
        {

            final Token tokenNext = pToken.getNextNonEmpty();

            if (gui.ist(SpacesBracket.NOAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(0);
                pToken.spa.setNbrOfBlanks(0);
            }
            if (gui.ist(SpacesBracket.ONEINSIDE))
            {
                tokenNext.spa.setNbrOfBlanks(1);
                pToken.spa.setNbrOfBlanks(0); // not after '('
            }
            if (gui.ist(SpacesBracket.ONEOUTSIDE))
            {
                tokenNext.spa.setNbrOfBlanks(0);
                // The outside blank is skipped for a line-start bracket, so the zero set earlier
                // is kept.
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
            if (gui.ist(SpacesBracket.ONEAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(1);
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }

            // A bracket after IF keeps at most one blank before it, whatever the option above set.
            if (pToken.getLastNonEmpty()
                    .isAlso(KN.IF))
            {
                // IF( must be no 2! blank
                pToken.spa.setNbrOfBlanksMax(1);
            }
            return;
        }

        // For ")", blanks on the bracket are the inside spacing and blanks on the next token are
        // the outside spacing, which is the reverse of "(".
        if (pToken.eq(")"))
        {

            final Token tokenNext = pToken.getNextNonEmpty();

            if (gui.ist(SpacesBracket.NOAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(0);
                pToken.spa.setNbrOfBlanks(0);
            }
            if (gui.ist(SpacesBracket.ONEINSIDE))
            {
                // A ")" that starts a line keeps its zero blanks.
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
            if (gui.ist(SpacesBracket.ONEOUTSIDE))
            {
                pToken.spa.setNbrOfBlanks(0);
                tokenNext.spa.setNbrOfBlanks(1);
            }
            if (gui.ist(SpacesBracket.ONEAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(1);
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
            return;
        }

        // Same scheme for commas: blanks on the comma are the spacing before it, and blanks on the
        // next token are the spacing after it.
        if (pToken.eq(","))
        {

            final Token tokenNext = pToken.getNextNonEmpty();

            if (gui.ist(SpacesComma.NOAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(0); // not after comma
                pToken.spa.setNbrOfBlanks(0); // not before comma
            }
            if (gui.ist(SpacesComma.ONEAFTER))
            {
                tokenNext.spa.setNbrOfBlanks(1);
                pToken.spa.setNbrOfBlanks(0); // not before comma
            }
            if (gui.ist(SpacesComma.ONEBEFORE))
            {
                tokenNext.spa.setNbrOfBlanks(0); // not after comma
                // A comma at the start of a line gets no blank before it, even with the option for
                // one blank before.
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
            if (gui.ist(SpacesComma.ONEAROUND))
            {
                tokenNext.spa.setNbrOfBlanks(1);
                if (!firstTokenOfLine)
                {
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
            return;
        }

        // = KEYWORD
        if ((pToken.getLastNonEmpty()
                .notAlso(KN.SELECT))
                && (pToken.eqIgnoreCase("=", ">", "<", "<=", ">=", ":=", "!=", "<>", "=*", ":=", "=:", "*=", "+", "-",
                        "*", "**", "/")))
        {

            // The operator check is skipped right after SELECT, so the "*" in SELECT * is not
            // spaced as a multiplication. These branches do not check for a line start, so
            // ONEAROUND also gives a line-leading operator one blank.
            if (gui.ist(SpacesEqual.NOAROUND))
            {
                final Token tokenNext = pToken.getNextNonEmpty();
                tokenNext.spa.setNbrOfBlanks(0); // not after *
                pToken.spa.setNbrOfBlanks(0); // not before *
            }
            if (gui.ist(SpacesEqual.ONEAROUND))
            {
                final Token tokenNext = pToken.getNextNonEmpty();
                tokenNext.spa.setNbrOfBlanks(1);
                pToken.spa.setNbrOfBlanks(1);
            }
            return;
        }
    }

    /**
     * SHIFT 2ND TOKEN OF A NEW LINE IN SQL.
     */
    private static void shift2ndTokenOfLineForSQL(final Token pToken)
    {
        /************** EXIT ******************/

        if (pToken.roleStmt.isInSP())
        {
            // The second-token alignment covers SQL outside stored procedures, small SQL and CASE,
            // and comment tokens.
            return;
        }

        // nur in SQLS und nicht in "change"
        if (pToken.roleStmt.isInSmallSQLorCASE())
        {
            return;
        }

        if (pToken.roleToken.isInComment())
        {
            return;
        }

        // Only a token with no line break before it is adjusted here; it is placed relative to the
        // token before it.
        if (pToken.lbr.getNbrOfLinebreaksBeforeT() > 0)
        {
            // nur 2nd token an einer neuen line
            return;
        }

        /************** get preceeding token ******************/

        final Token tokenLast = tokenlist.getLastLogical(pToken);

        // After a main SQL keyword, the gap up to the indent column is computed separately.
        if (tokenLast.isAlso(KG.SQL_MASTER, KG.SQL_STRUCTURE))
        {
            shiftTokenAfterSQLKeyword(pToken);
            return;
        }

        // Blanks that fill the rest of one indent level after the previous token. Example: 4
        // spaces per level after "||" gives 2, and after WHEN gives 0.
        int singlePadding = gui.getSpacesPerLvl() - tokenLast.getText()
                .length();

        /**********************************CONCAT && ||**********************************/

        if (tokenLast.isAlso(KN.CONCAT))
        {
            // With a break after the concat operator, the token gets a full indent level of
            // blanks.
            if (gui.ist(Option.LBA_CONCAT))
            {
                // With a break before the concat operator, the token fills up the level after "||"
                // so it starts at the next level's column.
                pToken.spa.setNbrOfBlanks(gui.getSpacesPerLvl());
                return;
            }

            if (gui.ist(Option.LBB_CONCAT))
            {
                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }
        }

        /*********************AND, OR AT END OF LINE  **************************/
        if (!gui.ist(Option.ALI_RIGHTKEYWORD) && tokenLast.isAlso(KN.AND_OR_STRUCT))
        {

            // When AND/OR is not right-aligned and ends a line, the next token is padded to its
            // primary indent.
            calc2ndTokenGap(pToken, tokenLast);
            return;
        }

        /*********************COMMA AT END OF LINE  **************************/
        if (tokenLast.isAlso(KN.COMMA_STRUCT))
        {
            // A structural comma is handled like AND/OR: the gap to the primary indent is filled.
            calc2ndTokenGap(pToken, tokenLast);
            return;
        }

        /*********************CASE WHEN THEN ELSE  **************************/

        if (((tokenLast.isAlso(KN.WHEN_CASE)) && (gui.ist(Option.LBB_CASE_WHEN)))
                || ((tokenLast.isAlso(KN.THEN_CASE)) && (gui.ist(Option.LBB_CASE_THEN)))
                || ((tokenLast.isAlso(KN.ELSE_CASE)) && (gui.ist(Option.LBB_CASE_ELSE))))
        {
            // at least one blank after the case keyword
            pToken.spa.setNbrOfBlanks(Math.max(1, singlePadding));

            return;
        }

        /*********************(  **************************/

        if (tokenLast.eq("("))
        { // (case

            // A CASE right after "(" is padded to one level only when it stays on the bracket's
            // line and the case-bracket indent is on.
            if ((pToken.isAlso(KN.CASE))
                    && (gui.ist(Option.LBB_OPENCASEBRACKET))
                    && (!gui.ist(Option.LBB_CASE))
                    && (!gui.ist(Option.LBA_OPENCASEBRACKET))
                    && (gui.ist(Option.IND_CASEBRACKET)))
            {
                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }

            // Same padding for SELECT that stays on the line of its opening bracket, when
            // indenting after the select bracket is on.
            if ((pToken.isAlso(KN.SELECT))
                    && (!gui.ist(Option.LBA_SELECTBRACKET))
                    && (gui.ist(Option.IND_AFT_SELECTBR)))
            {
                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }

            // The bracket type of the preceding "(" decides the padding of the token that follows
            // it.
            final Bracket br = tokenLast.getBracket();
            if ((br.isSurroundsCondition())
                    && (gui.ist(Option.IND_AFT_CONDITIONBR))
                    && (!gui.ist(Option.LBA_CONDITIONBRACKET)))
            {
                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }
            if ((br.isSurroundsInsertValues())
                    && (gui.ist(Option.IND_INSERTBRACKET))
                    && (!gui.ist(Option.LBA_OPENINSERTBRACKET)))
            {
                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }

            if ((br.isSurroundsAnalytic())
                    && (gui.ist(Option.IND_ANALYTICBRACKETINSIDE))
                    && (!gui.ist(Option.LBA_OPENANALYTICBRACKET)))
            {

                pToken.spa.setNbrOfBlanks(singlePadding);
                return;
            }

            // A function-argument bracket that raises the primary indent, with no break after it,
            // pads its first argument by one level.
            if (br.isSurroundsFunctionList()
                    && (br.isPrimaryIndentIncreaseAfter())
                    && (!br.hasLba()))
            {
                if (br.hasLbb())
                {
                    // spaces BEFORE ( are not counted!
                    pToken.spa.setNbrOfBlanks(gui.getSpacesPerLvl() - 1);
                }
                else
                {
                    // nbr of spaces + 1 ()
                    pToken.spa.setNbrOfBlanks(gui.getSpacesPerLvl());
                }
                return;
            }
        }

        /*********************, **************************/

        if (tokenLast.eq(","))
        {
            // comma at the start of a line
            if (tokenLast.lbr.getNbrOfLinebreaksBeforeT() > 0)
            {
                if ((gui.ist(Option.ALI_MOVE_COMMALEFTONE))
                        || (gui.ist(SpacesComma.ONEBEFORE))
                        || (gui.ist(SpacesComma.NOAROUND)))
                {
                    // move comma to -1
                    pToken.spa.setNbrOfBlanks(0);
                    return;
                }

                // move comma to -2
                if ((gui.ist(Option.ALI_MOVE_COMMALEFT))
                        || (gui.ist(SpacesComma.ONEAFTER))
                        || (gui.ist(SpacesComma.ONEAROUND)))
                {
                    // One blank after the comma: the 2-column shift is split into one column for
                    // the comma and one for the blank.
                    pToken.spa.setNbrOfBlanks(1);
                }
            }
        }
    }

    /**
     * Pads the token so it reaches its primary indent, counting the previous token's indent,
     * length and blanks. Example: primary indent 10 and a previous indent of 4, length 3 and no
     * blanks give 3 blanks. Any gap of 1 or less gives exactly 1 blank, so tokens never touch.
     */
    private static void calc2ndTokenGap(final Token pToken, final Token tokenLast)
    {
        final int gap = pToken.ind.getPrimaryIndent() - tokenLast.ind.getIndentTotal() - tokenLast.getLengthWithBlanks()
                - tokenLast.spa.getTotalNbrOfBlanks();
        if (gap <= 1)
        {
            pToken.spa.setNbrOfBlanks(1);
        }
        else
        {
            pToken.spa.setNbrOfBlanks(gap);
        }
    }

    /**
     * Shift the tokens after select/delete/group before and
     * after select in bracket.
     */
    private static void shiftTokenAfterSQLKeyword(final Token pToken)
    {

        // Right-aligned keywords are already placed by `rightJustifyKeywordSQL`, so no padding is
        // added after them.
        if (gui.ist(Option.ALI_RIGHTKEYWORD))
        {
            return;
        }
        // Same lookup the caller did, so this is the SQL keyword that ends the previous line
        // position.
        final Token keyword = tokenlist.getLastLogical(pToken);

        // No padding after a keyword that ends the SQL statement.
        if (keyword.roleStmt.isEndSQL())
        {
            return;
        }

        // Each of the following keywords is padded only when its line-break-before option is on;
        // otherwise it is inline and its spacing is kept.
        if ((keyword.eq(KN.FROM)) && (gui.istnot(Option.LBB_FROM)))
        {

            return;
        }
        if ((keyword.eq(KN.WHERE)) && (gui.istnot(Option.LBB_WHERE)))
        {
            return;
        }
        if ((keyword.eq(KN.SET_IN_UPDATE)) && (gui.istnot(Option.LBB_SET_UPDATE)))
        {
            return;
        }
        if ((keyword.eq(KN.HAVING)) && (gui.istnot(Option.LBB_HAVING)))
        {
            return;
        }
        if ((keyword.eq(KN.SELECT_FETCH_INTO)) && (gui.istnot(Option.LBB_INTO)))
        {
            return;
        }
        if ((keyword.eq(KN.GROUP_BY)) && (gui.istnot(Option.LBB_GROUPBY)))
        {
            return;
        }
        if ((keyword.eq(KN.ORDER_BY)) && (gui.istnot(Option.LBB_ORDERBY)))
        {
            return;
        }
        if ((keyword.eq(KN.JOIN)) && (gui.istnot(Option.LBB_JOIN)))
        {
            return;
        }
        if ((keyword.eq(KN.JOIN_ON)) && (gui.istnot(Option.LBB_JOIN_ON)))
        {
            return;
        }
        if ((keyword.eq(KN.MERGE_ON)) && (gui.istnot(Option.LBB_MERGE_ON)))
        {
            return;
        }
        if ((keyword.eq(KN.MERGE_USING)) && (gui.istnot(Option.LBB_MERGE_USING)))
        {
            return;
        }

        /***************** get nbr of spaces needed ***********************************/

        int lineStartPos;
        int precedingTokensLength;

        // Width of the keyword text before the token: the whole group for a multi-token keyword,
        // or the single token's length without blanks.
        if (keyword.roleToken.isStartTokenGroup())
        {
            precedingTokensLength = keyword.group.getGroupLength();
        }
        else
        {
            precedingTokensLength = keyword.getLengthWithoutBlanks();
        }

        // Column where the keyword's line begins. The gap is measured from here to the token's
        // primary indent.
        lineStartPos = keyword.ind.getPrimaryIndent();

        // select can start a new line because of LBB_SELECTBRACKET
        if ((keyword.eq(KN.SELECT))
                && (keyword.key.isSurroundedByBracket()))
        {
            // nimm die indent von der (, obwohl diese vor select steht!!!!!
            if (!gui.ist(Option.LBA_SELECTBRACKET))
            {
                if (gui.ist(Option.LBB_SELECTBRACKET))
                {
                    // When the bracket starts the line before SELECT, the line begins at the
                    // bracket's indent. The width grows by the blanks before SELECT plus 1 for
                    // "(".
                    lineStartPos = keyword.getBracket()
                            .getStartToken().ind
                                    .getPrimaryIndent();
                    precedingTokensLength += keyword.spa.getTotalNbrOfBlanks() + 1; // addiere space + (
                }
            }
        }

        // Example: primary indent 10, line start 2 and FROM (4 characters) give 4 blanks. A gap
        // below 1 is raised to 1 blank.
        int gap = pToken.ind.getPrimaryIndent() - lineStartPos - precedingTokensLength;
        if (gap < 1)
        {
            pToken.spa.setNbrOfBlanks(1);
        }
        else
        {
            pToken.spa.setNbrOfBlanks(gap);
        }
        return;
    }

    /**
     * Count commas and set the 2nd token.
     */
    private static void countCommasInBracketAndShift2ndTokenOfLineForParms(final Token pToken)
    {
        /***************** count commas in bracket************************/

        final Bracket br = pToken.getBracket();

        // Applies only inside brackets holding stored-procedure parameters that contain at least
        // one comma.
        if (!br.isSurroundsSPParms())
        {
            return;
        }
        if (br.getNbrCommas() == 0)
        {
            return;
        }

        if (pToken.roleToken.isInComment())
        {
            return;
        }

        // The token must be second on its line: no break before it, but a break before the
        // previous non-empty token.
        if (pToken.lbr.getNbrOfLinebreaksBeforeT() > 0)
        {
            return;
        }
        if (pToken.getLastNonEmpty().lbr.getNbrOfLinebreaksBeforeT() == 0)
        {
            return;
        }

        // An opening bracket in this position restarts the bracket's running comma count.
        if (pToken.eq("("))
        {
            br.setNowNbrCommas(0);
            return;
        }
        if (pToken.eq(","))
        {
            // Each qualifying comma moves the running count forward by one.
            br.increaseNowNbrCommas();
            return;
        }

        /************* navigate to 2nd token in a new line *******************/

        pToken.spa.addNbrOfBlanks(extraSpaces2ndTokenParms(pToken));
    }

    /**
     * Extra blanks for the first parameter after "(" when parameter-bracket indentation is on;
     * otherwise no extra blanks are added.
     */
    private static int extraSpaces2ndTokenParms(final Token pToken)
    {
        final Token tokenLastNoComment = tokenlist.getLastNoComment(pToken);

        if (tokenLastNoComment.eq("("))
        {
            if (gui.ist(Option.SP_IND_PARMBRACKET))
            {
                // Subtracts the blanks already present plus 1 for "(". Example: 4 spaces per level
                // and 0 blanks return 3; 1 blank returns 2.
                return gui.getSpacesPerLvl() - pToken.spa.getTotalNbrOfBlanks() - 1;
            }
            return 0;

        }
        return 0;
    }

    /**
     * RULE: AT MOST ONE SPACE AFTER FROM
     */
    public static void add1LineSQLSpace(final Token pToken)
    {

        // A token after FROM keeps at most one blank before it; fewer blanks are left unchanged.
        if (pToken.eqLc("from"))
        {
            pToken.getNextNonEmpty().spa.setNbrOfBlanksMax(1);
        }
    }

    /**
     * All members are static, so instances are never needed.
     */
    private RulesSpaces()
    {
    }

}
