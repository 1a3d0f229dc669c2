/*
 * Tracks DDL statement boundaries with static state over one shared token list. parseStartDDL
 * flags DDL master keywords as starts, and parseEndDDL flags the first delimiter or the last token
 * after each start as the end. parseInDDL then spreads the in-DDL flag and links each token to its
 * statement's start token. End detection reads start flags and propagation reads both, so the
 * calls need that order after init.
 */
package com.drarotor.api.parser.anchor;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class InDDL {
    private static TokenList tokenlist;
    /**
     * Holds the inside-a-DDL-statement state between tokens of the end pass; it is not reset when
     * a pass begins.
     */
    private static boolean startFound;

    public static void init(TokenList tl) {
        tokenlist = tl;
    }

    public static void parseStartDDL(Skip... values) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(values);
            parseStartDDL(token);
        }
    }

    private static void parseStartDDL(Token token) {
        if (token.isAlso(KG.DDL_MASTER)) {
            token.roleStmt.setStartDDL();
            return;
        }
    }

    private static void markInDDL() {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();
            markInDDL(token);
        }
    }

    /**
     * Forward copy: tokens are visited in order, so a token inherits in-DDL from its already
     * updated predecessor. Starts, ends and the token right after an end break the chain.
     */
    private static void markInDDL(Token token) {
        if (token.roleStmt.isStartDDL()) {
            return;
        }
        if (token.getLastNonEmpty().roleStmt.isEndDDL()) {
            return;
        }
        if (token.roleStmt.isEndDDL()) {
            return;
        }
        if (token.getLastNonEmpty().roleStmt.isInDDL()) {
            token.roleStmt.setInDDL();
        }
    }

    /**
     * The start token itself is skipped, so a statement always ends at a later token. After an
     * end, startFound clears, and the next start sets it again.
     */
    public static void parseEndDDL(Skip... values) {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(values);
            if (token.roleStmt.isStartDDL()) {
                startFound = true;
                continue;
            }
            if (startFound) {
                parseEndDDL(token);
            }
            if (token.roleStmt.isEndDDL()) {
                startFound = false;
            }
        }
    }

    private static void parseEndDDL(Token token) {
        if (token.roleToken.isDelimiter()) {
            token.roleStmt.setEndDDL();
            return;
        }
        if (token.isLastToken()) {
            token.roleStmt.setEndDDL();
            return;
        }
    }

    public static void parseInDDL() {
        markInDDL();
        assignTokens();
    }

    private static void assignTokens() {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();
            assignToken2DDL(token);
        }
    }

    /**
     * Example: in CREATE TABLE t (a INT); each token copies CREATE from its predecessor, the
     * ending ";" included. The token after ";" is not assigned here unless it is itself a start.
     */
    private static void assignToken2DDL(Token token) {
        if (token.roleStmt.isStartDDL()) {
            token.setDDL(token);
            return;
        }
        if (token.getLastNonEmpty().roleStmt.isEndDDL()) {
            return;
        }
        token.setDDL(token.getLastNonEmpty().getDDL());
    }
}
