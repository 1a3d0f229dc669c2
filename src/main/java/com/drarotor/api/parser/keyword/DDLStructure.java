package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;
import java.util.List;

/**
 * parser for common (DDL) table/view/index etc key words
 */
public class DDLStructure {
	// regex rules
	protected static final KG   KWG = KG.DDL_STRUCTURE;
	protected static MatchRulesRegex rexList;
	protected static MatchRulesRegex rexListCreate;
	
	// members
	protected static TokenList tokenlist;
	protected static DDLStructure parser;
	protected static List<Token> structStack;
	protected static Token token;
	
	// status
	protected static DB saveCurrentDB = null;
	protected static boolean beginFound = false;
	protected static boolean asFound = false;
	protected static boolean cursor_IS_Found = false;
  
	/**
	 * handle start settings
	 * @param tokens the token list
	 */
	public static void initParser(final TokenList tokens) {
    tokenlist = tokens;
    OptionsApi gui = tokenlist.getGui();
    
    // keywords from the create keyword option, rebuilt on every call
    setGuiMatchRules(gui);
    // When the db is unchanged, rexList and parser from the earlier call are kept. Only the create
    // keyword rules above are rebuilt.
    if ( gui.ist(saveCurrentDB) ) {                       // * do nothing, parser already compiled for correct db
    	return;
    }
    saveCurrentDB = gui.getDb();				 					  // * compile new parser for current db

    // other DDLStructure keywords, sub parsers
  	setGeneralMatchRules();                               // keys for all DDL statements
  	
  	// A fresh rexList is created before the db specific object is built, because the Oracle,
  	// SQLServer and Teradata constructors append their rules to this shared static list. Building
  	// the parser first would lose those rules.
  	switch ( saveCurrentDB ) {
  	  case ANYSQL:
    	case ORACLE:
  			parser = new DDLStructure.Oracle();							 // db specific object, contains db specific key words 
  			break;
  		case AZURE:
		  case SNOWFLAKE:
    	case SQLSERVER:
  			parser = new DDLStructure.SQLServer();					 // db specific object, contains db specific key words 
  			break;
  		case TERADATA:
  			parser = new DDLStructure.Teradata();					   // db specific object, contains db specific key words 
  			break;
  		default:
  			parser = new DDLStructure();												 // other DBs, general keywords	
  	}
  	
  	// Sorting has to follow the constructor, so that db specific rules are ordered together with
  	// the general ones.
  	Collections.sort(rexList.getRegexList());
  }
  
	/**
	 * set general (over all db) rules
	 */
	static protected void setGeneralMatchRules() {
    rexList = new MatchRulesRegex(KWG);
    String regexString = "as$";                      rexList.addStructRegex(regexString, KN.AS);
    regexString = "is$";                             rexList.addStructRegex(regexString, KN.IS);
    regexString = ";$";                              rexList.addStructRegex(regexString, KN.SEMICOLON);
    regexString = "on$";                             rexList.addStructRegex(regexString, KN.ON);
    regexString = "referencing +new$";               rexList.addStructRegex(regexString, KN.REFERENCING);
    regexString = "referencing +old$";               rexList.addStructRegex(regexString, KN.REFERENCING);
    regexString = "for +(insert|update|delete)$";    rexList.addStructRegex(regexString, KN.FOR_INSERT_UPDATE_DELETE);
    regexString = "instead +of +(insert|update|delete)$";    rexList.addStructRegex(regexString, KN.FOR_INSERT_UPDATE_DELETE);
    regexString = "no +cascade +before +(insert|update|delete)$"; rexList.addStructRegex(regexString, KN.FOR_INSERT_UPDATE_DELETE);
    regexString = "before +(insert|update|delete)$";             rexList.addStructRegex(regexString, KN.FOR_INSERT_UPDATE_DELETE);
    regexString = "after +(insert|update|delete)$";              rexList.addStructRegex(regexString, KN.FOR_INSERT_UPDATE_DELETE);
    regexString = "for +each +row$";                 rexList.addStructRegex(regexString, KN.FOR_EACH_ROW);
    regexString = "for +each +statement$";           rexList.addStructRegex(regexString, KN.FOR_EACH_ROW);
	}
  
	/**
	 * setGuiMatchRules match rules from the create keyword option
	 * @param gui the option api
	 */
	static protected void setGuiMatchRules(final OptionsApi gui) {
		rexListCreate = new MatchRulesRegex(KWG);
		// option value holds the keywords separated by ##
		String rexCreate = gui.get(Option.MY_CREATEKEYWORDLIST).toLowerCase();
		// Empty entries from leading, trailing or doubled "##" are skipped below. For example
		// "a####b" gives "a", "", "b".
		String[] regexes = rexCreate.split("##");
	  for ( String regex : regexes ) {
	  	if ( ! regex.equals("") ) {
	  		// A run of blanks matches one or more blanks, and the trailing $ anchors each keyword at
	  		// the end, like the general rules.
	  		rexListCreate.addStructRegex(regex.replaceAll(" +" , " \\+") + "$", KN.UNDEF);
	  	}
	  }
	  Collections.sort(rexListCreate.getRegexList());
	}

	/**
	 * @return the current structure token in stack
	 */
	public Token getCurrentStack() {
		// Precondition: parse has set structStack and it is not empty. For an empty list get(-1)
		// throws IndexOutOfBoundsException.
		return( structStack.get(structStack.size()-1) );
	}
  
	/**
	 * handle common DDL keywords like CREATE TABLE etc
	 * @param stack of statement dependent qualifiers
	 * @param tok the current token
	 */
	public void parse(final List<Token> stack, final Token tok) {
		// Kept in static fields, so all parser objects share one stack and token, and calls must
		// not overlap.
		structStack = stack;
		token = tok;
		// Only tokens in the DDL part are handled. Tokens also in the SQL part are left to other
		// parsers.
		if ( ! token.roleStmt.isInDDL() || token.roleStmt.isInSQL() ) {
			return;
		}

		boolean matched = rexList.match(token);
		// Short circuit: getCurrentStack, which needs a non-empty stack, runs only if no general
		// rule matched. The create keyword list applies only under CREATE TABLE or CREATE INDEX.
		if ( ! matched && getCurrentStack().isAlso(KN.CREATE_TABLE, KN.CREATE_INDEX) ) {
			if ( rexListCreate.match(token) ) {
				token.key.addMatchedKeyword(KWG, KN.UNDEF, MatchAction.ma_1_n_n_n);
				// A deeper bracket level than the statement head means the token is inside a
				// bracket. It is aligned with the first non-empty token after the opening bracket;
				// otherwise it is aligned with the head itself.
				if ( token.getBracketLevel() > getCurrentStack().getBracketLevel() ) { // inside (..)
					Token t = token.getBracket().getStartToken().getNextNonEmpty(); 
				  token.key.setAlignToken(t); 
					token.key.setAlignIncrement(0);
				} 
				else {
					token.key.setAlignToken(getCurrentStack()); 
					token.key.setAlignIncrement(0); // align token
				}
				// A create keyword match skips checkDDLStructure entirely.
				return;
			}
		}
		
		checkDDLStructure();
	}  
  
	/**
	 * check the current token against the currently active DDL statement in the stack
	 */
	protected void checkDDLStructure() {
    if ( token.isAlso(KG.DDL_MASTER) ) {
    	// Every DDL master opens a new stack level and starts a fresh AS search.
    	structStack.add(token);                                       		// add DDL master
    	asFound = false;            
    	return;
    }
    // A semicolon closes the DDL master only at the master's own bracket level. A semicolon inside
    // brackets does not.
    if ( getCurrentStack().isAlso(KG.DDL_MASTER) && token.getBracketLevel() == getCurrentStack().getBracketLevel() ) {
    	if ( Structure.checkEnd(KWG, KN.SEMICOLON) )  // ; on the level of the DDL master
    		return;
    }
    // There is no return here, so a trigger still falls through to the view check.
    if ( getCurrentStack().isAlso(KN.CREATE_TRIGGER) ) {
    	Structure.checkIn(KWG, KN.FOR_EACH_ROW, MatchAction.ma_1_n_n_n, 0);
    	Structure.checkIn(KWG, KN.REFERENCING, MatchAction.ma_1_n_n_n, 0);
    	Structure.checkIn(KWG, KN.ON, MatchAction.ma_1_n_n_n, 0);    
    	Structure.checkIn(KWG, KN.FOR_INSERT_UPDATE_DELETE, MatchAction.ma_1_n_n_n, 0);
    }
    if ( getCurrentStack().isAlso(KN.CREATE_ALTER_VIEW) ) {
    	// The ternary skips checkIn once AS was seen. asFound is static and is reset only when a
    	// new DDL master is pushed, and the Oracle CURSOR check for IS shares the same flag.
    	asFound = asFound ? true : Structure.checkIn(KWG, KN.AS, MatchAction.ma_1_1_n_n, 0);
    	// This return ends only the base method. Subclasses call super first and still run their
    	// own checks afterwards.
    	return;
    }
  }    	

  /**
	 * handle SQLServer specific keywords
	 */
	protected final static class SQLServer extends DDLStructure {
		/**
		 * constructor, sets specific rules
		 */
		public SQLServer() {
		  // Appended to the shared rexList. Unlike the general rules, these have no trailing $.
		  String regex = "primary +index"; rexList.addStructRegex(regex, KN.PRIMARY_INDEX);           // primary index
		  regex = "with +no +data";        rexList.addStructRegex(regex, KN.WITH_NO_DATA);
		}
		  
	  /**
	   * additional checks for CREATE TABLE
	   */
		@Override
		protected void checkDDLStructure() {
	    // super runs first, so the master push and semicolon end are handled before the CREATE
	    // TABLE check.
	    super.checkDDLStructure();

	    if ( getCurrentStack().isAlso(KN.CREATE_TABLE) ) {
		    Structure.checkIn(KWG, KN.WITH_NO_DATA, MatchAction.ma_1_n_n_n, 0); 
		    return;
	    }    
		}
	}

  /**
	 * handle Teradata specific keywords
	 */
	protected final static class Teradata extends DDLStructure {
		/**
		 * constructor, sets specific rules
		 */
		public Teradata() {
		  String regex = "primary +index"; rexList.addStructRegex(regex, KN.PRIMARY_INDEX);           // primary index
		  regex = "with +no +data";        rexList.addStructRegex(regex, KN.WITH_NO_DATA);
		}
		  
	  /**
	   * additional checks for CREATE TABLE
	   */
		@Override
		protected void checkDDLStructure() {
	    super.checkDDLStructure();

	    if ( getCurrentStack().isAlso(KN.CREATE_TABLE) ) {
		    Structure.checkIn(KWG, KN.WITH_NO_DATA, MatchAction.ma_1_n_n_n, 0); 
		    Structure.checkIn(KWG, KN.PRIMARY_INDEX, MatchAction.ma_1_n_n_n, 0);
		    return;
	    }    
		}
	}
	
  /**
	 * handle Oracle specific keywords like trigger and constraint
	 */
	protected static class Oracle extends DDLStructure {
	
	  /**
	   * set oracle specific rules in global regex list
	   */
		protected Oracle() {
	    String regexString = "add +constraint +\\S+";   rexList.addStructRegex(regexString, KN.ADD_CONSTRAINT);
			regexString = "enable +constraint +\\S+";       rexList.addStructRegex(regexString, KN.ADD_CONSTRAINT);
			regexString = "disable +constraint +\\S+";      rexList.addStructRegex(regexString, KN.ADD_CONSTRAINT);

	    regexString = "on$";                            rexList.addStructRegex(regexString, KN.ON);
	    regexString = "return$";                        rexList.addStructRegex(regexString, KN.RETURN); // single

	    // Rules exist only for one, two or three events joined by OR. Each one ends with the table
	    // name after ON.
	    regexString = "after +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.AFTER_TRIGGER); 
	    regexString = "after +(update|insert|delete) +OR +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.AFTER_TRIGGER); 
	    regexString = "after +(update|insert|delete) +OR +(update|insert|delete) +OR +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.AFTER_TRIGGER); 
	    regexString = "before +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.BEFORE_TRIGGER);
	    regexString = "before +(update|insert|delete) +OR +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.BEFORE_TRIGGER);
	    regexString = "before +(update|insert|delete) +OR +(update|insert|delete) +OR +(update|insert|delete) +on +\\S+";
													                        rexList.addStructRegex(regexString, KN.BEFORE_TRIGGER);
	  }

	  /**
		 * additional checks for ALTER TABLE, CREATE TRIGGER, CREATE INDEX and CURSOR
		 */
		@Override
		protected void checkDDLStructure() {
  		super.checkDDLStructure();
		
	    if ( getCurrentStack().isAlso(KN.ALTER_TABLE) ) {
	    	// ALTER TABLE returns here, so the trigger, index and cursor branches never run for
	    	// it.
	    	Structure.checkIn(KWG, KN.ADD_CONSTRAINT, new MatchAction(1, null, null, null, Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST), 1); 
	    	return;
	    }      
	    else if ( getCurrentStack().isAlso(KN.CREATE_TRIGGER) ) {
    		Structure.checkIn(KWG, KN.BEFORE_TRIGGER, MatchAction.ma_1_n_n_n, 1);   		
    		Structure.checkIn(KWG, KN.AFTER_TRIGGER, MatchAction.ma_1_n_n_n, 1);   		
	    }
	    else if ( getCurrentStack().isAlso(KN.CREATE_INDEX) ) {
				Structure.checkIn(KWG, KN.ON, MatchAction.ma_1_n_n_n, 0); 
				return;
	    }
	    else if ( getCurrentStack().isAlso(KN.CURSOR) ) {
	    	 // The IS check stops once asFound is set. RETURN is checked on every cursor token.
	    	 asFound = asFound ? true : Structure.checkIn(KWG, KN.IS, MatchAction.ma_n_1_n_1, 0);
	    	 Structure.checkIn(KWG, KN.RETURN, MatchAction.ma_1_n_n_n, 0); 
	    }  	    	  
	  }
	}
}
