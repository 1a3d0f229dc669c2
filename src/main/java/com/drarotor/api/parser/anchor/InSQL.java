package com.drarotor.api.parser.anchor;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.SQL;
import com.drarotor.api.tokens.SQLList;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.ArrayList;
import java.util.List;

/**
 * @descr    Identify the tokens that belong to a SQL statement. That is all the tokens starting at
 * 				a master SQL keyword
 *  		that end at
 * 				a) A SQL delimiter ';'
 * 				b) The token before a closing bracket ')' that surrounds the SQL statement
 *  			c) At the end of the tokenlist (the end of the file).
 *  		Note that a SQL statement can contain child sql statements.
 */
public class InSQL {
    protected static TokenList tokenlist;
    public static InSQL parser;
    protected static List<Token> sqlStack;
    
    /**
     * Must run before any parse method, since all of them read tokenlist and the instance methods
     * run on parser. ANYSQL and ORACLE both use the Oracle variant.
     */
    public static void init(TokenList tl) {
    	tokenlist = tl;
    	switch (tokenlist.getGui().getDb()) {
    	case ANYSQL: parser = new Oracle(); break;
    	case ORACLE: parser = new Oracle(); break;
    	default: parser = new InSQL(); break;
    	}
    }
    
	/**
	 * Order matters: in-SQL marks must exist before tokens get SQL objects, statement lengths
	 * before the small-SQL check, and CASE lengths before the small-CASE check.
	 */
	public static void parseInSQL() {
		parser.parseInSQLStmt();
		buildListAndAssignTokens();
		calcLengthSQL();
		determineSmallSQL();
		calcLengthCASE();
		determineSmallCASE();
	}
	
	/**
	 * This methods:
	 * 	a) assigns to each token which belongs to a SQL statement the SQL object using a stack.
	 * 	b) puts the SQL object in the SQLList
	 *     Note: the SQL objects are added in the order in which the SQL objects are found;
	 *   parent SQL objects are created before children SQL objects.
	 */
	private static void buildListAndAssignTokens() {
		SQLList sqllist = tokenlist.getSqllist();
		SQL sql;
		Token token;
		tokenlist.resetLoopIndex();
		sqlStack = new ArrayList<Token> ();
		while (tokenlist.hasMoreTokens()) {
			token = tokenlist.getNextAfterHasMore();
			// A token outside SQL gets the zero SQL and empties the stack, so statements left open
			// do not carry over into the next statement.
			if (!token.roleStmt.isInSQL()) {
				token.setSQL(tokenlist.getZero().sql0);
				if (!sqlStack.isEmpty()) 
					sqlStack.clear();
				continue;  
			}
			if (token.roleStmt.isStartSQL()) {
				sqlStack.add(token);
				sql = sqllist.addSql(token, token.roleStmt.isStartRootSQL());
				token.setSQL(sql);
			}
			if (sqlStack.isEmpty()) { 
				token.logIllegalStateException("sqlstack empty. Illegal situation");
				continue;
			}
			// Every in-SQL token belongs to the innermost open statement. A start token has just
			// been pushed, so it keeps its own SQL.
			token.setSQL(sqlStack.get(sqlStack.size()-1).getSQL());
			// The end token is assigned to the statement it closes before that statement is
			// popped.
			if (token.roleStmt.isEndSQL()) {
				sqlStack.remove(sqlStack.size()-1);
			}
		}
		tokenlist.getSqllist().finaliseSQLList();
	} 
	
	protected void parseEndSQL(Token token) {
		if (token.roleToken.isDelimiter()) {
			token.roleStmt.setEndSQL();
			return;
		}
		if (token.isLastToken()) {
			token.roleStmt.setEndSQL();
			return;
		}
		parseEndSQLTokenNext(token);
	}
	
	private void parseEndSQLTokenNext(Token token) {
		Token tokenNext = tokenlist.getNextNonEmptyNonComment(token);
		if (tokenNext.eq(")") && tokenNext.getBracket().isSurroundsSQL()) {
			token.roleStmt.setEndSQL();
			return;
		}
		if (tokenNext.eq(KG.SP_HEADER_STRUCTURE)) {
			token.roleStmt.setEndSQL();
		}
		if (tokenNext.eq(KG.SP_STMT_STARTER)) {
			token.roleStmt.setEndSQL();
			return;
		}
		
		// Safe to read only because parseEndSQL is called just while the stack is non-empty.
		Token currentMasterKeyword = sqlStack.get(sqlStack.size()-1);
		if (currentMasterKeyword.isAlso(KN.MERGE)) // after MERGE cannot stop
			return;
		
		// A new statement ends the current one, except right after "(", where it is a nested
		// subquery.
		if (tokenNext.roleStmt.isStartSQL() && !token.eq("(")) {
			token.roleStmt.setEndSQL();
			return;
		}
		if (tokenNext.roleStmt.isStartDDL()) {
			token.roleStmt.setEndSQL();
			return;
		}
		
		if (tokenNext.isAlso(KN.MERGE_WHEN, KN.MERGE_OUTPUT)) {
			// A nested statement inside a root MERGE ends before WHEN or OUTPUT. An innermost
			// MERGE already returned above.
			Token rootMasterKeyword = sqlStack.get(0);
			if (rootMasterKeyword.isAlso(KN.MERGE)) {
				token.roleStmt.setEndSQL(); 
				return;
			}
		}
		
	}
    
	/**
	 * 
	 * @descr Apply limit LB_WIDTH_SMALL_SQL: tokens of SQL statements shorter than the limit
	 * are marked as in small SQL. UNION statements are skipped.
	 */ 
    private static void determineSmallSQL() {
	  	SQL sql;
		Token token;
    	tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(Skip.IS_NOT_IN_SQL);
    		sql = token.getSQL();
			if (sql.getMasterKeyword().isAlso(KN.UNION)) {
					continue;
    		}
    		if (sql.getLength() < tokenlist.getGui().getInt(Option.LB_WIDTH_SMALL_SQL)
    		&& token.roleStmt.isInSQL()) {
    			token.roleStmt.setInSmallSQL();
    		}
    	}
    }
    
    private static void determineSmallCASE() {
    	Token token, startCASE = null, endCASE = null;
		boolean inSmallCASE = false, inCASE = false;
    	tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(Skip.IS_NOT_IN_SQL);
    		// A CASE nested inside an open CASE does not restart tracking. Only the outermost CASE
    		// up to its end token is measured and marked.
    		if (!inCASE && token.eq(KN.CASE)) {
    			inCASE = true;
    			startCASE = token;
    			endCASE = startCASE.key.getEndToken();
    			// A length of 0 means no length was recorded, and such a CASE is never small.
    			// Lengths come from calcLengthCASE.
    			if (startCASE.key.getLengthKeyStatement() > 0 && startCASE.key.getLengthKeyStatement() <= tokenlist.getGui().getInt(Option.LB_WIDTH_SMALL_CASE)) { 
    				inSmallCASE = true;
    			}
    		}
    		if (inCASE) {
    			if (inSmallCASE) {
    				token.roleStmt.setInSmallCASE();
    			}
	    		if (token == endCASE) {
	    			inCASE = false;
	    			inSmallCASE = false;
	    		}
	    	}
    	}
    }
    
	/**
     * Calculate for each SQLstatement the length 
     */
	private static void calcLengthSQL() {
		SQL sql;
		Token token;
   		tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(Skip.IS_NOT_IN_SQL);
        	sql = token.getSQL();
        	// Lengths only accumulate, so each statement is reset at its first token.
        	if (token.roleStmt.isStartSQL())     // each new sql statement starts with length 0
        		sql.setLength(0);
    		// Each token adds its length plus one separator. For example, "SELECT a FROM b" gives
    		// 7+2+5+2 = 16.
    		sql.increaseLength(token.getLengthWithoutBlanks() + 1);
     		// Child tokens carry the child SQL, so the root length includes nested statements only
     		// through this addition when the child ends. Intermediate parents do not get it.
     		if (token.roleStmt.isEndSQL() && sql.isNotRootSQL()) { 
     			token.getItsRootSql().increaseLength(sql.getLength()); 
     		}
    	}
	}

    private static void calcLengthCASE() {
    	Token token;
    	Token startCASE = null;
    	Token endCASE = null;
    	boolean inCASE = false;
    	int length = 0;
		tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(Skip.IS_NOT_IN_SQL);
    		if (!inCASE && token.eq(KN.CASE)) {
    			inCASE = true;
    			startCASE = token;
    			endCASE = startCASE.key.getEndToken();
    			length = 0;
    		}
    		if (inCASE) length += token.getLengthWithoutBlanks() + 1;
    		if (inCASE && token == endCASE) {
    			inCASE = false;
    			startCASE.key.setLengthKeyStatement(length);
    		}
    	}
    }
    
	/**
     * 
     * @descr Marks the end token of each SQL statement, using a stack of the open statements.
     */
    public static void parseEndSQL(Skip... skipValues) {
    	Token token;
    	sqlStack = new ArrayList<Token> ();
    	tokenlist.resetLoopIndex();
    	while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(skipValues);
    		if (token.roleStmt.isStartSQL()) {
    			sqlStack.add(token);
    		}
    		if (!sqlStack.isEmpty()) {
				parser.parseEndSQL(token);
	    		if (token.roleStmt.isEndSQL()) {
	    			sqlStack.remove(sqlStack.size()-1);
	    		}
    		}
    	}
    }
    
    /**
     * Marks all tokens from a SQL start up to a delimiter, the last token or a closing bracket
     * at or below the starting bracket level.
     */
	public static void parseInSQLSemicolon(Skip... skipValues) {
		boolean inSQLSemicolon = false;
		Token token;
		int brLvlStart = 0;
		tokenlist.resetLoopIndex();
    	while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(skipValues);
    		if (token.roleStmt.isStartSQL()) {
    			// Only the first start sets the level. Nested starts keep the outer level, so only
    			// a bracket closing at that level or lower ends the span.
    			if (!inSQLSemicolon) 
    				brLvlStart = token.getBracketLevel(); 
    			inSQLSemicolon = true;
    		}
    		if (inSQLSemicolon) {
	    		token.roleStmt.setInSQLSemicolon();
	    		if (token.roleToken.isDelimiter() || token.isLastToken()) {
    				inSQLSemicolon = false;
	    		}
	    		if (token.eq(")") && token.getBracketLevel() <= brLvlStart) {
    				inSQLSemicolon = false;
	    		}
    		}
    	}
	}

	private void parseInSQLStmt() {
		Token token, tokenLast;
		tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
        	token = tokenlist.getNextAfterHasMore();
        	// Other tokens inherit in-SQL from the previous non-empty token, unless that token
        	// ended a root statement.
        	if (token.roleStmt.isStartSQL() || token.roleStmt.isEndSQL()) 
        		continue;
    		tokenLast = token.getLastNonEmpty();
    		if (!tokenLast.roleStmt.isEndRootSQL() && tokenLast.roleStmt.isInSQL())
    			token.roleStmt.setInSQL();
    	}
	}

    public static void parseStartEndRootSQL(Skip... skipValues) {
    	sqlStack = new ArrayList<Token>();
		Token token;
    	tokenlist.resetLoopIndex();
    	while (tokenlist.hasMoreTokens()) {
    		token = tokenlist.getNextAfterHasMore(skipValues);
    		if (token.roleStmt.isStartSQL()) {
    			parseStartRootSQL(token, sqlStack);
    		}
    		if (token.roleStmt.isEndSQL()) {
    			parser.parseEndRootSQL(token);
    		}
    	}
    }

    /**
     * 
     * @descr Mark every token being a master SQL keyword as start of a SQL statement.
     */
    public static void parseStartSQL(Skip... skipValues) {
    	Token token;
		tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
			token = tokenlist.getNextAfterHasMore(skipValues);
			if (token.isAlso(KG.SQL_MASTER)) 
				token.roleStmt.setStartSQL();
		}
    }

    /**
     * Pop first. If the stack is then empty, the outermost statement has ended. A delimiter or the
     * last token ends the root even with nested statements still open.
     */
    protected void parseEndRootSQL(Token token) {
		if (!sqlStack.isEmpty())
			sqlStack.remove(sqlStack.size()-1);
		if (sqlStack.isEmpty()) {
			token.roleStmt.setEndRootSQL(sqlStack);
			return;
		}
		if (token.isLastToken()) {
			token.roleStmt.setEndRootSQL(sqlStack);
			sqlStack.clear();
			return;
		}
		if (token.roleToken.isDelimiter()) {
			token.roleStmt.setEndRootSQL(sqlStack);
			sqlStack.clear();
			return;
		}
    }
    
    private static void parseStartRootSQL(Token token, List<Token> sqlStack) {
        sqlStack.add(token);
    	// Only a start pushed onto an empty stack is a root.
    	if (sqlStack.size() == 1) {
    		token.roleStmt.setStartRootSQL();
    	}
    }
    
    
	public static class Oracle extends InSQL {

	    
	    @Override
		protected void parseEndRootSQL(Token token) {
			// The Oracle check runs only when the base rules did not end the root.
			super.parseEndRootSQL(token);
			if (token.roleStmt.isEndRootSQL())
				return;
			// "run" or "/" on a new line at bracket level zero ends the root sql
		    Token tokenNextNoComment = tokenlist.getNextNoComment(token);
		    if (tokenNextNoComment.eqLc("run", "/")
		    &&  tokenNextNoComment.getBracket() == tokenlist.getZero().b0
		    &&  tokenNextNoComment.inp.getNbrOfLinebreaks() > 0) {
				token.getSQL().setEndToken(token);
				token.roleStmt.setEndRootSQL(sqlStack);
				sqlStack.clear();
		    }
		}
	}

}
