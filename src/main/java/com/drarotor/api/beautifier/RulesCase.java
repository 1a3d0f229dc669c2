/*
 * Sets the letter case of tokens and rewrites quotes and host variables in their text according to
 * the options in the OptionsApi taken from the token list. init must run first, because both
 * static fields are null until it is called. The no-argument applyGuiLowerUpperCase walks the
 * whole token list and hands each token to the per-token overload. The statement-wide case setting
 * is checked before the keyword or non-keyword settings.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.enums.gui.CaseKeyword;
import com.drarotor.api.enums.gui.CaseNonKeyword;
import com.drarotor.api.enums.gui.CaseStatement;
import com.drarotor.api.enums.gui.FormatLanguage;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.StringTokenizerUtil;

public class RulesCase {

    private static OptionsApi gui;
    private static TokenList tokenlist;

    public static void init(TokenList tl) {
        tokenlist = tl;
        gui = tl.getGui();
    }

    private RulesCase() {
    }

    /**
     * Tokens outside the format zone keep their text unchanged.
     */
    public static void applyGuiLowerUpperCase(Token token) {
        if (!token.roleToken.isInFormatZone()) {
            return;
        }

        // Whole statement: uppercase or lowercase *
        // if Statement case is set then it takes precedence over Keyword case
        if (gui.ist(CaseStatement.UPPER)) {
           token.setTextUpperCase();
           return;
        }
        if (gui.ist(CaseStatement.LOWER)) {
           token.setTextLowerCase();
           return;
        }

        // Keywords can be uppercase or lowercase
        if (token.isKeyword()) {

            // Both settings are tested one after the other, so if both were set the lowercase call
            // runs last and decides the result.
            if (gui.ist(CaseKeyword.UPPER)) {
                token.setTextUpperCase();
            }
            if (gui.ist(CaseKeyword.LOWER)) {
                token.setTextLowerCase();
            }

        } else {

            // Non-Keyword *
            if (gui.ist(CaseNonKeyword.UPPER)) {
                token.setTextUpperCase();
            }
            if (gui.ist(CaseNonKeyword.LOWER)) {
                token.setTextLowerCase();
            }
            if (gui.ist(CaseNonKeyword.CAMEL)) {
                // The text is split on double quote, space, dot and underscore, so each part of a
                // quoted or dotted name is handled separately.
                StringTokenizerUtil st = new StringTokenizerUtil(token.getText(), "\" . _", true);
                String camelCaseString = "";
                while (st.hasMoreTokens()) {
                    String piece = st.nextToken();
                    if (piece.length() > 0) {
                        // Each non-empty piece gets an uppercase first character and lowercase
                        // rest, e.g. "tABLE" becomes "Table". A delimiter piece such as "_" or "."
                        // has no case and passes through unchanged.
                        camelCaseString = camelCaseString + piece.substring(0, 1).toUpperCase() + piece.substring(1).toLowerCase();
                    }
                }

                token.setText(camelCaseString);
            }
        }
    }

    /**
     * DoubleQuotes in VB: Replace " -> "" *
     */
    public static void applyEscapeCharRules(Token token) {

        // DoubleQuotes in VB: Replace " -> "" *
        if (token.roleToken.isInDoubleQuotes() && token.roleToken.isEndDoubleQuotes()) {
            // Applied only to the token that ends a double-quoted run. VB string output doubles
            // each quote, and any other non-SQL language gets a backslash escape instead.
            if (gui.ist(FormatLanguage.VBSTRING5)) {
                token.replaceCharsInText("\"", "\"\"");
            } else if (!gui.ist(FormatLanguage.SQL)) {
            	token.replaceCharsInText("\"","\\\\\\\"");
            }
        }
        // Each literal token processed here also increases the token list's replacement counter.
        if (gui.ist(Option.EDIT_REPL_SINGLEQUOTE) && token.roleToken.isInLiteral()) { //Replace single quotes in literals
            token.replaceCharsInText("'", "''");
            token.getTokenlist().increaseNbrOfLiteralsReplaced();
        }
        if (gui.ist(Option.EDIT_REPL_HOSTVARIABLE) && !token.roleToken.isInComment() && token.getText().startsWith(":")) {
            token.getTokenlist().increaseNbrOfHostVariableReplaced();
            if (gui.ist(Option.COMMENTHOSTVARIABLE)) {
                token.setText("? /* " + token.getText() + " */");
            } else {
                token.setText("?");
            }
        }
    }

    public static void applyGuiLowerUpperCase() {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            // Tokens not in the format zone and tokens in a frozen zone are skipped.
            Token token = tokenlist.getNextAfterHasMore(Skip.NIFZ, Skip.IS_IN_FROZEN_ZONE);

            applyGuiLowerUpperCase(token);
        }
    }
}
