/*
 * Classifies brackets in a token list by setting flags on each token's Bracket object: what the
 * bracket surrounds, whether its contents form a comma list, and its line breaks and indentation.
 * init must run first. It stores the token list and options in static fields that every pass
 * shares, and it picks a dialect instance: Oracle for both ANYSQL and ORACLE, MySQL for MYSQL, and
 * the base class otherwise. Each static pass resets the list's loop index and walks the tokens
 * minus the given skip values. It either sets flags itself or hands each token to that instance,
 * whose subclasses override the hooks.
 */
package com.drarotor.api.parser.anchor;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class BracketCategory {
    /**
     * Protected and static, so the nested dialect subclasses share it, and each init call replaces
     * it.
     */
    protected static TokenList tokenlist;
    /**
     * Dialect instance that the static passes delegate to; it stays null until init runs.
     */
    private static BracketCategory parser;
    private static OptionsApi gui;

    public static void init(TokenList tl) {
        tokenlist = tl;
        gui = tl.getGui();
        switch (gui.getDb()) {
            case ANYSQL: {
                parser = new Oracle();
                break;
            }
            case MYSQL: {
                parser = new MySQL();
                break;
            }
            case ORACLE: {
                parser = new Oracle();
                break;
            }
            default: parser = new BracketCategory();
        }
    }

    /**
     * Marks brackets that open a nested statement: an SQL master keyword right after "(" (ignoring
     * comments) makes its bracket surround SQL and a comma list. Tokens at bracket index 0 are
     * skipped. This pass should run before parseBracketCategorySQL, because parseOpenBracketInSQL
     * returns early for brackets already flagged as surrounding SQL.
     */
    public static void parseBrSurroundsSQL(Skip... values) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(values);
            Bracket br = token.getBracket();
            if (br.getIndex() == 0) {
                continue;
            }
            if (token.isAlso(KG.SQL_MASTER)) {
                if (tokenlist.getLastNoComment(token).eq("(")) {
                    br.setSurroundsSQL(true);
                    br.setSurroundsCommaList(true);
                    // The keyword itself is flagged as bracketed too, not only its bracket.
                    token.key.setSurroundedByBracket(true);
                }
            }
        }
    }

    /**
     * Sends each "(" to the open-bracket classifier and every other token to parseTokenInBracket.
     * That hook does nothing in the base and MySQL classes and handles "=>" in Oracle.
     */
    public static void parseBracketCategorySQL(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            if (token.eq("(")) {
                parser.parseOpenBracketInSQL(token);
                continue;
            }
            parser.parseTokenInBracket(token);
        }
    }

    /**
     * Hook for tokens other than "(" in the SQL pass; empty by default.
     */
    protected void parseTokenInBracket(Token token) {
    } //should be there: Oracle

    /**
     * The instance decides everything per token; the base hook is empty, so with the base class
     * this pass changes no flags.
     */
    public static void parseBracketCategorySP(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            parser.parseBracketCategorySP(token);
        }
    }

    /**
     * No subclass overrides the DDL hook, so every dialect uses the base rule. That rule reads
     * token.getDDL(), so InDDL must have assigned DDL start tokens before this runs.
     */
    public static void parseBracketCategoryDDL(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            parser.parseBracketCategoryDDL(token);
        }
    }

    /**
     * Applies actions attached to keyword regex matches; tokens without match actions are skipped.
     * The two actions are checked independently, so one token can flag the next bracket twice.
     */
    public static void parseBracketCategoryFromRegexAction(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            MatchAction matchAction = token.key.getKeywordMatchActions();
            if (matchAction == null) {
                continue;
            }
            if (matchAction.getActions().contains(Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST)) {
                // The target is the next bracket in the keyword's statement, not the keyword's own
                // bracket.
                Bracket br = tokenlist.getNextBracketInSameStmt(token);
                br.setSurroundsSPParms(true);
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentIncreaseBefore(true);
                br.setPrimaryIndentIncreaseAfter(true);
                // Line breaks are forced only when the list holds at least one comma, so a
                // single-item list like (x) gets no forced breaks here.
                if (br.getNbrCommas() > 0) {
                    br.setLB(true, true);
                }
            }

            if (matchAction.getActions().contains(Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST)) {
                Bracket br = tokenlist.getNextBracketInSameStmt(token);
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentIncreaseBefore(true);
                br.setPrimaryIndentIncreaseAfter(true);
                if (br.getNbrCommas() > 0) {
                    br.setLB(true, true);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and most of them return on a match, so the first category that
     * applies wins. The CTE check and the final OVER check do not return. Brackets already flagged
     * as surrounding SQL are left unchanged.
     */
    protected void parseOpenBracketInSQL(Token tOpenBr) {
        Bracket br = tOpenBr.getBracket();
        if (br.isSurroundsSQL()) {
            return;
        }
        Token tLastNoBrNoComment = tOpenBr.getLastNoBracketNoComment(); //just before open bracket
        Token tMaster = tOpenBr.getMasterKeywordSQL();
        Bracket brMaster = tMaster.getBracket();
        // A WITH master one bracket level above makes this the CTE column list, e.g. master at
        // level 0 and bracket at level 1.
        if (tMaster.isAlso(KN.WITH_CTE)) {
            if (brMaster.getLevel() == br.getLevel()-1) {
                br.setSurroundsCTECols(true);
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentIncreaseAfter(true);
                br.setLB(true, true);
            }
        }
        // The three numbered function groups are tried before the generic MySQL function branch.
        // Each group takes its line breaks and indent from its own options, and setLB gets the LBB
        // option first and the LBA option second.
        if (tLastNoBrNoComment.isAlso(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_GROUP1)) {
            br.setSurroundsFunctionList(true);
            br.setSurroundsCommaList(true);
            br.setPrimaryIndentToCursor(true);
            br.setLB(gui.ist(Option.LBB_FUNCTIONLIST1_OPENBRACKET), gui.ist(Option.LBA_FUNCTIONLIST1_OPENBRACKET));
            br.setPrimaryIndentIncreaseAfter(gui.ist(Option.IND_FUNCTIONLIST1));
            return;
        }
        if (tLastNoBrNoComment.isAlso(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_GROUP2)) {
            br.setSurroundsFunctionList(true);
            br.setSurroundsCommaList(true);
            br.setPrimaryIndentToCursor(true);
            br.setLB(gui.ist(Option.LBB_FUNCTIONLIST2_OPENBRACKET), gui.ist(Option.LBA_FUNCTIONLIST2_OPENBRACKET));
            br.setPrimaryIndentIncreaseAfter(gui.ist(Option.IND_FUNCTIONLIST2));
            return;
        }
        if (tLastNoBrNoComment.isAlso(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_GROUP3)) {
            br.setSurroundsFunctionList(true);
            br.setSurroundsCommaList(true);
            br.setPrimaryIndentToCursor(true);
            br.setLB(gui.ist(Option.LBB_FUNCTIONLIST3_OPENBRACKET), gui.ist(Option.LBA_FUNCTIONLIST3_OPENBRACKET));
            br.setPrimaryIndentIncreaseAfter(gui.ist(Option.IND_FUNCTIONLIST3));
            return;
        }
        // Any other function gets the function-list flags but no line breaks at all.
        if (tLastNoBrNoComment.isAlso(KG.MY_SQL_FUNCTION)) {
            br.setSurroundsFunctionList(true);
            br.setSurroundsCommaList(true);
            br.setPrimaryIndentToCursor(true);
            br.setLB(false, false);
            return;
        }

        // For MERGE ... USING, a bracket whose first real token is VALUES gets a break only before
        // the bracket.
        if (tLastNoBrNoComment.isAlso(KN.MERGE_USING)) {
            Token tNextNoBrNoComment = tOpenBr.getNextNoBracketNoComment();
            if (tNextNoBrNoComment.isAlso(KN.MERGE_VALUES)) {
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentIncreaseAfter(true);
                br.setLB(true, false);
                return;
            }
        }
        // Insert values apply only when the INSERT master sits exactly one level above. Brackets
        // nested deeper inside the values fall through to the later checks.
        if (tMaster.isAlso(KN.INSERT)) {
            if (tMaster.getBracketLevel() == tOpenBr.getBracketLevel()-1) {
                br.setSurroundsInsertValues(true);
                br.setSurroundsCommaList(true);
                br.setLB(true, true);
                return;
            }
        }
        // A bracket after a condition keyword such as WHERE or AND is a condition and explicitly
        // not a comma list. Setting false also undoes the CTE check above if both matched.
        if (tLastNoBrNoComment.isAlso(KN.WHERE, KN.CASE, KN.HAVING, KN.AND_OR, KN.JOIN_ON, KN.MERGE_ON, KN.NOT)) {
            br.setSurroundsCondition(true);
            br.setSurroundsCommaList(false);
            return;
        }
        Token tNextNoBrNoComment = tOpenBr.getNextNoBracketNoComment();
        // A bracket whose first real token is CASE, e.g. (CASE WHEN ...), gets a break on both
        // sides and indents its contents.
        if (tNextNoBrNoComment.isAlso(KN.CASE)) {
            br.setSurroundsCase(true);
            br.setPrimaryIndentIncreaseAfter(true);
            br.setLB(true, true);
            return;
        }

        // OVER brackets are analytic. They are a comma list only when options LB_STACKANALYTIC and
        // LBB_ANALYTICPARTITIONBY are both on.
        if (tLastNoBrNoComment.isAlso(KN.OVER)) {
            br.setSurroundsAnalytic(true);
            if (gui.ist(Option.LB_STACKANALYTIC)) {
                if (gui.ist(Option.LBB_ANALYTICPARTITIONBY)) {
                    br.setSurroundsCommaList(true);
                }
            }
        }
    }

    protected void parseBracketCategorySP(Token token) {
    } //should be there: Oracle & MySQL

    /**
     * Marks "(" as a CREATE TABLE or CREATE INDEX parameter list when that statement's DDL token
     * is exactly one bracket level above, e.g. CREATE TABLE t (a INT, b INT) with CREATE at level
     * 0 and the bracket at level 1.
     */
    protected void parseBracketCategoryDDL(Token token) {
        Bracket br = token.getBracket();
        if (!token.eq("(")) {
            return;
        }
        Token tokenDDL = token.getDDL();
        if (tokenDDL.isAlso(KN.CREATE_TABLE, KN.CREATE_INDEX)) {
            if (tokenDDL.getBracketLevel() == token.getBracketLevel()-1) {
                br.setSurroundsCommaList(true);
                br.setSurroundsDDLCreateParms(true);
            }
        }
    }

    /**
     * Oracle rules, also used for ANYSQL, added on top of the base behaviour.
     */
    public static class Oracle extends BracketCategory {
        @Override
        protected void parseOpenBracketInSQL(Token token) {
            // The base checks run first. A return inside them ends only the super call, so the XML
            // check below still runs and can add flags to any bracket, including one the base
            // already marked.
            super.parseOpenBracketInSQL(token);
            Bracket br = token.getBracket();

            Token tLastNoBrNoComment = token.getLastNoBracketNoComment(); //just before open bracket
            // The comparison ignores case, so XMLTABLE and xmltable both match.
            if (tLastNoBrNoComment.eqLc("xmltable", "xmlexists")) {
                br.setForXML(true);
                br.setSurroundsCommaList(true);
                return;
            }
        }
        @Override
        protected void parseTokenInBracket(Token token) {
            // A named-argument arrow flags the bracket it sits in, so f(a => 1, b => 2) becomes a
            // broken, indented comma list; each arrow sets the same flags again.
            if (token.eq("=>")) {
                Bracket br = token.getBracket();
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentIncreaseAfter(true);
                br.setLB(true, true);
                br.setPrimaryIndentToCursor(true);
            }
        }
        @Override
        protected void parseBracketCategorySP(Token token) {
            Bracket br = token.getBracket();
            if (token.eq("=>")) {
                br.setSurroundsSPParms(true);
                br.setSurroundsCommaList(true);
                br.setPrimaryIndentToCursor(true);
                return;
            }
            if (!token.eq("(")) {
                return;
            }
            Token tokenLastNoBracketNoComment = token.getLastNoBracketNoComment(); //just before open bracket
            if (tokenLastNoBracketNoComment.eqLc("object", "record")) {
                br.setSurroundsCommaList(true);
                br.setLB(true, true);
                br.setPrimaryIndentIncreaseAfter(true);
                return;
            }
        }
    }

    /**
     * MySQL overrides only the SP hook. There, "(" after object or record becomes a comma list
     * with no line-break or indent flags, and the SQL-pass hooks stay the base ones.
     */
    public static class MySQL extends BracketCategory {
        @Override
        protected void parseBracketCategorySP(Token token) {
            if (!token.eq("(")) {
                return;
            }
            Token tokenLastNoBracketNoComment = token.getLastNoBracketNoComment(); //just before open bracket
            Bracket br = token.getBracket();
            if (tokenLastNoBracketNoComment.eqLc("object", "record")) {
                br.setSurroundsCommaList(true);
            }
        }
    }
}
