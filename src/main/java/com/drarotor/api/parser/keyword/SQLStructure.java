/*
 * Finds SQL structure keywords (FROM, WHERE, joins, MERGE clauses and database-specific clauses)
 * in a token list and marks which tokens belong to each structure, so the surrounding code can
 * format them. initParser must run first: it stores the token list in static state and builds the
 * static rule lists once per configured database. parseAndAssign then makes several full passes
 * over that list: match keywords, mark structure spans, find ON/THEN, mark ON spans, and finally
 * tag AND/OR. Each database subclass adds its own rules in its constructor and may override
 * parseContext.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.SQL;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;

/**
 * All state is static and shared; the single instance in parser is used only so that the
 * overridden parseContext of the chosen database subclass is called.
 */
public class SQLStructure {
    ////////////////////////////////////////////////
    //
    //  fields
    //
    ////////////////////////////////////////////////
    protected static final KG KWG = KG.SQL_STRUCTURE;
    
    protected static MatchRulesRegex rexList;        //rules to match structure keywords like WHERE and FROM
    protected static MatchRulesRegex rexListJoin;    //rules to match join keywords like LEFT JOIN
    protected static MatchRulesRegex rexListMerge;    //rules to match keywords for MERGE structure
    /**
     * Token list read by every static pass; it is replaced on every initParser call, even when the
     * rules are kept.
     */
    protected static TokenList tokenlist;
    
    /**
     * Database-specific instance chosen in initParser; parse and parseStructureKeywords_AND_OR are
     * called through it.
     */
    private static SQLStructure parser;
    private static DB saveCurrentDB = null; //remembers the database the rules were built for
    
    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  public static api
    //
    /////////////////////////////////////////////////////////////////////////////
    
    public static void initParser(final TokenList tokenList) {
        // Stored before the early return below, so a new token list is used even when the rules
        // from an earlier call are reused.
        tokenlist = tokenList;
        OptionsApi gui = tokenlist.getGui();
        
        // When this check holds, the rule lists and parser built by an earlier call stay in place
        // and nothing is rebuilt.
        if (gui.ist(saveCurrentDB)) // Only create the parser if the configured database has changed
            return;
        else
            saveCurrentDB = gui.getDb();

        // Must run before the switch: the subclass constructors append their rules to the lists
        // this call creates.
        setGeneralMatchRules(); //rebuild the general rules, database specific rules are added by the parser constructors
        
        // ANYSQL uses the Oracle rules and AZURE uses the SQL Server rules; any database not
        // listed gets the base class with only the general rules.
        switch(saveCurrentDB) {
          case ANYSQL:     parser = new SQLStructure.Oracle();   break;
          case AZURE:      parser = new SQLStructure.SQLServer();break;
          case DB2:        parser = new SQLStructure.DB2();      break;
          case INFORMIX:   parser = new SQLStructure.Informix(); break;
          case ORACLE:     parser = new SQLStructure.Oracle();   break;
          case SNOWFLAKE:  parser = new SQLStructure.Snowflake();break;
          case SQLSERVER:  parser = new SQLStructure.SQLServer();break;
          case TERADATA:   parser = new SQLStructure.Teradata(); break;
          default:         parser = new SQLStructure();         break;
		}
        
        // Sorting happens after the constructor has added its database rules, so general and
        // database rules end up in one ordered list each.
        Collections.sort(rexList.getRegexList());
        Collections.sort(rexListJoin.getRegexList());
        Collections.sort(rexListMerge.getRegexList());
    }
    
    private static void setGeneralMatchRules() { //structure keywords common to all databases
        rexList = new MatchRulesRegex(KWG);             //rules to match structure keywords;
        rexListJoin = new MatchRulesRegex(KWG);         //rules to match JOIN-keywords
        rexListMerge = new MatchRulesRegex(KWG);        //rules to match Merge-keywords
        
        // The " +" in these patterns accepts one or more spaces between words, so "where   not
        // exists" matches the same rule as "where not exists".
        rexList.add("where$",           KN.WHERE,        1,1,null, 1);
        rexList.add("where +exists$",   KN.WHERE,        1,1,null, 1);
        rexList.add("where +not +exists$", KN.WHERE,     1,1,null, 1);
        rexList.add("from$",            KN.FROM,         1,1,null, 1);
        rexList.add("having$",          KN.HAVING,       1,1,null, 1);
        rexList.add("using$",           KN.USING,         1,1,0,1); //turned into MERGE USING in parse() when inside a MERGE
        rexList.add("group +by$",       KN.GROUP_BY,     1,1,0,1);      
        rexList.add("order +by$",       KN.ORDER_BY,     1,1,0,1);
        rexList.add("pivot$",           KN.PIVOT,        1,1,null, 1);
        rexList.add("limit$",           KN.UNDEF,        1,0,0, 0);
        rexList.add("for +update$",     KN.UNDEF,        1,null,null, null);
        rexList.add("set$",             KN.SET_IN_UPDATE,1,null,null, 1);
         
        // These rules are not used by parseStructureKeywords; only parseMergeStructureKeywords
        // matches them.
        rexListMerge.add("when +matched$",               KN.MERGE_WHEN, 1, 1, 1, 1);
        rexListMerge.add("when +not +matched$",          KN.MERGE_WHEN, 1, 1, 1, 1);
        rexListMerge.add("when +not +matched +by +target$", KN.MERGE_WHEN, 1, 1, 1, 1);
        rexListMerge.add("when +not +matched +by +source$", KN.MERGE_WHEN, 1, 1, 1, 1);
        
        // Join rules are tried only when no rule in rexList matched the token, and without the
        // bracket-level limit.
        rexListJoin.add("left +join",                       KN.JOIN, 1, 0,0,1);
        rexListJoin.add("left +outer +join",                KN.JOIN, 1, 0,0,1);
        rexListJoin.add("right +join",                      KN.JOIN, 1, 0,0,1);
        rexListJoin.add("right +outer +join",               KN.JOIN, 1, 0,0,1);
        rexListJoin.add("full +join",                       KN.JOIN, 1, 0,0,1);
        rexListJoin.add("full +(inner|outer) +join",        KN.JOIN, 1, 0,0,1);
        rexListJoin.add("inner +join$",                     KN.JOIN, 1, 0,0,1);
        rexListJoin.add("outer +join$",                     KN.JOIN, 1, 0,0,1);
        rexListJoin.add("cross +apply$",                    KN.JOIN, 1, 0,0,1); //SQL-SERVER keywords to join with table function
        rexListJoin.add("outer +apply$",                    KN.JOIN, 1, 0,0,1); //SQL-SERVER keywords to join with table function
        rexListJoin.add("cross +join$",                     KN.JOIN, 1, 0,0,1);
        rexListJoin.add("join$",                            KN.JOIN, 1, 0,0,1);
    }
    
    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  public static api
    //
    /////////////////////////////////////////////////////////////////////////////

    //matches the structure keywords and marks the tokens belonging to each structure
    public static void parseAndAssign(Skip ...skips) {
        // The passes below depend on their order: ON/THEN needs the JOIN, MERGE_USING and
        // MERGE_WHEN spans from assign2Structure, and AND/OR needs the WHERE, HAVING, JOIN_ON,
        // MERGE_ON and MERGE_WHEN spans.
        tokenlist.activateTokenRoleSQLStruct();

        parseStructureKeywords(skips);                //matches structure and join keywords
        assign2Structure();                           //marks the tokens belonging to each structure

        parseStructureKeywords_ON_THEN();
        assign2Structure(KN.JOIN_ON);                 //match ON struct after we have set the struct level!!!!
        assign2Structure(KN.MERGE_ON);                 //match ON struct after we have set the struct level!!!!
        
        parseStructureKeywords_AND_OR();
    }
    
    private static void parseStructureKeywords(Skip[] skips) {
        tokenlist.resetLoopIndex();                 //top begin
        while(tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skips);
            // With the flag set, parse rejects tokens whose bracket level differs from their
            // master keyword's. Those tokens get a second try in the join call, which also reaches
            // parseContext at any level.
            boolean matched = parser.parse(token, rexList, true); //structure keywords on the master keyword's bracket level first, joins only if nothing matched
            
            if (!matched)
                parser.parse(token, rexListJoin, false);
        }
    }
    
    private static void parseStructureKeywords_AND_OR() { //TODO: combine with parseStructureKeywords_ON_THEN
        tokenlist.resetLoopIndex(); //begin top
        
        while(tokenlist.hasMoreTokens()) {
            // Called without skips, unlike the keyword pass, so every token is checked.
            Token token = tokenlist.getNextAfterHasMore();                  
            parser.parseStructureKeywords_AND_OR(token);
        }
    }

    public static void calcFlexibleIndentLengthSQL(Skip ...skips) {
        tokenlist.resetLoopIndex(); //begin top
        
        while(tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skips);
            SQL sql = token.getSQL();
            
            // Only master and structure keywords get lengths. Tokens inside a group after its
            // first token are left untouched, because they neither start a group nor are outside
            // one.
            if (token.isAlso(KG.SQL_MASTER, KG.SQL_STRUCTURE)) {
                if (token.roleToken.isStartTokenGroup()) {
                    // The first token of a group stores the whole group length as the long value
                    // and its own length as the small value; for a group starting with "GROUP" the
                    // small value is 5.
                    sql.setStructureLengthLong(token.group.getGroupLength());
                    sql.setStructureLengthSmall(token.getLengthWithoutBlanks());
            	}
                
                if (!token.roleToken.isInTokenGroup()) { //tokens outside of a token group use their own length
                    sql.setStructureLengthLong(token.getLengthWithoutBlanks());
                    sql.setStructureLengthSmall(token.getLengthWithoutBlanks());
            	} 
            }
        }
    }

    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  private static helper
    //
    /////////////////////////////////////////////////////////////////////////////

    private static void assign2Structure() { //set current struct for all token in current level from master keyword to statement end
        // Each kind gets its own full pass over the list. Within a pass the per-SQL flag sql.now
        // tracks whether a span of that kind is open, and the pass relies on parseEndStructure to
        // close it before the next kind starts.
        assign2Structure(KN.SELECT);
        assign2Structure(KN.FROM);
        assign2Structure(KN.WHERE);
        assign2Structure(KN.HAVING);
        assign2Structure(KN.GROUP_BY);
        assign2Structure(KN.ORDER_BY);
        assign2Structure(KN.JOIN);
        assign2Structure(KN.MERGE_USING);
        assign2Structure(KN.MERGE_WHEN);
        assign2Structure(KN.MERGE_OUTPUT);
        assign2Structure(KN.USING);
        assign2Structure(KN.UPDATE);
        assign2Structure(KN.SET_IN_UPDATE);
    }
    
    private static void assign2Structure(KN kn) {
        tokenlist.resetLoopIndex(); //begin top
        
        while(tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();                  
            SQL sql = token.getSQL();

            // Words after the first in a group, such as "BY" in "ORDER BY", copy the structure of
            // the previous non-empty token and are not checked for a structure end.
            if (token.roleToken.isInTokenGroupNotFirst()) { //tokens inside a token group take over the structure of the previous token
                Token tokenLast = token.getLastNonEmpty();
            
                if (tokenLast.roleStruct.isInStructure(kn)) {
                    token.roleStruct.setInStructure(kn);
                    if (tokenLast.roleStruct.isSameBrLvlAsMasterKeyword())
                        token.roleStruct.setSameBrLvlAsMasterKeyword();
                }
            }
            else {
                // This check comes before the start check below, so the keyword that opens a span
                // is marked as the start and is not also marked as inside it by this branch.
                if (sql.now.isInStructure()) {
                    token.roleStruct.setInStructure(kn);
                    if (token.getBracketLevel() == sql.getMasterKeyword().getBracketLevel() ) //same bracket level as the master keyword
                        token.roleStruct.setSameBrLvlAsMasterKeyword();
                }
                
                if (sql.now.isInStructure() == false) {
                    if (token.isAlso(kn)) {
                        token.roleStruct.setStartStructure(kn);
                        sql.now.setInStructure(true);
                        if (token.getBracketLevel() == sql.getMasterKeyword().getBracketLevel() )
                            token.roleStruct.setSameBrLvlAsMasterKeyword();
                    }
            	}
                
                // Runs for the opening keyword too, so a span can start and end on the same token
                // when the next token is already a structure keyword.
                parseEndStructure(sql, token, kn);
            }
        }
    }
    
    
    private static void parseEndStructure(SQL sql, Token token, KN kn) {
        // Example: in "SELECT a FROM t;" the token that ends the statement closes the FROM span.
        if (sql.now.isInStructure() && token.roleStmt.isEndSQL()) { //simple rule comes first: the end of the SQL statement ends the structure
            token.roleStruct.setEndStructure(kn);
            sql.now.setInStructure(false);
            return;
        }
        
        // The next non-comment token decides the other end cases. Example: in "WHERE a = 1 ORDER
        // BY b", the token "1" ends WHERE because "ORDER" belongs to the SQL_STRUCTURE group.
        Token tokenNextNoComment = tokenlist.getNextNoComment(token); //next token that is not a comment
        if (sql.now.isInStructure()){
            // When the next token is the list's zero token t0, the span ends on the current token.
            if (tokenNextNoComment == tokenlist.getZero().t0) {
                token.roleStruct.setEndStructure(kn);
                sql.now.setInStructure(false);
                return;
            }
            if (tokenNextNoComment.isAlso(KG.SQL_STRUCTURE)) {
                token.roleStruct.setEndStructure(kn);
                sql.now.setInStructure(false);
                return;
            }
            // Closes spans inside a subquery. In "(SELECT a FROM t)" the token "t" ends FROM
            // because the next token is the closing bracket.
            if (tokenNextNoComment.isCloseSQLBracket()) {
                token.roleStruct.setEndStructure(kn);
                sql.now.setInStructure(false);
                return;
            }
        }
        
        // Handles a nested statement that ends where its outer statement also ends. The end is
        // marked on the current token, but the flag cleared is the outer SQL's, so the outer span
        // does not stay open.
        if (token.roleStmt.isEndSQL()) {
            SQL nextTokenSQL = tokenNextNoComment.getSQL();
            if (sql.getLevel() > nextTokenSQL.getLevel() && 
                nextTokenSQL.now.isInStructure()) {  //if sql.getLevel() is greater than next token level we have a nested SQL
                if (tokenNextNoComment.roleStmt.isEndSQL()) {          //if our current SQL-level has an end and the next SQLLevel has an end, we have to stop here
                    token.roleStruct.setEndStructure(kn);
                    nextTokenSQL.now.setInStructure(false);
                }
            }
        }
    }

    private static void parseStructureKeywords_ON_THEN() { 
        //TODO: combine with parseStructureKeywords_AND_OR()
        tokenlist.resetLoopIndex(); //begin top
        
        while(tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore();                  
            // Calls the static overload below, not a parser method, so database subclasses cannot
            // change ON/THEN handling.
            parseStructureKeywords_ON_THEN(token);
        }
    }
        
    /**
     * Matches the WHEN MATCHED variants and OUTPUT with rexListMerge, but only for tokens on the
     * bracket level of the MERGE that opened the statement.
     */
    public static void parseMergeStructureKeywords(Skip ...skips) {
        boolean inMerge = false;
        int brLvlMergeStart = 0;
        
        tokenlist.resetLoopIndex(); //begin top
        
        while(tokenlist.hasMoreTokens()) {
            Token token = tokenlist.getNextAfterHasMore(skips);
        	
            // The start check runs before the stop check, so the MERGE token itself is matched
            // only if it is also inside a semicolon-terminated statement.
            if (inMerge == false && token.roleStmt.isStartSQL() && token.eq(KN.MERGE)) {
                brLvlMergeStart = token.getBracketLevel();
                inMerge = true;
            }
            
            // brLvlMergeStart keeps its old value after a MERGE ends; it is only read while
            // inMerge is true.
            if (!token.roleStmt.isInSQLSemicolon() || token.getBracketLevel() < brLvlMergeStart) { //if sql ends or we are out of current bracket level we are finished
            	inMerge = false;
            }
            
            if (inMerge && token.getBracketLevel() == brLvlMergeStart) { //only tokens on the bracket level of MERGE are matched
                    rexListMerge.match(token);
            }
        }
    }

    private void parseStructureKeywords_AND_OR(Token token) {  //DO NOT MOVE METHOD INTO SPECIAL DATABASE PARSE-SECTION!!!
        // "and"/"or" is compared ignoring case; every other token is left unchanged.
        if (token.eqIgnoreCase("or", "and") == false)
            return;
        
        OptionsApi gui = tokenlist.getGui();
        // The checks are not exclusive: a token inside several structures gets each matching
        // keyword, and AND_OR_STRUCT only when on the master keyword's level, the LBB option is on
        // and the IND option is off.
        if (token.roleStruct.isInStructure(KN.WHERE)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_WHERE);
            if (token.isSameLevelAsMasterSQLKeyword() && gui.ist(Option.LBB_WHERE_AND) && !gui.ist(Option.IND_WHERE_AND))
                token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_STRUCT);
        }

        if (token.roleStruct.isInStructure(KN.HAVING)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_HAVING);
            if (token.isSameLevelAsMasterSQLKeyword() && gui.ist(Option.LBB_HAVING_AND) && !gui.ist(Option.IND_HAVING_AND))
                token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_STRUCT);
        }
        
        if (token.roleStruct.isInStructure(KN.JOIN_ON)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.JOIN_ON_ANDOR);
            
            if (token.isSameLevelAsMasterSQLKeyword() && gui.ist(Option.LBB_JOINON_AND) && !gui.ist(Option.IND_JOINON_AND))
                token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_STRUCT);
        }
        
        if (token.roleStruct.isInStructure(KN.MERGE_ON)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.MERGE_ON_ANDOR);
            
            if (token.isSameLevelAsMasterSQLKeyword() && gui.ist(Option.LBB_MERGEON_AND) && !gui.ist(Option.IND_MERGEON_AND))
                token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_STRUCT);
        }
        
        if (token.roleStruct.isInStructure(KN.MERGE_WHEN)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.MERGE_WHEN_ANDOR);
            
            if (token.isSameLevelAsMasterSQLKeyword() && gui.ist(Option.LBB_MERGEWHEN_AND) && !gui.ist(Option.IND_MERGEWHEN_AND))
                token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.AND_OR_STRUCT);
        }

    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  parsing, overridden by the database specific parsers
    //
    /////////////////////////////////////////////////////////////////////////////

    protected boolean parse(Token token, MatchRulesRegex rules, boolean sameLvlAsMasterKeyword) {
        // The bracket-level check applies only when the caller asks for it; joins call with false,
        // so they match at any level.
        if (sameLvlAsMasterKeyword && token.getBracketLevel() != token.getMasterKeywordSQL().getBracketLevel()) return false; //only tokens on the bracket level of the master keyword
        if (token.isAlso(KG.SQL_MASTER)) return false;                               //master keywords are never structure keywords
        
        boolean matched = rules.match(token);

        // USING matched by the general rule becomes MERGE_USING when the statement's master
        // keyword on the same level is MERGE; elsewhere it stays USING.
        if (matched && token.eq(KN.USING) && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.MERGE)) {
            token.key.replace(KWG, KN.USING, KWG, KN.MERGE_USING);
            matched = true;
        }
        
        // Context rules run only when no regex rule matched, so a rule in the list always wins
        // over a context meaning.
        if (!matched) matched = parser.parseContext(token);
        
        return matched;
    }
    
    protected boolean parseContext(Token token) { //keywords whose meaning depends on the surrounding statement
        // The INSERT check comes first; the MERGE check below applies when VALUES directly follows
        // MERGE_USING, ignoring brackets and comments, as in "USING (VALUES ...)".
        if (token.eqLc("values") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.INSERT)) {
            token.key.addMatchedKeyword(KWG, KN.INSERT_VALUES, 1, null, null, 1);
            return true;
        }

        if (token.eqLc("values") && token.getLastNoBracketNoComment().eq(KN.MERGE_USING)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.MERGE_VALUES, null,null,null,1);
            return true;
        }
        
        if (token.eqLc("into") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.FETCH, KN.SELECT)) {   //e.g. FETCH cur INTO :temp_name
            token.key.addMatchedKeyword(KWG, KN.SELECT_FETCH_INTO, 1, null, null, 1);  
            return true;
        }
        
        return false;
    }
    
    /**
     * Works on spans set by assign2Structure, so it must run after it. The returns make the checks
     * exclusive: an ON inside both JOIN and MERGE_USING gets only JOIN_ON.
     */
    protected static boolean parseStructureKeywords_ON_THEN(Token token) {
        if (token.eqLc("on") && token.roleStruct.isInStructure(KN.JOIN)) {
            token.key.addMatchedKeyword(KWG, KN.JOIN_ON);
            return true;
        }
        
        if (token.eqLc("on") && token.roleStruct.isInStructure(KN.MERGE_USING)) {
            token.key.addMatchedKeyword(KWG, KN.MERGE_ON);
            return true;
        }
        
        if (token.eqLc("then") && token.roleStruct.isInStructure(KN.MERGE_WHEN)) {
            token.key.addMatchedKeyword(KG.RESERVED_WORD, KN.MERGE_WHEN_THEN);
            return true;
        }
        
        return false;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //
    //  subclasses
    //
    /////////////////////////////////////////////////////////////////////////////

    protected static class Oracle extends SQLStructure {
        /**
         * The subclass constructors add to the static lists created by setGeneralMatchRules, so
         * they must only run from initParser, between that call and the sorting.
         */
        protected Oracle() {
            rexList.add("with +read +only$", KN.UNDEF,  1, null, null, null);
            rexList.add("order +siblings +by$", KN.ORDER_BY,  1, 1,0,1);   
        }
    	
        protected boolean parseContext(Token token) {
            // Base context rules are tried first and take precedence over the INSERT FIRST/ALL
            // rules.
            if (super.parseContext(token)) return true;
            
            if (token.eqLc("when") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.INSERT_FIRST, KN.INSERT_ALL)) { //INSERT FIRST/ALL
                token.key.addMatchedKeyword(KWG, KN.INSERT_WHEN, 1, null,null,1);
                return true;
            }
            
            if (token.eqLc("else") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.INSERT_FIRST, KN.INSERT_ALL)) { //INSERT FIRST/ALL
                token.key.addMatchedKeyword(KWG, KN.INSERT_ELSE, 1, 1,null,1);
                return true;
            }
            
            if (token.eqLc("into") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.INSERT_FIRST, KN.INSERT_ALL)) { //INSERT FIRST/ALL
                // INTO and VALUES of a multi-table insert carry
                // Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST, which the WHEN and ELSE rules do
                // not.
                token.key.addMatchedKeyword(KWG, KN.INSERT_INTO, 1,  null, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
                return true;
            }
            
            if (token.eqLc("values") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.INSERT_FIRST, KN.INSERT_ALL)) { //INSERT FIRST/ALL
                token.key.addMatchedKeyword(KWG, KN.INSERT_VALUES, 1,  null, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
                return true;
            }
            
            return false;
        }
    }
    
    protected static class DB2 extends SQLStructure {
        protected DB2() {
            rexList.add("for +read +only$", KN.UNDEF,  1, null, null, null);   
            rexList.add("with +ur$",        KN.UNDEF,  1, 0,0,1);   
            rexList.add("fetch +first$",    KN.UNDEF,  1, 0,null, null);   
        }
    }
    
    protected static class SQLServer extends SQLStructure {
        protected SQLServer() {
            // OUTPUT goes into the merge rules, so it is recognised only through
            // parseMergeStructureKeywords, on the MERGE bracket level.
            rexListMerge.add("output$", KN.MERGE_OUTPUT,  1, null, 1, null);   
        }
        
        protected boolean parseContext(Token token) {
            if (super.parseContext(token)) return true;
            
            // Base context rules are tried first; INTO becomes MERGE_INTO only when the same-level
            // master keyword is MERGE.
            if (token.eqLc("into") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.MERGE)) {
                token.key.addMatchedKeyword(KWG, KN.MERGE_INTO, 1, 1, null, 1);
                return true;
            }
            
            return false;
        }
    }

    protected static class Snowflake extends SQLStructure {
        protected Snowflake() {
            // Snowflake gets QUALIFY as a structure rule and the same OUTPUT and MERGE INTO
            // handling as SQL Server.
            rexList.add("qualify$",         KN.UNDEF,  1, 1,null, 1);
            rexListMerge.add("output$", KN.MERGE_OUTPUT,  1, null, 1, null);
        }
        
        protected boolean parseContext(Token token) {
            if (super.parseContext(token)) return true;
            
            if (token.eqLc("into") && token.roleStmt.isInSQLMasterKeywordSameLvl(KN.MERGE)) {
                token.key.addMatchedKeyword(KWG, KN.MERGE_INTO, 1, 1, null, 1);
                return true;
            }
            
            return false;
        }
    }

    protected static class Teradata extends SQLStructure {
        protected Teradata() {
            // These clauses are matched as UNDEF keywords in the structure list, so they take part
            // in bracket-level matching like the general rules.
            rexList.add("qualify$",         KN.UNDEF,  1, 0,0,1);
            rexList.add("sample$",          KN.UNDEF,  1, 0,0,1);   
            rexList.add("with$",            KN.UNDEF,  1, 0,0,1);   
        }
    }
    
    protected static class Informix extends SQLStructure {
        protected Informix() {
            rexList.add("order +siblings +by", KN.ORDER_BY,  1, 1,0,1);
            rexList.add("queryno@");
            // Exception joins are added to the join rules, so they are tried only when no
            // structure rule matched, and at any bracket level.
            rexListJoin.add("exception +join", KN.JOIN, 1, 0,0,1);
            rexListJoin.add("left +exception +join", KN.JOIN, 1, 0,0,1);
            rexListJoin.add("right +exception +join", KN.JOIN, 1, 0,0,1);
        }
    }
}
