/*
 * Gives each token a color group based on its comment, literal and statement role, and its keyword
 * class. init must supply the token list and options before use. applyColorRules() walks the list,
 * skipping frozen-zone tokens, and hands each token to the per-token overload. That overload
 * dispatches to the SP, DDL and SQL helpers and finally colors brackets.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.enums.TokenColorGroup;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class RulesColor {

    private static OptionsApi gui;
    private static TokenList tokenlist;
    /**
     * Number of distinct bracket colors, used as the modulus for the bracket level.
     */
    private static byte nbrBracketColors = 8;

    public static void init(TokenList tl) {
        tokenlist = tl;
        gui = tl.getGui();
    }

    /**
     * When coloring is off or the whole statement is left unformatted, no token is touched and
     * earlier color groups remain.
     */
    public static void applyColorRules() {
        if (!gui.ist(Option.COLOR_SQL) || gui.ist(Option.NOFORMATWHOLESQL)) {
            return;
        } else {

            tokenlist.resetLoopIndex();
            while (tokenlist.hasMoreTokens()) {
                Token token = tokenlist.getNextAfterHasMore(Skip.IS_IN_FROZEN_ZONE);

                applyColorRules(token);
            }
        }
    }

    private RulesColor() {
    }

    public static void applyColorRules(Token token) {

        // The default is set first, so every early return below, such as for tokens outside the
        // format zone, still leaves a defined color group.
        token.color.setColorGroup(TokenColorGroup.DEFAULT_04);

        if (token.roleToken.isInLineComment()) {
            token.color.setColorGroup(TokenColorGroup.LINECOMMENT_03);
            return;
        }

        if (token.roleToken.isInParaComment()) {
            token.color.setColorGroup(TokenColorGroup.BLOCKCOMMENT_05);
            return;
        }

        if (token.roleToken.isInLiteral()) {
            token.color.setColorGroup(TokenColorGroup.GROUPLITERAL_07);
            return;
        }

        // Later tokens of a token group copy the group's first token's color, so the group shows
        // as one unit. Name tokens are excluded and go on to be colored on their own.
        if (token.roleToken.isInTokenGroupNotFirst() && !token.roleToken.isName()) {
            token.color.setColorGroup(token.group.getFirstToken().color.getColorGroup());
            return;
        }

        if (token.roleToken.isNotInFormatZone()) {
            return;
        }

        // These three checks are not exclusive. A token that reports more than one statement role
        // is colored by each matching helper, and the SQL helper runs last.
        if (token.roleStmt.isInSP()) {
            applyColorSPToken(token);
        }
        if (token.roleStmt.isInDDL()) {
            applyColorDDLToken(token);
        }
        if (token.roleStmt.isInSQL()) {
            applyColorSqlToken(token);
        }

        //color Bracket
        if (token.eq("(")) {
            // Brackets override any color set above and cycle through the bracket colors by
            // nesting depth, e.g. level 10 gives group 10 % 8 = 2. Both brackets of a pair get the
            // same group when they report the same level.
            token.color.setColorGroup((byte) (token.getBracketLevel() % nbrBracketColors));
        }
        if (token.eq(")")) {
            token.color.setColorGroup((byte) (token.getBracketLevel() % nbrBracketColors));
        }
    }


    /**
     * Header keywords outrank statement starters, which outrank plain keywords. Returning early
     * keeps the more specific group.
     */
    private static void applyColorSPToken(Token token) {

        if (token.isAlso(KG.SP_HEADER)) {
            token.color.setColorGroup(TokenColorGroup.MASTERKEYWORD_06);
            return;
        }
        if (token.isAlso(KG.SP_STMT_STARTER)) {
            token.color.setColorGroup(TokenColorGroup.RESERVEDWORD_02);
            return;
        }
        if (token.isKeyword()) {
            token.color.setColorGroup(TokenColorGroup.RESERVEDWORD_02);
        }
    }

    private static void applyColorDDLToken(Token token) {

        if (token.isAlso(KG.DDL_MASTER)) {
            token.color.setColorGroup(TokenColorGroup.MASTERKEYWORD_06);
            return;
        }
        if (token.isAlso(KG.DDL_STRUCTURE)) {
            token.color.setColorGroup(TokenColorGroup.STRUCTUREKEYWORD_08);
            return;
        }
        if (token.isKeyword()) {
            token.color.setColorGroup(TokenColorGroup.RESERVEDWORD_02);
        }
    }

    private static void applyColorSqlToken(Token token) {

        // JOIN is colored like a master keyword even if it is not in the master group.
        if (token.isAlso(KG.SQL_MASTER) || token.isAlso(KN.JOIN)) {
            token.color.setColorGroup(TokenColorGroup.MASTERKEYWORD_06);
            return;
        }
        if (token.eq(KG.SQL_STRUCTURE)) {
            token.color.setColorGroup(TokenColorGroup.STRUCTUREKEYWORD_08);
            return;
        }
        if (token.eq(KG.SQL_FUNCTION, KG.MY_SQL_FUNCTION)) {
            token.color.setColorGroup(TokenColorGroup.RESERVEDWORD_02);
            return;
        }
        // CASE/WHEN etc
        if (token.isAlso(KN.CASE, KN.WHEN_CASE, KN.THEN_CASE, KN.ELSE_CASE, KN.END_CASE)) {
            token.color.setColorGroup(TokenColorGroup.CASE_11);
            return;
        }
        if (token.isKeyword()) {
            token.color.setColorGroup(TokenColorGroup.RESERVEDWORD_02);
        }
    }
}
