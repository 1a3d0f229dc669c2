/*
 * Tracks stored-procedure statement boundaries on a shared token list with static state, following
 * the same start, end and in pattern as the DDL tracking. parseStartSP marks starts, parseEndSP
 * marks ends, and parseInSP flags the tokens between and links each one to its statement's start.
 * End detection reads start flags and also the SQL and DDL start and end flags, so those must
 * already be set when it runs.
 */
package com.drarotor.api.parser.anchor;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class InSP {
    private static TokenList tokenlist;
    private static boolean startFound;

    public static void init(TokenList tl) {
        tokenlist = tl;
    }

    /**
     * startFound is cleared once an end is set, so only tokens after a start are tested for an
     * end.
     */
    public static void parseEndSP(Skip... values) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(values);
            if (token.roleStmt.isStartSP()) {
                startFound = true;
                continue;
            }
            if (startFound) {
                parseEndSP(token);
            }
            if (token.roleStmt.isEndSP()) {
                startFound = false;
            }
        }
    }

    public static void parseStartSP(Skip... values) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(values);
            parseStartSP(token);
        }
    }

    /**
     * Besides SP header and statement-starter keywords, any token that follows a delimiter becomes
     * a start, so each statement after a delimiter begins a new SP statement.
     */
    private static void parseStartSP(Token token) {
        if (token.isAlso(KG.SP_HEADER, KG.SP_STMT_STARTER)) {
            token.roleStmt.setStartSP();
            return;
        }
        if (token.getLastNonEmpty().roleToken.isDelimiter()) {
            token.roleStmt.setStartSP();
            return;
        }
    }

    public static void markInSP(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            markInSP(token);
        }
    }

    /**
     * Unlike the DDL pass, every token that is neither a start nor an end is flagged, with no
     * check of its predecessor.
     */
    private static void markInSP(Token token) {
        if (token.roleStmt.isStartSP()) {
            return;
        }
        if (token.roleStmt.isEndSP()) {
            return;
        }
        token.roleStmt.setInSP();
    }

    /**
     * Ends a statement at a delimiter or the last token, unless SQL or DDL tracking already ended
     * there. It also ends one at the token just before the next SQL, SP or DDL start. The first
     * check keeps the token right after an end from becoming an end too.
     */
    public static void parseEndSP(Token token) {
        if (token.getLastNonEmpty().roleStmt.isEndSP()) {
            return;
        }
        if (token.roleToken.isDelimiter() && !token.roleStmt.isEndSQL() && !token.roleStmt.isEndDDL()) {
            token.roleStmt.setEndSP();
            return;
        }
        if (token.isLastToken() && !token.roleStmt.isEndSQL() && !token.roleStmt.isEndDDL()) {
            token.roleStmt.setEndSP();
            return;
        }
        Token tokenNextNoComment = tokenlist.getNextNoComment(token);
        if (tokenNextNoComment.roleStmt.isStartSQL()) {
            token.roleStmt.setEndSP();
            return;
        }
        if (tokenNextNoComment.roleStmt.isStartSP()) {
            token.roleStmt.setEndSP();
            return;
        }
        if (tokenNextNoComment.roleStmt.isStartDDL()) {
            token.roleStmt.setEndSP();
            return;
        }
    }

    public static void parseInSP(Skip... skipValues) {
        markInSP(skipValues);
        assignTokens(skipValues);
    }

    private static void assignTokens(Skip... skipValues) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skipValues);
            assignToken2SPStatement(token);
        }
    }

    /**
     * Each token copies its predecessor's SP statement start, so the link spreads forward from
     * each start; the token right after an end is left untouched.
     */
    private static void assignToken2SPStatement(Token token) {
        if (token.roleStmt.isStartSP()) {
            token.setSPS(token);
            return;
        }
        if (token.getLastNonEmpty().roleStmt.isEndSP()) {
            return;
        }
        token.setSPS(token.getLastNonEmpty().getSPS());
    }
}
