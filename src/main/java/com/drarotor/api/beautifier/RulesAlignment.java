package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.AlignmentGroup;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.Line;
import com.drarotor.api.tokens.LineList;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

/**
 * All state is static and is replaced by init on every align call, so two token lists cannot be
 * aligned at the same time. Alignment runs in two phases: each token gets an alignment group, then
 * blanks are added until the lines agree.
 */
public class RulesAlignment {

    private static OptionsApi gui;
    private static LineList lineList;
    private static TokenList tokenlist;

    //protection against endless loop
    private static int cntRealign;

    private RulesAlignment() {
    }

    static private void init(TokenList tl) {
        tokenlist = tl;
        gui = tokenlist.getGui();
        lineList = tokenlist.getLinelist();
    }


    public static void align(TokenList tl) {
        init(tl);
        tokenlist.activateTokenAlign();
        assignToken2AlignGroup();
        applyAlignmentRules();
    }

    /**
     * assign a AlignmentGroup to a token via token.ali.setAG() and
     * token.ali.setIndex(); Attention: this must be done sequential
     */
    static private void assignToken2AlignGroup() {

        // Tokens must be visited in line order. The comma count of a bracket is reset and
        // incremented as tokens are met, and it feeds the comma index.
        for (Line line : lineList.getListOfLines()) {
            for (Token token : line.getLineTokenList()) {

                if (token.roleToken.isInFrozenZone()) {
                    continue;
                }

                if (token.roleToken.isInComment()) {
                    alignGroupLineComments(token);

                } else {

                    /**
                     * call all alignment groups *
                     */
                    alignGroupSQLEqual(token);
                    // Order decides the group: every method returns once a group is set, so the
                    // first match wins. For example, "=*" in an SP gets SPEQUAL when SP_ALI_EQUAL
                    // is on, and SPOPERATOR only when it is off.
                    alignGroupSPEqual(token);
                    alignGroupAS(token);
                    alignGroupDeclar(token);
                    alignGroupSPOperators(token);
                    alignGroupSPAssocOperator(token);
                    alignGroupSPOperator(token);
                    alignGroupXMLPath(token);
                    alignGroupConcats(token);
                    alignGroupJoinOn(token);
                    alignGroupCommas(token);

                }
            }
        }
    }

    /**
     * apply all alignment rules *
     */
    static private void applyAlignmentRules() {

        //In one iteration all alignment rules are applied.
        //If at lest one line was added spaces, a new iteration is started again.
        //Thus, it a align(...) depends from a precedent on, 
        //the first alignment is not always done correct 
        //and is need to align again.
        boolean reAlignNeeded = true;
        cntRealign = 0;

        // Each pass stops at the first token that forces a realignment, so many passes may be
        // needed. The counter caps the loop at about 10000 passes.
        while (reAlignNeeded && cntRealign <= 10000) {
            reAlignNeeded = alignAllLines();
            cntRealign++;
        }
        // When the cap is reached, the alignment blanks of every grouped token outside frozen
        // zones are cleared. Output then falls back to unaligned spacing instead of keeping a
        // half-finished state.
        if (cntRealign >= 10000) {
            // terminate the alignment if there is a endless loop
            for (Line line : lineList.getListOfLines()) {
                for (Token token : line.getLineTokenList()) {

                    // reset the alignment blanks of all aligned tokens
                    if (token.ali.getAG() != null && !token.roleToken.isInFrozenZone()) {
                        token.spa.setNbrOfBlanksAlign(0);
                    }
                }
            }
        }
    }

    static private boolean alignAllLines() {
        for (Line line : lineList.getListOfLines()) {
            for (Token token : line.getLineTokenList()) {

                // act as well for token as for linecomments, except tokens in frozen zone
                if (token.ali.getAG() != null && !token.roleToken.isInFrozenZone()) {
                    boolean reAlignNeeded = alignTokenAndPrevLines(token);
                    if (reAlignNeeded) {
                        if (TokenDebug.isDebug()) {
                            token.dbg.addStack("reAlignNeeded");
                        }
                        // faster return when we found the first
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static private void alignGroupConcats(Token token) {

        if (token.ali.isAgAlreadySet()) {
            return;
        }
        // concats (only aligned if there is a linebreak after the concat)
        if (token.isAlso(KN.CONCAT) && gui.ist(Option.ALI_CONCAT) && gui.ist(Option.LBA_CONCAT)) {
            token.ali.setAG(AlignmentGroup.CONCATS);
        }
    }

    static private void alignGroupJoinOn(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }

        if (token.isAlso(KN.JOIN_ON) && !gui.ist(Option.LBB_JOIN_ON)) {
            token.ali.setAG(AlignmentGroup.JOINON);
        }
        if (token.isAlso(KN.JOIN_ON_ANDOR) && token.isAlso(KN.AND_OR_STRUCT) && gui.ist(Option.ALI_JOINON_AND_TO_ON) && gui.istnot(Option.LBB_JOIN_ON) && gui.istnot(Option.LBA_JOIN_ON)) {
            token.ali.setAG(AlignmentGroup.JOINON);
        }
    }

    /**
     * Commas without a linebreak before them.
     *
     * Commas in a function list are aligned by commas per line and the number
     * of the comma in the bracket; commas in other lists by commas per line.
     */
    static private void alignGroupCommas(Token token) {
        // a left bracket or a new line restarts the comma count of the bracket
        if (token.eq("(") || token.lbr.getNbrOfLinebreaksBeforeT() > 0) {
            token.getBracket().setNowNbrCommas(0);
        }

        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (!token.eq(",")) {
            return;
        }
        //only commas without linebreak before
        if (token.lbr.getNbrOfLinebreaksBeforeT() > 0) {
            return;
        }

        Bracket br = token.getBracket();

        /**
         * * Commas in a Functionlist *
         */
        if (br.isSurroundsFunctionList()) {

            // The function name is the token before the left bracket, skipping brackets and
            // comments. It decides which option group enables the alignment.
            Token tokenFunc = br.getStartToken().getLastNoBracketNoComment(); //token before left bracket
            if ((tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP1) && !gui.ist(Option.ALI_COMMA_FUNCTIONLIST))
                    || (tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP2) && !gui.ist(Option.ALI_COMMA_FUNCTIONLIST2))
                    || (tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP3) && !gui.ist(Option.ALI_COMMA_FUNCTIONLIST3))) {
                return;
            }

            // The count is increased before the key is built, so the first comma gets 1. With 2
            // commas per line and the third comma since the last reset, the index is "2|3". Commas
            // align only with commas that have the same index.
            br.increaseNowNbrCommas();
            token.ali.setIndex(Integer.toString(token.now.getCommasPerLine()) + "|" + Integer.toString(br.getNowNbrCommas()));
            token.ali.setAG(AlignmentGroup.COMMAS_FUNC);
            return;
        }

        /**
         * * Commas in a list which can get a linebreak *
         */
        if (gui.ist(Option.ALI_COMMA) && token.commaInBracketCanGetLinebreak()) {
            token.ali.setAG(AlignmentGroup.COMMAS_LIST);
            token.ali.setIndex(token.now.getCommasPerLine());
        }
    }

    /**
     * alias we align 'as' *
     */
    @SuppressWarnings("unused")
    static private void alignGroupAS(Token token) {

        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (!gui.ist(Option.ALI_AS)) {
            return;
        }
        if (token.roleStmt.isInSmallSQLorCASE()) {
            return;
        }
        if (!token.roleStmt.isInSQL()) {
            return;
        }
        // AS is grouped only when commas get a linebreak before or after them.
        if (!gui.ist(Option.LBA_COMMA) && !gui.ist(Option.LBB_COMMA)) {
            return;
        }

        Token tokenLast = token.getLastNonEmpty();
        Token tokenBeforeBracket = tokenlist.getFirstNoCommentBeforeBracket(token); // for functionname before (

        if (token.eqLc("as")) {
            /**
             * * For CTE statements we do not need alignment for SELECT in CTE *
             */
            if (token.getSQL().getMasterKeyword().eq(KN.WITH_CTE)) {
                return;
            }

            /**
             * * Datetype in CAST *
             */
            if (tokenBeforeBracket.eqLc("cast")) {
                return;
            }
        }

        /**
         * * token has a linebreak, do not align *
         */
        if (token.hasLinebreak()) {
            return;
        }

        /**
         * * right bracket before with linebreak, do not align *
         */
        // AS should not be aligned
        if (tokenLast.eq(")") && tokenLast.hasLinebreak()) {
            return;
        }

        //alias: 'as' itself, or an alias without preceding 'as'
        if (token.eqLc("as") || (token.roleToken.isAlias() && !tokenLast.eqLc("as"))) {
            token.ali.setAG(AlignmentGroup.AS);
            token.ali.setIndex(token.now.getCommasPerLine());
        }
    }

    /**
     * SP comparison operators (=, <, >, ...)
     */
    static private void alignGroupSPEqual(Token token) {
        if (token.roleStmt.isInSQL()) {
            return;
        }
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (gui.ist(Option.SP_ALI_EQUAL) && token.eqIgnoreCase("=", ">", "<", "<=", ">=", "!=", "<>", "=*", "=:", "*=")) {
            token.ali.setAG(AlignmentGroup.SPEQUAL);
        }
    }

    /**
     * SQL Equal Operator (=)
     */
    @SuppressWarnings("unused")
    static private void alignGroupSQLEqual(Token token) {

        if (token.roleStmt.isInSP()) {
            return;
        }
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (gui.ist(Option.ALI_EQUAL) && !token.roleStmt.isInSmallSQLorCASE()
                && token.eqIgnoreCase("=", ">", "<", "<=", ">=", ":=", "!=", "<>", "=*", "=:", "*=", "is null", "is not null", "like", "not like")) {
            token.ali.setAG(AlignmentGroup.SQLEQUAL);
        }
    }

    /**
     * Declaration (DATATYPE, EXCEPTION)
     */
    @SuppressWarnings("unused")
    static private void alignGroupDeclar(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        Token tokenNext = token.getNextNonEmpty();
        Token tokenLastNoComment = tokenlist.getLastNoComment(token);

        if (gui.ist(Option.ALI_DECLARATION) && (token.isAlso(KG.VAR_TYPE) || (token.eqLc("exception") && isDelimiter(tokenNext)))) {

            // && binds tighter than ||, so this reads (in SP and not an Oracle in/out/inout
            // parameter) or DDL. DDL declarations are grouped regardless of the database.
            if (token.roleStmt.isInSP() && !(gui.ist(DB.ORACLE) && tokenLastNoComment.eqLc("in", "out", "inout"))
                    || token.roleStmt.isDDL()) {

                token.ali.setAG(AlignmentGroup.DECLARE);
            }
        }
    }

    /**
     * LineCOMMENTS: blockcomments /* * / are not aligned
     */
    @SuppressWarnings("unused")
    static private void alignGroupLineComments(Token token) {

        if (token.ali.isAgAlreadySet()) {
            return;
        }
        // Only line comments that start on a code line, with no linebreak before them, and that
        // have no linebreak in the input are grouped.
        if (gui.ist(Option.ALI_COMMENT) && !token.roleToken.isInParaComment() //blockcomment must not be aligned
                && token.lbr.getNbrOfLinebreaksBeforeT() == 0
                && token.roleToken.isStartLineComment()
                && token.inp.getNbrOfLinebreaks() == 0
                && token.roleToken.isStartLineComment()) {

            token.ali.setAG(AlignmentGroup.LINECOMMENTS);
        }
    }

    /**
     * Arithmetic Operators
     */
    @SuppressWarnings("unused")
    static private void alignGroupSPOperators(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }

        if (gui.ist(Option.ALI_OPERATOR) && (token.roleStmt.isInSP()
                || (token.roleStmt.isInSQL() && !token.roleStmt.isInSmallSQLorCASE())) && (token.eq("+") || token.eq("-") || token.eq("*") || token.eq("**") || token.eq("/") || token.eqLc("in"))) {

            token.ali.setAG(AlignmentGroup.SPOPERATORS);
        }
    }

    /**
     * SP Association operator (=>)
     */
    static private void alignGroupSPAssocOperator(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (token.roleStmt.isInSQL()) {
            return;
        }

        if (gui.ist(Option.ALI_ASSOCIATIONOPERATOR) && token.commaInBracketCanGetLinebreak()) { //for comma separated values in Bracket
            if (token.eq("=>")) {
                token.ali.setAG(AlignmentGroup.SPASSOCOPERATOR);
            }
        }
    }

    /**
     * SP Assignment operator (:=, =*, =:, *=)
     */
    @SuppressWarnings("unused")
    static private void alignGroupSPOperator(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        if (token.roleStmt.isInSQL()) {
            return;
        }

        if (gui.ist(Option.SP_ALI_ASSIGNMENT) && (token.eqIgnoreCase(":=", "=*", "=:", "*="))) {
            token.ali.setAG(AlignmentGroup.SPOPERATOR);
        }
    }

    /**
     * XML Path *
     */
    @SuppressWarnings("unused")
    static private void alignGroupXMLPath(Token token) {
        if (token.ali.isAgAlreadySet()) {
            return;
        }
        Bracket br = token.getBracket();

        // XML PATH alignment is switched by the declaration option, not an option of its own.
        if (gui.ist(Option.ALI_DECLARATION) && br.isForXML() && token.eqLc("path") && token.roleStmt.isInSQL() && !token.roleStmt.isInSmallSQLorCASE()) {
            token.ali.setAG(AlignmentGroup.XMLPATH);
        }
    }


    /**
     * Returns true only when earlier lines were widened and a later group on one of them lost its
     * blanks, which requires another pass.
     */
    static private boolean alignTokenAndPrevLines(Token token) {

        if (TokenDebug.isDebug()) {
            token.dbg.addStack("align: " + token.getIndex() + token.getText());
        }

        Line line = token.getLine();
        String agKey = token.ali.getKey();
        
        // 
        // If token is not the first token in line with same bracketlevel and
        // same alignmentgroup, then do not align 
        //
        if (line.getFirstTokenWithAlignmentGroup(agKey, token.getBracketLevel()) != token) {
            return false;
        }

        /**
         * Alias *
         */
        AlignmentGroup ag = token.ali.getAG();
        // A fixed AS position pads to a column, with at least 1 blank. Value 40 at position 33
        // gives 7 blanks; at position 45 it gives 1. Other lines are untouched, so this never asks
        // for a realignment.
        if (ag == AlignmentGroup.AS && gui.ist(Option.ALI_ASPOSITION)) {
            int nbrOfMissingBlanks = 
                    gui.getInt(Option.ALI_ASPOSITIONVALUE)
                    - line.getLinePosWithoutAlignment(token);
                   
            token.spa.setNbrOfBlanksAlign(Math.max(1, nbrOfMissingBlanks));
            return false;
        }
        
        //find previous line to align with
        Line previousLine = getPreviousAlignmentLine(token, line);
        if (previousLine == null) {
            return false;
        }

        //find the token from the previous line with the aligmnent group
        Token previousLineAt = previousLine.getFirstTokenWithAlignmentGroup(agKey, token.getBracketLevel());
        if (previousLineAt == null) {
            return false;
        }

        //calculate number of blank
        int nbrOfMissingBlanks = line.getLinePosWithAlignment(token)
                - previousLine.getLinePosWithAlignment(previousLineAt);

        if (nbrOfMissingBlanks == 0) {
            return false;
        }

        //nbrOfMissingBlanks is negative
        if (nbrOfMissingBlanks < 0) {
            token.spa.addNbrOfBlanksAlign(-1 * nbrOfMissingBlanks);
            return false;
        }

        //nbrOfMissingBlanks is positive. Need to adust previous lines
        return addNbrMissingBlanksPrecedingLines(token, line, nbrOfMissingBlanks);
    }

    /**
     * Alias, As, Commas must not be aligned accross multiple subselects
     */
    static private Line getPreviousAlignmentLine(Token token, Line line) {
        Line previousLine = line.getPreviousLine();

        // For AS, ALIAS and COMMAS_LIST inside a SELECT, lines without the group are skipped. A
        // match in another SQL or outside a SELECT yields null, so alignment never crosses
        // subselects. Other groups always get the line directly above.
        if (token.roleStruct.isInStructure(KN.SELECT) && (token.ali.getAG() == AlignmentGroup.ALIAS || token.ali.getAG() == AlignmentGroup.AS || token.ali.getAG() == AlignmentGroup.COMMAS_LIST)) {
            boolean stopSearch = false;
            while (!stopSearch) {
                Token tPrev = previousLine.getFirstTokenWithAlignmentGroup(token.ali.getKey(), token.getBracketLevel());
                if (tPrev == null) {
                    previousLine = previousLine.getPreviousLine();
                    if (previousLine == null) {
                        return null;
                    }
                } else {
                    // found token
                    if (!tPrev.getSQL().equals(token.getSQL()) || !tPrev.roleStruct.isInStructure(KN.SELECT)) {
                        return null;
                    } else {
                        stopSearch = true;
                    }
                }
            }
        }
        return previousLine;
    }

    /**
     * Set nbrOfMissingBlanks to all previous lines beginning with
     * first token with the same AlignmentGroup
     *
     * Return TRUE if a realignment is needed
     */
    static private boolean addNbrMissingBlanksPrecedingLines(Token token, Line line, int nbrMissingBlanks) {

        String agKey = token.ali.getKey();
        int brLevel = token.getBracketLevel();
        boolean reAlignNeeded = false;

        // The same call already returned non-null in alignTokenAndPrevLines, so prevLine is not
        // null here.
        Line prevLine = getPreviousAlignmentLine(token, line);

        Token prevLineToken = prevLine.getFirstTokenWithAlignmentGroup(agKey, brLevel);
        // Walks upward until a line lacks the group, so a whole block of aligned lines is shifted
        // together.
        while (prevLineToken != null) {

            //Max allowed blanks to the page border
            int maxNbrBlanksAllowed = gui.getInt(Option.LB_PAGEWIDTH) - prevLine.getLength();

            if (maxNbrBlanksAllowed > 0) {
                int nbrOfAddedSpacesMax = Math.min(nbrMissingBlanks, maxNbrBlanksAllowed);

                //set the missing blanks
                prevLineToken.spa.addNbrOfBlanksAlign(nbrOfAddedSpacesMax);

                //get all alignment groups after prevLineToken
                boolean startFound = false;
                int cntAgFoundAfterCurrent = 0;
                for (Token t : prevLine.getLineTokenList()) {
                    if (t == prevLineToken) {
                        startFound = true;
                        continue;
                    }
                    if (startFound && t.ali.isAgAlreadySet()) {
                        //the first next alignment group can be used to diminish the added spaces, if there are any left
                        if (++cntAgFoundAfterCurrent == 1) {
                            if (t.spa.getNbrOfBlanksAlign() < nbrOfAddedSpacesMax) {
                                reAlignNeeded = true;
                                t.spa.setNbrOfBlanksAlign(0);
                            } else {
                                t.spa.reduceNbrOfBlanksAlign(nbrOfAddedSpacesMax);
                            }
                        }
                        if (reAlignNeeded && cntAgFoundAfterCurrent > 1) {
                            // we have to set to zero all subsequent alignmentGroups because we have add always space before real token
                            t.spa.setNbrOfBlanksAlign(0);
                        }
                    }
                }
            }

            prevLine = getPreviousAlignmentLine(token, prevLine);
            if (prevLine == null) {
                return reAlignNeeded;
            }

            prevLineToken = prevLine.getFirstTokenWithAlignmentGroup(agKey, brLevel);
        }
        return reAlignNeeded;
    }

    /**
     * Compares case-insensitively against the three configured delimiters.
     */
    static private Boolean isDelimiter(Token t) {
        String s = t.getText();
        return s.equalsIgnoreCase(gui.get(Option.DELIMITER1)) || s.equalsIgnoreCase(gui.get(Option.DELIMITER2)) || s.equalsIgnoreCase(gui.get(Option.DELIMITER3));
    }
}
