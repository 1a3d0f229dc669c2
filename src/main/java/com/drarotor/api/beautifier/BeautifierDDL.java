/*
 * Applies DDL formatting rules one token at a time, setting linebreaks before and after each token
 * and its indentation or alignment, based on options read through a static OptionsApi. init must
 * run first: it stores the token list and its GUI in static fields and picks a dialect subclass by
 * database, and only Informix adds rules of its own. applyGui tries its checks in a fixed order
 * and stops at the first one that handles the token: format-zone gate, DDL master, flow control,
 * concatenation, open bracket, close bracket, comma. The commas-per-line count is carried forward
 * from the previous non-empty token and reset at each linebreak.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class BeautifierDDL {
    // Use the static gui variable to get current options from the GUI
    protected static OptionsApi gui;
    /**
     * Static, so every instance shares these and each init call overwrites them.
     */
    protected static TokenList tokenlist;
    protected static BeautifierDDL beautifier;

    protected static BeautifierDDL init(TokenList tl) {
        tokenlist = tl;
        gui = tl.getGui();
        // ANYSQL gets the Oracle rules and SNOWFLAKE the SQLServer rules, as in BeautifierSP.
        switch (gui.getDb()) {
            case ANYSQL:     beautifier = new Oracle();    break;
            case DB2:        beautifier = new DB2();       break;
            case INFORMIX:   beautifier = new Informix();  break;
            case MYSQL:      beautifier = new MySQL();     break;
            case ORACLE:     beautifier = new Oracle();    break;
            case SNOWFLAKE:  beautifier = new SQLServer(); break;
            case SQLSERVER:  beautifier = new SQLServer(); break;
            default:         beautifier = new BeautifierDDL();
        }
        return beautifier;
    }

    /**
     * Acts only once the running count reaches max. With max 3, the first two commas on a line
     * stay as they are and the third (count 3 >= 3) gets the LBB_COMMA/LBA_COMMA linebreaks.
     */
    protected static void setCommaLinebreak(Token token, int max) {
        if(token.now.getCommasPerLine() >= max) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_COMMA) ? 1 : 0, gui.ist(Option.LBA_COMMA) ? 1 : 0);
        }
    }
    
    /**
     * Returns true for every delimiter, so no later rule touches one. Only delimiters aligned to a
     * DDL_MASTER token are aligned and broken, with two linebreaks after when LBA_SEMIKOLON_DOUBLE
     * is set and one otherwise.
     */
    private static boolean beautifyDelimiter(Token token) {
        if(!token.roleToken.isDelimiter()) {return false;}
        if(token.key.hasAlignToken() && token.key.getAlignToken().eq(KG.DDL_MASTER)) {
            token.ind.alignAndLock(token.key.getAlignToken(), 0, 0);
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_SEMIKOLON) ? 1 : 0, gui.ist(Option.LBA_SEMIKOLON_DOUBLE) ? 2 : 1);
        }
        return true;
    }
    
    /**
     * Bracket kinds are checked in order (SQL, DDL create parameters, CASE), and any other bracket
     * falls back to its own indent and linebreak flags.
     */
    private static boolean beautifyOpenBracket(Token token) {
        if(token.notEq("(")) {return false;}
        Bracket br = token.getBracket();
        if(br.isSurroundsSQL()) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_SELECTBRACKET) ? 1 : 0, gui.ist(Option.LBA_SELECTBRACKET) ? 1 : 0);
            token.ind.setIndent(0, gui.ist(Option.IND_AFT_SELECTBR) ? 1 : 0);
            return true;
        }
        if(br.isSurroundsDDLCreateParms()) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_OPENCREATEBRACKET) ? 1:0, gui.ist(Option.LBA_OPENCREATEBRACKET) ? 1:0);
            token.ind.alignAndLock(token.getDDL(), gui.ist(Option.IND_CREATEBRACKETOUTSIDE) ? 1:0, 0);
            if(gui.ist(Option.IND_CREATEBRACKETINSIDE)) {token.ind.setIndent(null, 1);}
            return true;
        }
        if(br.isSurroundsCase()) {
            Beautifier.beautifyLinebreakCase(token);
            if(gui.ist(Option.IND_CASEBRACKET)) {token.ind.setIndent(null, 1);}
            // A comma just before the bracket means no extra indent is added before it.
            if(gui.ist(Option.LBB_OPENCASEBRACKET) && !token.getLastNonEmpty().eq(",")) {token.ind.setIndent(1, null);}
            return true;
        }
        token.ind.setIndent(br.isPrimaryIndentIncreaseBefore() ? 1 : 0, br.isPrimaryIndentIncreaseAfter() ? 1 : 0);
        token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
        return true;
    }

    /**
     * Empty in the base class, so commas get no indent change here.
     */
    protected void beautifyCommaIndent(Token tComma) {
    }
    
    /**
     * Both the per-line count and the bracket's comma count grow before the threshold test, so the
     * comma that reaches the limit is the one that breaks.
     */
    protected void beautifyCommaLinebreak(Token tComma) {
        if(!tComma.commaInBracketCanGetLinebreak()) {return;}
        tComma.now.increaseCommasPerLine();
        Bracket br = tComma.getBracket();
        br.increaseNowNbrCommas();
        setCommaLinebreak(tComma, gui.getInt(Option.LB_NBR_COMMASPERLINE));
    }
    
    /**
     * Example: if the previous non-empty token had count 2, this token starts at 2, unless it has
     * a linebreak, in which case it starts again from zero.
     */
    private static void initCommaCounter(Token token) {
        Token tokenLast = token.getLastNonEmpty();
        token.now.setCommasPerLine(tokenLast.now.getCommasPerLine());
        if(token.hasLinebreak()) {token.now.resetCommasPerLine();}
    }

    // return true if applied
    protected boolean applyGui(Token token) {
        // Runs before the format-zone test so the count still passes through tokens that are not
        // formatted.
        initCommaCounter(token);
        if(token.roleToken.isNotInFormatZone()) {return false;}
        // A value of -1 after the previous token removes any linebreak before this one.
        if(token.getLastNonEmpty().lbr.getNbrOfLinebreaksAfterT() == -1) {token.lbr.setNbrOfLinebreaksBeforeT(0);}
        // DDL master tokens are claimed here and left unchanged.
        if(token.isAlso(KG.DDL_MASTER)) {return true;}
        if(beautifyFlowControl(token)) {return true;}
        if(Beautifier.beautifyConcat(token)) {return true;}
        if(beautifyOpenBracket(token)) {return true;}
        if(beautifyCloseBracket(token)) {return true;}
        if(token.eq(",")) {
            beautifyCommaLinebreak(token);
            beautifyCommaIndent(token);
            return true;
        }
        return false;
    }

    private boolean beautifyFlowControl(Token token) {
        if(!token.key.hasAlignToken()) {return false;}
        // Tokens that reference an align token are claimed without any change.
        if(token.key.isAlignTokenReference()) {return true;}
        if(beautifyDelimiter(token)) {return true;}
        if(token.key.isNotAlignTokenReference()) {
            token.ind.alignAndLock(token.key.getAlignToken(), token.key.getAlignIncrement(), 0);
            return true;
        }
        
        return false;
    }
    
    private boolean beautifyCloseBracket(Token token) {
        if(token.notEq(")")) {return false;}
        Bracket br = token.getBracket();
        // Every closing bracket is first aligned to its opening token, and the kind-specific
        // linebreaks follow.
        token.ind.alignAndLock(br.getStartToken(), 0, 0);
        if(br.isSurroundsSQL()) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CLOSESELECTBRACKET) ? 1 : 0, gui.ist(Option.LBA_CLOSESELECTBRACKET) ? 1 : 0);
            return true;
        }
        if(br.isSurroundsDDLCreateParms()) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CLOSECREATEBRACKET) ? 1:0, gui.ist(Option.LBA_CLOSECREATEBRACKET) ? 1:0);
            // Reverses the outside indent that the opening create bracket added.
            if(gui.ist(Option.IND_CREATEBRACKETOUTSIDE)) {token.ind.setIndent(null, -1);}
            return true;
        }
        if(br.isSurroundsCase()) {
            token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CLOSECASEBRACKET) ? 1 : 0, gui.ist(Option.LBA_CLOSECASEBRACKET) ? 1 : 0);
            return true;
        }
        token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
        // Reverses the after-indent that the opening bracket added for this kind.
        if(br.isPrimaryIndentIncreaseBefore()) {token.ind.setIndent(null, -1);}
        return true;
    }

    
    final public static class Informix extends BeautifierDDL {
        @Override
        protected boolean applyGui(Token token) {
            // Base rules win. If they did not apply and the token is outside the format zone,
            // returning true stops further handling.
            if(super.applyGui(token)) {return true;}
            if(token.roleToken.isNotInFormatZone()) {return true;}
            if(token.eq(",") && token.commaInBracketCanGetLinebreak()) {
                token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_COMMA) ? 1 : 0, gui.ist(Option.LBA_COMMA) ? 1 : 0);
                return true;
            }
            // BEGIN stands on its own line and indents the tokens after it.
            if(token.isAlso(KN.BEGIN)) {
                token.lbr.setNbrOfLinebreaks(1, 1);
                token.ind.setIndent(null, 1);
                return true;
            }
            // IS NULL and IS NOT, for example, are left alone. Other IS/AS tokens go on their own
            // line, with an indent of -1 before and +1 after.
            if(token.eqLc("is", "as")) {
                Token tokenNext = token.getNextNonEmpty();
                if(tokenNext.eqLc("null", "not")) {return true;}
                token.lbr.setNbrOfLinebreaks(1,1);
                token.ind.setIndent(-1, 1);
                return true;
            }
            return false;
        }
    }

    final public static class DB2 extends BeautifierDDL {
    }

    final public static class MySQL extends BeautifierDDL {
    }

    final public static class Oracle extends BeautifierDDL {
    }

    final public static class SQLServer extends BeautifierDDL {
    }
    
}
