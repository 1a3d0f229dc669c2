/*
 * Turns raw SQL text into a formatted token list: InputSQL builds the list, a fixed sequence of
 * static parser passes runs over it, and the beautifier and rule classes then set linebreaks,
 * indents, spaces, case, color and alignment on that same list. The parser and rule classes keep
 * the list in static state, bound by initClassesWithTokenList and Beautifier.init, so those
 * bindings must happen before their passes and are redone on each formatSQL call. When
 * whole-statement formatting is switched off, parsing is skipped and the input linebreaks are
 * copied instead. The last list stays in a field for the two getters.
 */
package com.drarotor.api;

import static com.drarotor.api.enums.Skip.*;

import com.drarotor.api.beautifier.Beautifier;
import com.drarotor.api.beautifier.RulesAlignment;
import com.drarotor.api.beautifier.RulesCase;
import com.drarotor.api.beautifier.RulesColor;
import com.drarotor.api.beautifier.RulesLinebreak;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.ParserPreparer;
import com.drarotor.api.parser.anchor.BracketCategory;
import com.drarotor.api.parser.anchor.InDDL;
import com.drarotor.api.parser.anchor.InSP;
import com.drarotor.api.parser.anchor.InSQL;
import com.drarotor.api.parser.keyword.Alias;
import com.drarotor.api.parser.keyword.DDLMaster;
import com.drarotor.api.parser.keyword.DDLStructure;
import com.drarotor.api.parser.keyword.ReservedWord;
import com.drarotor.api.parser.keyword.SPHeader;
import com.drarotor.api.parser.keyword.SPHeaderStructure;
import com.drarotor.api.parser.keyword.SPSFlowControl;
import com.drarotor.api.parser.keyword.SPStatement;
import com.drarotor.api.parser.keyword.SQLFlowControl;
import com.drarotor.api.parser.keyword.SQLFunction;
import com.drarotor.api.parser.keyword.SQLMaster;
import com.drarotor.api.parser.keyword.SQLStructure;
import com.drarotor.api.parser.keyword.Structure;
import com.drarotor.api.parser.keyword.VarType;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

/**
 * <p>
 * Main class of the formatting engine. Runs the parsing steps on the token list and then
 * applies the beautifying rules.
 * </p>
 * <p>
 * All rules can be influenced through the class {@link OptionsApi}.
 * </p>
 */
public class SQLFormatter {

    /** Release number of the engine. */
    public static final String   RELEASE = "Engine 6.25.02.07";

    public static final String   RELEASEDATE  = "2025-02-07";  

    /**
     * Token list of the most recent formatSQL call; it stays null until the first call, and each
     * call replaces it.
     */
    private        TokenList     tokenlist;

    /**
     * Options passed into createTokenList and read at the two branch points of formatSQL; being
     * public, they can be swapped between calls.
     */
    public  OptionsApi gui;

    /** Creates a formatter using the given options. */
    public SQLFormatter(OptionsApi optionsApi) {
        this.gui = optionsApi;
    }

    /**
     * Creates a formatter with default options.
     */
    public SQLFormatter() {
        gui = new OptionsApi();
    }
    
    /**
     * Formats the statement, optionally switching token debugging off first.
     * @param  unformattedStatement     the SQL text to format
     * @param  debugOff                 switch debugging off before formatting
     * @return                          the formatted token list
     */
    public TokenList formatSQL(String unformattedStatement, boolean debugOff) {
        // TokenDebug is switched through a static call and nothing in this class switches it back
        // on, so passing false leaves the current debug state as it is.
        if ( debugOff ) { TokenDebug.setDebugOff(); }
        return(formatSQL(unformattedStatement));
    }
    
    /**
     * Formats the statement. The parser and beautifier classes are initialized here.
     * @param  unformattedStatement     the SQL text to format
     * @return                          the formatted token list
     */
    public TokenList formatSQL(String unformattedStatement) { 
        // A fresh token list is built on every call, so nothing from an earlier statement carries
        // over through this field.
        tokenlist = InputSQL.createTokenList(unformattedStatement, gui);
        // formatting switched off: keep the linebreaks of the input
        if ( gui.ist(Option.NOFORMATWHOLESQL)) {
            // Beautifier.init has to come first because it is what hands the list to
            // RulesLinebreak; no parser pass runs here, so the output keeps the input line breaks
            // and only the line list is built.
            Beautifier.init(tokenlist);
            RulesLinebreak.copyLinebreakFromInput();
            tokenlist.createLineList();
            return tokenlist;
        }
        // The passes below take no list argument, so they rely on this binding and must not run
        // before it.
        initClassesWithTokenList();
        
        // Preparation runs before any keyword pass: comments are handled and tokens are tied to
        // their brackets, whose comma counts the comma linebreak rule later reads.
        ParserPreparer.prepareTokenlistForParsing();
        ParserPreparer.replaceLineComment();
        ParserPreparer.replaceParaComment();
        ParserPreparer.suppressComment();
        ParserPreparer.assignTokenToBracketAndCountCommasInBracket();
        ParserPreparer.removeUnnecessaryBrackets(Skip.NIFZ);

        // The Skip constants are passed to each pass as they are; every pass walks the one shared
        // list, so reordering passes changes what the later ones find.
        DDLMaster.parse(IS_IN_COMMENT,NOT_1ST_IN_GROUP);
        InDDL.parseStartDDL(IS_IN_COMMENT,NOT_1ST_IN_GROUP);
        InDDL.parseEndDDL(IS_IN_COMMENT);
        InDDL.parseInDDL();
        Structure.parse_DDL_Structure(IS_NOT_IN_DDL,NIFZ,NOT_1ST_IN_GROUP);
        
        SQLMaster.parse(NIFZ, IS_IN_TOKEN_GROUP);
        InSQL  .parseStartSQL(NIFZ,NOT_1ST_IN_GROUP);
        InSQL  .parseInSQLSemicolon(IS_IN_COMMENT);

        SQLStructure  .parseMergeStructureKeywords(IS_NOT_IN_SQL_SEMICOLON,IS_IN_COMMENT,NOT_1ST_IN_GROUP); 
        Structure.parse_SQL_CASE_Structure(IS_SQL_MASTER_KEYWORD,IS_SQL_STRUCTURE_KEYWORD,IS_NOT_IN_SQL_SEMICOLON,IS_IN_COMMENT,NOT_1ST_IN_GROUP);

        SPHeader      .parse(IS_IN_DDL,NIFZ,NOT_1ST_IN_GROUP);
        SPStatement   .parse(NIFZ, IS_SP_HEADER, IS_IN_TOKEN_GROUP);
        SPStatement   .parse2ndPass_SETisSQL(IS_IN_COMMENT,NOT_1ST_IN_GROUP);
        Structure.parse_SPH_SPS_Structure(IS_SQL_MASTER_KEYWORD,IS_SQL_STRUCTURE_KEYWORD,IS_IN_COMMENT,NOT_1ST_IN_GROUP);

        SPSFlowControl.parse2ndPass_CASE_IF_BEGIN_END_isSQL(IS_IN_COMMENT,NOT_1ST_IN_GROUP);

        // SP boundaries are parsed only after the DDL and SQL start passes above, and take
        // IS_IN_SQL and IS_IN_DDL among their skip arguments.
        InSP          .parseStartSP(IS_IN_COMMENT,IS_IN_SQL,IS_IN_DDL);
        BracketCategory.parseBrSurroundsSQL(NIFZ);
        InSQL         .parseEndSQL(IS_IN_COMMENT,NOT_1ST_IN_GROUP);
        InSQL         .parseStartEndRootSQL(IS_IN_COMMENT);
        InSQL         .parseInSQL();
        InSP          .parseEndSP(IS_IN_COMMENT,IS_IN_DDL,IS_IN_SQL);
        InSP          .parseInSP(IS_IN_DDL, IS_IN_SQL);
        
        SQLStructure  .parseAndAssign(IS_IN_SP,NIFZ, IS_IN_TOKEN_GROUP);
        SQLStructure  .calcFlexibleIndentLengthSQL(IS_NOT_IN_SQL);
        
        Alias         .parse(IS_NOT_IN_SQL,IS_IN_COMMENT);
       
        SQLFunction   .parse(IS_NOT_IN_SQL,NIFZ, IS_IN_TOKEN_GROUP);
        VarType       .parse(NIFZ, IS_IN_TOKEN_GROUP);
        ReservedWord  .parse(NIFZ,NOT_1ST_IN_GROUP);
        BracketCategory.parseBracketCategoryFromRegexAction(NIFZ,NOT_1ST_IN_GROUP,IS_NOT_KEYWORD);
        BracketCategory.parseBracketCategorySQL(NIFZ, IS_IN_SP);
        BracketCategory.parseBracketCategoryDDL(NIFZ);
        BracketCategory.parseBracketCategorySP(NIFZ);     
        ReservedWord.parseInBrackets(NIFZ,NOT_1ST_IN_GROUP);
        
        // The beautifier is bound only after all parser passes; its init also calls
        // activateLinebreakIndent and binds the rule classes used below.
        Beautifier.init(tokenlist);
        
        ParserPreparer.concatenateDecimaNumber();

        // In one-line mode only the one-line linebreak rule and the line list run; indentation,
        // escape, case, color and alignment are all skipped.
        if ( gui.ist(   Option.LB_ONELINESQL)) {
            RulesLinebreak.setLinebreak1LineSQL();
            tokenlist.createLineList();
        } else {
            // Order matters here: per-token linebreaks and indents first, then the SQL Server
            // block indent, escape and case rules, color, and only then the line list, with
            // alignment last on the finished list.
            Beautifier.beautifyLineBreaksAndIndention();
            Beautifier.beautifyPrimaryIndention();
            Beautifier.applyEscapeCharRules();
            RulesCase.applyGuiLowerUpperCase();

            RulesColor.applyColorRules();

            tokenlist.createLineList();
            RulesAlignment.align(tokenlist);
        }
        
        // The same list object is returned and also kept in the field for the getters.
        return tokenlist;
     }
     
     /**
     * Initializes the parser classes with the current token list.
     */
    private void initClassesWithTokenList() {

        // Each class gets the same list; a parser class newly called from formatSQL also needs its
        // binding here.
        Structure              .initParser(tokenlist);

        SQLStructure           .initParser(tokenlist);
        ParserPreparer         .init(tokenlist);
        SQLMaster              .initParser(tokenlist);
        
        DDLMaster              .initParser(tokenlist);
        
        SPHeader               .initParser(tokenlist);
        SPStatement            .initParser(tokenlist);
        
        InSQL                  .init(tokenlist);
        InDDL                  .init(tokenlist);
        InSP                   .init(tokenlist);
        
        Alias                  .init(tokenlist);
        SQLFunction            .initParser(tokenlist);
        VarType                .initParser(tokenlist);
        ReservedWord           .initParser(tokenlist);

        DDLStructure           .initParser(tokenlist);
        SPHeaderStructure      .initParser(tokenlist);
        SPSFlowControl         .initParser(tokenlist);
        SQLFlowControl         .initParser(tokenlist);

        BracketCategory        .init(tokenlist);

    }

    /** @return the token list of the last formatting run */
    public TokenList getTokenlist() {
        // Null before the first formatSQL call.
        return tokenlist;
    }

    /**
     * @return                          the formatted lines joined into one string
     */
    public String getFormattedSQLinString() {
       // A new OutputSQL is created on every call from the stored list, so calling this before
       // formatSQL hands it null.
       return new OutputSQL(tokenlist).getFormattedSQLinString();
     }

}
