/*
 * Sets linebreaks, indents and spaces on the tokens of one list, keeping that list, its options
 * and the SQL, DDL and SP beautifiers in static fields that init must bind first. The main walk
 * sends each token to beautifyLineBreaksAndIndention, which leaves frozen tokens at their input
 * linebreaks, lets non-first group tokens take over actions through
 * moveActionsFromLastForTokenInGroup, and runs the rest through regex actions, the beautifier for
 * their statement kind and the final linebreak, space and indent rules. Separate walks add SQL
 * Server block indents and escape-char rules, and the protected helpers set linebreaks for CASE,
 * concatenation and comma lists.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

/**
 * Beautify the tokens with linebreak-indention and spaces.
 */
public class Beautifier {

    /**
     * Static and shared by every caller; each init call replaces both, so only the most recently
     * bound list is beautified.
     */
    protected static OptionsApi gui;
    protected static TokenList tokenlist;

    private   static BeautifierSQL  beautifierSQL;
    private   static BeautifierSP   beautifierSP;
    private   static BeautifierDDL  beautifierDDL;

    // called once per token list
    public static void init(TokenList tokens) {
        tokenlist = tokens;
        gui = tokenlist.getGui();

        beautifierSQL   = BeautifierSQL.init(tokenlist);
        beautifierDDL   = BeautifierDDL.init(tokenlist);
        beautifierSP    = BeautifierSP .init(tokenlist);

        tokenlist.activateLinebreakIndent();

        RulesLinebreak .init(tokenlist);
        RulesIndention .init(tokenlist);
        RulesSpaces    .init(tokenlist);
        RulesCase      .init(tokenlist);
        RulesColor     .init(tokenlist);
    }


    /** Apply the escape char rules to every token. */
    public static void applyEscapeCharRules() {
        // No token is skipped, so literals, quoted names and comments are included.
        tokenlist.resetLoopIndex();
        // resetLoopIndex is needed because the list keeps one loop index that every walk over it
        // shares.
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();

            RulesCase.applyEscapeCharRules(token);
      }
    }

    /**
     * Apply linebreaks, spaces and indention to every token.
     */
    public static void beautifyLineBreaksAndIndention() {
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();
            beautifyLineBreaksAndIndention(token);
        }
    }

    public static void beautifyLineBreaksAndIndention(Token token ) {

        // Frozen tokens keep their input linebreak count before them and none after, and return
        // before every other rule, including the max line length check.
        if ( token.roleToken.isInFrozenZone() ) {
            token.lbr.setNbrOfLinebreaks(token.inp.getNbrOfLinebreaks(), 0);
            return;
        }

        // Runs for every non-frozen token, group member or not, and only acts where the input had
        // linebreaks.
        replaceHardcodedLinebreaks(token);

        if (token.roleToken.isInTokenGroupNotFirst()) {

            // Group members after the first skip all the rules below; the only extra case aligns
            // and locks the token to a preceding WITH_CTE keyword, passing 0 and 5.
            token.moveActionsFromLastForTokenInGroup();

                        if (token.getLastNonEmpty().eq(KN.WITH_CTE)) {
                            token.ind.alignAndLock(token.getLastNonEmpty(), 0, 5);
                        }

        } else {
            // first token in group

            if (token.isKeyword())          {   RulesRegex.applyRegexActionsDefault(token);}
            // Default regex actions come before the specific ones, and the refer-back actions only
            // after the statement-kind beautifiers, so they see what those set.
            if (token.isKeyword())          {   RulesRegex.applyRegexAction(token);}

            if (token.roleStmt.isSQL())     { beautifierSQL.applyGui(token);}
            if (token.roleStmt.isSP())      { beautifierSP.applyGui(token);}
            // && binds tighter than ||, so the DDL beautifier gets DDL tokens plus semicolons
            // inside DDL.
            if (token.roleStmt.isDDL() || token.eq(KN.SEMICOLON) && token.roleStmt.isInDDL())
                                            { beautifierDDL.applyGui(token);}

            if (token.isKeyword())          {   RulesRegex.applyRegexActionReferBack(token);}

            // Final linebreak rules, then option-driven spaces, then final indent and final
            // spaces, in that order.
            RulesLinebreak.applyFinal(token);

            RulesSpaces   .applyGuiSpacesRules(token);

            RulesIndention.applyFinal(token);
            RulesSpaces   .applyFinal(token);

        }

        // Group members reach this check too; only frozen tokens skip it.
        RulesLinebreak.checkMaxLineLength(token);
    }

    public static void beautifyPrimaryIndention() {
        if ( gui.istnot(DB.SQLSERVER) ) return;
        tokenlist.resetLoopIndex();
        Token tokenLastLine = tokenlist.getToken(0);
        while (tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();
            // Only tokens that start a line are considered; tokenLastLine holds the last such
            // token that was not frozen and not in a comment.
            if ( token.lbr.getNbrOfLinebreaksBeforeT() <= 0 ) continue;
            if ( token.roleToken.isInFrozenZone() ) continue;
            // Example: for IF x, then BEGIN on its own line, then a statement, BEGIN gets no extra
            // indent and becomes the reference, so the statement gets none either.
            if ( token.eq(KN.BEGIN,KN.END_BEGIN))  { tokenLastLine = token; continue; }

            // line after IF, WHILE or ELSE IF gets an extra indent
            if ( tokenLastLine.getSPS().eq(KN.IF, KN.WHILE)
            ||   tokenLastLine.getSPS().eq(KN.ELSE_IF)     ) token.ind.addPrimaryIndent(gui.getSpacesPerLvl());

            // Comment lines after an IF line are indented but do not become the reference, so the
            // statement after them is still indented.
            if ( ! token.roleToken.isInComment() ) tokenLastLine = token;
        }

    }






    protected static boolean beautifyConcat(Token token) {
        // Returns false for other tokens so the caller can try other rules; with both options on,
        // the token gets a linebreak before and after it.
        if ( ! token.isAlso(KN.CONCAT) ) return false;

        if ( gui.ist(Option.LBA_CONCAT)) { token.lbr.setNbrOfLinebreaks( null, 1); }
        if ( gui.ist(Option.LBB_CONCAT)) { token.lbr.setNbrOfLinebreaks(    1, null); }

        return true;
    }

    /** CASE .. WHEN .. THEN .. ELSE .. END */
    protected static boolean beautifyCase(Token token) {

        if       ( token.eq(     KN.CASE)      ) {
            // A CASE right after an opening bracket never gets a linebreak before it; the
            // after-setting and the indent below apply in both branches.
            if ( token.getLastNonEmpty().eq("(")) {
                token.lbr.setNbrOfLinebreaks(0, null);
            } else {
                token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE)?1:0, null);
            }   token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.LBA_CASE)?1:-1);
            token.ind.setIndent(null, 1);
        }
        else if  ( token.isAlso(KN.WHEN_CASE)  ) {
                                       token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE_WHEN)?1:0, gui.ist(Option.LBA_CASE_WHEN)?1:-1);
            // WHEN aligns to its align token, one level deeper with IND_CASE_WHEN, and sets one
            // indent level after it.
            token.ind.alignAndLock(token.key.getAlignToken(),gui.ist(Option.IND_CASE_WHEN)?1:0, 0 );
            token.ind.setIndentLevelsAfterT(1);
        }
        else if  ( token.isAlso(KN.THEN_CASE) ) {
                                       token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE_THEN)?1:0, gui.ist(Option.LBA_CASE_THEN)?1:-1);
            // THEN and ELSE add their own option to the WHEN one: with IND_CASE_WHEN and
            // IND_CASE_THEN both on, THEN sits two levels in from the align token.
            int ind = gui.ist(Option.IND_CASE_WHEN)?1:0;
                ind+= gui.ist(Option.IND_CASE_THEN)?1:0;
            token.ind.alignAndLock(token.key.getAlignToken(), ind , 0);
            token.ind.setIndentLevelsAfterT(1);
        }
        else if  ( token.isAlso(KN.ELSE_CASE) ) {
                                                 token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE_ELSE)?1:0, gui.ist(Option.LBA_CASE_ELSE)?1:-1);
            int ind =  gui.ist(Option.IND_CASE_WHEN)?1:0;
                ind += gui.ist(Option.IND_CASE_ELSE)?1:0;
            token.ind.alignAndLock(token.key.getAlignToken(), ind, 0);
            token.ind.setIndentLevelsAfterT(1);
        }
        else if  ( token.isAlso(KN.AND_OR_CASE) ) {
              // AND of BETWEEN .. AND is left alone
              if ( token.eqLc("and") && tokenlist.getLastKeywordToken(token).eqLc("between")) return false;
              token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE_ANDOR)?1:0, gui.ist(Option.LBA_CASE_ANDOR)?1:-1);
        }
        else if  ( token.isAlso(KN.END_CASE) ) {
                                                 token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CASE_END)?1:0, null);
                          token.ind.alignAndLock(token.key.getAlignToken(), 0, 0);
                        }
        else return false;
        return true;
    }







    /**
     * Assign the comma linebreak rules in a list: at the comma number maxL1 and
     * then after every further maxLn commas.
     */
    protected static void setCommaLinebreakFuncList(Token token, int maxL1, int maxLn) {
        // Example with maxL1 3 and maxLn 2: commas 1 and 2 get nothing, comma 3 gets the
        // linebreaks, comma 4 gives rest 1 and is skipped, commas 5 and 7 qualify. maxLn must not
        // be 0 once the count passes maxL1, since % 0 throws ArithmeticException.
        Bracket br = token.getBracket();
        int brNowComma = br.getNowNbrCommas();
        int i = maxL1 - brNowComma;
        if  ( i > 0                ) return;
        if  ( i == 0               ) { token.lbr.setNbrOfLinebreaks(
                                                gui.ist(Option.LBB_COMMA)?1:0,
                                                gui.ist(Option.LBA_COMMA)?1:0);
                                       return;
        }
        int rest = brNowComma - maxL1;
        if  ( rest % maxLn == 0    ) { token.lbr.setNbrOfLinebreaks(
                                                gui.ist(Option.LBB_COMMA)?1:0,
                                                gui.ist(Option.LBA_COMMA)?1:0);
                                       return;
        }

    }



    protected static void beautifyLinebreakCase(Token token) {


        // Done before the structure-keyword return, so with LBA_COMMA off a token after a comma
        // gets no linebreak before it even there.
        if ( ! gui.ist(Option.LBA_COMMA)
                && tokenlist.getLastNoComment(token).eq(",") ) {
            token.lbr.setNbrOfLinebreaks(0, null);
        }
        // The before side is left unchanged after an SQL structure keyword, set to one by
        // LBB_OPENCASEBRACKET, and otherwise zero unless the token follows a comma while LBA_COMMA
        // is on.
        token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.LBA_OPENCASEBRACKET)?1:0);
        if (token.getLastNonEmpty().isAlso(KG.SQL_STRUCTURE)) return;
        if        ( gui.ist(Option.LBB_OPENCASEBRACKET)) {
            token.lbr.setNbrOfLinebreaks(1, null);
        } else if ( ! tokenlist.getLastNoComment(token).eq(",") ) {
                        token.lbr.setNbrOfLinebreaks(0, null);
        } else if (   tokenlist.getLastNoComment(token).eq(",")
                   && ! gui.ist(Option.LBA_COMMA)) {
            token.lbr.setNbrOfLinebreaks(0, null);
        }

    }

    private static void replaceHardcodedLinebreaks(Token token) {
        // Tokens without input linebreaks are untouched; otherwise line comment starts, tokens in
        // a para comment and literal starts in a FOR XML bracket get one linebreak before them.
        if (      token.inp. getNbrOfLinebreaks()               ==0  ) return;
        if      ( token.roleToken.isStartLineComment()             ) token.lbr.setNbrOfLinebreaks(1, null);
        if      ( token.roleToken.isInParaComment()                ) token.lbr.setNbrOfLinebreaks(1, null);
        if      ( token.roleToken.isStartLiteral() &&
                  token.getBracket().isForXML()                    ) token.lbr.setNbrOfLinebreaks(1, null);
    }

}
