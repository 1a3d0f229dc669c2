/*
 * Builds a per-database list of regex rules that recognise the header keywords of procedures,
 * functions, types and packages, then tags matching tokens at bracket level 0. initParser must run
 * first: it stores the token list in static state and rebuilds the rules only when the database
 * option changes. The subclass picked in the switch adds its rules to the shared static rexList
 * from its constructor. parse walks the token list and matches each top-level token.
 * applyRegexActionsDefault then sets default line breaks and indent on a header token.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;

/**
 * head of Procedure 
 */
public class SPHeader {
	// regex rules
	protected static final KG   KWG = KG.SP_HEADER;
	/**
	 * Shared by all subclasses; the constructor chosen in initParser fills it, so it holds the
	 * rules of one database at a time.
	 */
	protected static MatchRulesRegex rexList;
	
	// members
	protected static TokenList tokenlist;
	/**
	 * Holds the subclass chosen for the current database; its constructor's only effect is to add
	 * rules, and getParser hands it out.
	 */
	private static SPHeader parser;
	/**
	 * The database the rules were last built for; initParser skips the rebuild while the option
	 * still reports this database.
	 */
	private static DB saveCurrentDB = null;
  
	/**
	 * handler a new sql-statement
	 * 
	 * @param tl a tokenlist reference
	 */
	public static void initParser(final TokenList tl) {
    // Stored before the early return so that parse and applyRegexActionsDefault work on the new
    // list even when the rules are reused.
    tokenlist = tl;
    OptionsApi gui = tokenlist.getGui();
    if ( gui.ist(saveCurrentDB) ) {                       // * do nothing, parser already compiled for correct db
    	return;
    }
    saveCurrentDB = gui.getDb();				 					  // * compile new parser for current db
    // Must be created before the switch because each subclass constructor adds its rules to this
    // new list, so no rule of an earlier database remains.
    rexList = new MatchRulesRegex(KWG);                           // procedure specific keys

  	// ANYSQL shares the Oracle rules, and AZURE and SNOWFLAKE share the SQLServer rules; any
  	// database not listed gets the base class, which adds no rules.
  	switch ( saveCurrentDB ) {
    	case ANYSQL:
    	case ORACLE:
  			parser = new SPHeader.Oracle();
  			break;
  	  case AZURE:
	    case SNOWFLAKE:
    	case SQLSERVER:
  			parser = new SPHeader.SQLServer();
  			break;
  		case DB2:
  			parser = new SPHeader.DB2();
  			break;            
		  case INFORMIX:
  			parser = new SPHeader.Informix();
  			break;
		  case HSQLDB:
  			parser = new SPHeader.HyperSQL();
  			break;
		  case MYSQL:
  			parser = new SPHeader.MySQL();
  			break;
		  case SYBASE:
  			parser = new SPHeader.Sybase();
  			break;
  		default:
  			parser = new SPHeader();
  	}
  	// Sorted after all rules are added, so the constructors' order only breaks ties:
  	// Collections.sort is stable and otherwise uses the rule type's natural order.
  	Collections.sort(rexList.getRegexList());
	}

	/**
	 * default line break and indent settings for a procedure header token
	 * 
	 * @param token the header token
	 */
	public static void applyRegexActionsDefault(final Token token) {
	  
		// line breaks for the header, two if option SP_LBB_HEADER is set
		MatchAction action = token.key.getKeywordMatchActions(SPHeader.KWG);
	  // A line-break count is set only when the matched rule gives none; with SP_LBB_HEADER on the
	  // header gets 2 line breaks, otherwise 1.
	  if ( action == null || action.getLbB() == null ) {	
			OptionsApi gui = token.getTokenlist().getGui();
			token.lbr.setNbrOfLinebreaks(gui.ist(Option.SP_LBB_HEADER) ? 2 : 1, null);
		}

		// Uses the static tokenlist, not the token's own list, so initParser must have run for the
		// same list before this call.
		token.ind.alignAndLock(tokenlist.getZero().t0, 0, 0);
	  // The first continuation level of indent is used only when the matched rule carries no
	  // indent-after value.
	  if ( action == null || action.getIndA() == null ) {			// no indent action
			token.ind.setIndent(null, 1); 					// first level continuations indent
	  }
	}
	
	/**
	 * parse tokens
	 * 
	 * @param skipValues optional skip values like comments
	 */
	public static void parse(Skip ... skipValues) {	  
    // The loop index is reset so every call walks the list from its first token.
    tokenlist.resetLoopIndex();
    while ( tokenlist.hasMoreTokens() ) {
    	// The skip values are passed through, so tokens of those kinds, such as comments, never
    	// reach the matcher.
    	Token token = tokenlist.getNextAfterHasMore(skipValues);
    	parse(token);
		}
	}

	/**
	 * parse tokens
	 * 
	 * @param token the token
	 */
	private static void parse(Token token) {
		
		// Only tokens outside all brackets can start a header; anything inside a parameter list is
		// left alone.
		if ( token.getBracketLevel() > 0 ) {
			return;
		}
		
		// The boolean result is not used here.
		rexList.match(token);
	}
	
  /**
	 * handle Oracle specific keywords
	 */
	protected static class Oracle extends SPHeader {
	
	  /**
	   * set oracle specific rules in global regex list
	   */
		protected Oracle() {
			String rex = "member +procedure$";                rexList.add(rex, KG.RESERVED_WORD, KN.UNDEF, 1, null, null, null);
			rex = "member +function$";                        rexList.add(rex, KG.RESERVED_WORD, KN.UNDEF, 1, null, null, null);
			// The name is matched as \S+ and blanks may repeat, so "create  procedure p1" matches
			// the same as "create procedure p1".
			rex = "create +(proc|procedure) +\\S+";			    rexList.add(rex, KN.CREATE_PROCEDURE, 1, 1, null, 1, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			// Tried alongside the shorter create rule; "create or replace procedure p1" fits only
			// this one, since the shorter rule needs "create" directly followed by proc or
			// procedure.
			rex = "create +or +replace +(proc|procedure) +\\S+";
																							rexList.add(rex, KN.CREATE_PROCEDURE, 1, 1, null, 1, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			rex = "alter +(proc|procedure) +\\S+";			    rexList.add(rex, KN.ALTER_PROCEDURE, 1, 1, null, 1, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			rex = "create +function +\\S+";                   rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +or +replace +function +\\S+";			rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "alter +(func|function) +\\S+";             rexList.add(rex, KN.ALTER_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +type +\\S+";                       rexList.add(rex, KN.CREATE_TYPE, 1, 1, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +or +replace +type +\\S+";	        rexList.add(rex, KN.CREATE_TYPE, 1, 1, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
		  rex = "create +package +\\S+";                          rexList.add(rex, KN.CREATE_PACKAGE, 1, 0, -1, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
		  rex = "create +package +body +\\S+";                    rexList.add(rex, KN.CREATE_PACKAGE, 1, 0, -1, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
		  rex = "create +or +replace +package +\\S+";             rexList.add(rex, KN.CREATE_PACKAGE, 1, 0, -1, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
		  rex = "create +or +replace +package +(body +)?\\S+";                    rexList.add(rex, KN.CREATE_PACKAGE, 1, 0, -1, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			// Matches a procedure header written without CREATE, such as "procedure p1", and tags
			// it PROCEDURE_HEADER rather than CREATE_PROCEDURE.
			rex = "(proc|procedure) +\\S+";			              rexList.add(rex, KN.PROCEDURE_HEADER, 1, 1, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "function +\\S+";			                      rexList.add(rex, KN.FUNCTION_HEADER, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +(or +replace +)?package +\\S+";         rexList.add(rex, KN.CREATE_PACKAGE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
	  }

	}
	
  /**
	 * handle DB2 specific keywords
	 */
	protected static class DB2 extends SPHeader {
		/**
		 * DB2 rules take no extra numeric arguments, except the record type rule at the end.
		 */
		protected DB2() {
			String rex = "alter +procedure +\\S+";                rexList.add(rex, KN.ALTER_PROCEDURE); 
			rex = "alter +(func|function) +\\S+";                 rexList.add(rex, KN.ALTER_FUNCTION);
			rex = "create +(or +replace +)?procedure +\\S+";      rexList.add(rex, KN.CREATE_PROCEDURE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			rex = "create +(or +replace +)?type +\\S+";       rexList.add(rex, KN.CREATE_TYPE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			rex = "create +(or +replace +)?function +\\S+";       rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
		  rex = "create +(or +replace +)?package +\\S+";            rexList.add(rex, KN.CREATE_PACKAGE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			// Drop statements are matched with KN.UNDEF, so they are recognised without a specific
			// keyword name.
			rex = "drop +procedure +\\S+";                        rexList.add(rex, KN.UNDEF); 
			rex = "drop +(func|function) +\\S+";                  rexList.add(rex, KN.UNDEF); 
			// Matches a local record declaration such as "type t is record", followed by its
			// bracketed field list.
			rex = "type +\\S+ +is +record";                       rexList.add(rex, KN.TYPE, 1, 1, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
	  }

	}
	
  /**
	 * handle HyperSQL specific keywords
	 */
	protected static class HyperSQL extends SPHeader {
	
		/**
		 * Only create procedure and create function are recognised for HyperSQL.
		 */
		protected HyperSQL() {
		  String regex = "create +procedure +\\S+"; 
		                                   rexList.add(regex, KN.CREATE_PROCEDURE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
		  regex = "create +function +\\S+";
		                                   rexList.add(regex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
    }
	}
	
	
  /**
	 * handle SQLServer specific keywords
	 */
	protected static class SQLServer extends SPHeader {
	
		/**
		 * Besides plain CREATE, SQLServer rules accept "create or alter" for procedures and
		 * functions.
		 */
		protected SQLServer() {
			String rex = "create +(proc|procedure) +\\S+";                        rexList.add(rex, KN.CREATE_PROCEDURE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +or +alter +(proc|procedure) +\\S+";                     rexList.add(rex, KN.CREATE_PROCEDURE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			// The first numeric slot is passed as null here, unlike the Oracle alter rule, which
			// passes 1.
			rex = "alter +(proc|procedure) +\\S+";         rexList.add(rex, KN.ALTER_PROCEDURE, null, 1, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +(func|function) +\\S+";                                 rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "create +or +alter +(func|function) +\\S+";                      rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "alter +(func|function) +\\S+";          rexList.add(rex, KN.ALTER_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			// Only drop function is recognised; there is no drop procedure rule for SQLServer.
			rex = "drop +(func|function) +\\S+";                                   rexList.add(rex, KN.UNDEF); 
  	}
	}

  /**
	 * handle Sybase specific keywords
	 */
	protected static class Sybase extends SPHeader {
	  /**
	   * constructor, sets specific regex rules
	   */
		protected Sybase() {
			// Sybase rules give no action, so the next bracket is not marked as a parameter list;
			// create trigger is handled here as a header too.
			String rex = "create +(or +replace +)?(proc|procedure) +\\S+"; 
																	  rexList.add(rex, KN.CREATE_PROCEDURE);
			rex = "create +trigger +\\S+";                          rexList.add(rex, KN.CREATE_TRIGGER);
		}
	}
	
  /**
	 * handle MySQL specific keywords
	 */
	protected static class MySQL extends SPHeader {
	
		protected MySQL() {
			String rex = "alter +procedure +\\S+";                rexList.add(rex, KN.ALTER_PROCEDURE); 
			rex = "alter +function +\\S+";                        rexList.add(rex, KN.ALTER_FUNCTION);
			rex = "create +(or +replace +)?procedure +\\S+";               rexList.add(rex, KN.CREATE_PROCEDURE); 
			rex = "create +(or +replace +)?package +(body +)?\\S+";        rexList.add(rex, KN.CREATE_PACKAGE); 
			// The optional group takes in an empty pair of brackets, so "create function f ()"
			// matches with "()" as part of the header.
			rex = "create +(or +replace +)?function +\\S+( *\\( *\\))?";   rexList.add(rex, KN.CREATE_FUNCTION); 
			rex = "drop +procedure +\\S+";                  rexList.add(rex, KN.UNDEF); 
			rex = "drop +function +\\S+";                   rexList.add(rex, KN.UNDEF); 
	  }

	}
	
	/**
	 * handle Informix specific keywords
	 */
	protected static class Informix extends SPHeader {
	
		protected Informix() {
			String rex = "alter +procedure +\\S+";                rexList.add(rex, KN.ALTER_PROCEDURE); 
			rex = "alter +(func|function) +\\S+";                 rexList.add(rex, KN.ALTER_FUNCTION);
			// Both "dba" and "if not exists" are optional, so "create dba procedure if not exists
			// p" and "create procedure p" both match.
			rex = "create +(or +replace +)?(dba +)?procedure +(if +not +exists +)?\\S+"; rexList.add(rex, KN.CREATE_PROCEDURE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
			// A type is recognised only when followed by "as object", such as "create type t as
			// object".
			rex = "create +(or +replace +)?type +\\S+ +as +object";    rexList.add(rex, KN.CREATE_TYPE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
		  rex = "create +(or +replace +)?function +\\S+";       rexList.add(rex, KN.CREATE_FUNCTION, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
		  rex = "create +(or +replace +)?package +\\S+";            rexList.add(rex, KN.CREATE_PACKAGE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rex = "drop +procedure +\\S+";                        rexList.add(rex, KN.UNDEF); 
			rex = "drop +(func|function) +\\S+";                  rexList.add(rex, KN.UNDEF); 
			rex = "type +\\S+ +is +record";                       rexList.add(rex, KN.TYPE, Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST); 
	  }

	}
	
	/**
	 * get parser
	 * 
	 * @return the current parser to invoke the parse method
	 */
	public static SPHeader getParser() {
		// Stays null until initParser has run at least once.
		return parser;
	}
}
