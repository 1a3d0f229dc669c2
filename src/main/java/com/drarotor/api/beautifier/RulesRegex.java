package com.drarotor.api.beautifier;

import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.KG;
import com.drarotor.api.parser.keyword.DDLMaster;
import com.drarotor.api.parser.keyword.SPHeader;
import com.drarotor.api.parser.keyword.SPStatement;
import com.drarotor.api.parser.keyword.SQLMaster;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

public class RulesRegex {

    /**
     * This class holds no state, and the token list is not used.
     */
    public static void init(final TokenList tokenlist) {
    }


// Indent process

    /**
     * Applies the first related regex action for all known regex's in this token.
     *
     * <p>Note the order is important
     *
     * {@link DDLMaster#applyRegexActionsDefault(Token)} <br>
     * {@link SQLMaster#applyRegexActionsDefault(Token)} <br>
     * <br>
     * {@link SPStatement#applyRegexActionsDefault(Token)} <br>
     * {@link SPHeader#applyRegexActionsDefault(Token)} <br>
     *
     * @param token -- the current token
     */
    protected static void applyRegexActionsDefault(final Token token) {

        // Only the first matching group applies. A token that is both a DDL and an SQL master is
        // handled as DDL only.
        if (token.roleToken.isNotInFormatZone()) return;    // exclude special tokens

        if (token.isAlso(KG.DDL_MASTER)) {
            DDLMaster.applyRegexActionsDefault(token);
            return;
        }
        if (token.isAlso(KG.SQL_MASTER)) {
            SQLMaster.applyRegexActionsDefault(token);
            return;
        }
        if (token.isAlso(KG.SP_STMT_STARTER, KG.SP_HEADER_STRUCTURE)) {
            SPStatement.getParser().applyRegexActionsDefault(token);
            return;
        }
        if (token.isAlso(KG.SP_HEADER)) {
            SPHeader.applyRegexActionsDefault(token);
            return;
        }
    }


// Linebreak and indent are applied

    /**
     * Apply the {@link MatchAction}s: before ({lb=n1, ind=n,} ) of the current keyword to the token.
     *
     * @param token   -- the current token
     */
    protected static void applyRegexAction(final Token token) {

        MatchAction a = token.key.getKeywordMatchActions();

        // A keyword without match actions keeps its current linebreaks and indent.
        if (a == null) return;

        if (TokenDebug.isDebug()) token.dbg.addStack("lb :" + a.getLbB() + ":" + a.getLbA());
        // Linebreaks are set before the PRIMARY_INDENT_NULL check, so they also apply when the
        // indent is locked.
        token.lbr.setNbrOfLinebreaks(a.getLbB(), a.getLbA());

        if (a.getActions().contains(Action.PRIMARY_INDENT_NULL)) {
            // The indent levels of the action are ignored here. The token aligns and locks to
            // getZero().t0 with no offset.
            token.ind.alignAndLock(token.getTokenlist().getZero().t0, 0, 0);
            return;
        }

        if (TokenDebug.isDebug()) token.dbg.addStack("ind:" + a.getIndB() + ":" + a.getIndA());
        token.ind.setIndent(a.getIndB(), a.getIndA());
    }


    /**
     * Reapply the indent of the match action for the current keyword.
     *
     * @param token   -- the current token
     */
    protected static void applyRegexActionReferBack(final Token token) {

        // Only the indent is reapplied. Linebreaks stay unchanged, and PRIMARY_INDENT_NULL is not
        // checked.
        MatchAction a = token.key.getKeywordMatchActions();

        if (a == null) return;

        if (TokenDebug.isDebug()) token.dbg.addStack("");
        token.ind.setIndent(a.getIndB(), a.getIndA());
    }

}
