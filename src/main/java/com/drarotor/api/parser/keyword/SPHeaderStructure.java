/*
 * Classifies stored-procedure header tokens for the selected database dialect and tracks their
 * nesting on a stack supplied by the caller. initParser must run first: it stores the token list,
 * builds the shared rule list from four general patterns, lets the constructor of the chosen
 * parser append its own patterns, then sorts the list. Each parse call records the stack, its top
 * entry and the token in static fields, matches the token, then runs the header check and the
 * anonymous-block check, which subclasses override. All state is static, so every instance shares
 * one rule list, one stack view and the AS/BEGIN flags.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Bereich für Stored Procedures
 * </p>
 *
 */
public class SPHeaderStructure {
	
	protected final static KG KWG = KG.SP_HEADER_STRUCTURE;
	/**
	 * Shared rule list, replaced on each rebuild so patterns from an earlier dialect do not carry
	 * over.
	 */
	protected static MatchRulesRegex rexList;
	protected static TokenList tokenlist;
	protected static SPHeaderStructure parser;
	protected static List<Token> structStack;
	protected static Token currentStackToken;
	protected static Token token;
	/**
	 * Dialect the rules were last built for; null until the first rebuild.
	 */
	protected static DB saveCurrentDB = null;
	/**
	 * Once set, further BEGIN matches are not passed to checkIn for the current header; cleared
	 * when a new header is pushed.
	 */
	protected static boolean beginFound;
	protected static boolean asFound;

	public static void initParser(TokenList tl) {
		tokenlist = tl;
		OptionsApi gui = tokenlist.getGui();
		// Returns early when gui.ist holds for the saved dialect, keeping the existing parser and
		// rules.
		if (gui.ist(saveCurrentDB)) return;
		saveCurrentDB = gui.getDb();
		// Must precede the constructor calls below, because each dialect constructor appends to
		// the rexList created here.
		setGeneralMatchRules();
		// ANYSQL shares the Oracle rules; AZURE and SNOWFLAKE share the SQL Server rules; any
		// other dialect gets only the general rules and no dialect checks.
		switch (saveCurrentDB) {
		case ANYSQL: parser = new Oracle(); break;
		case AZURE: parser = new SQLServer(); break;
		case ORACLE: parser = new Oracle(); break;
		case HSQLDB: parser = new HyperSQL(); break;
		case INFORMIX: parser = new Informix(); break;
		case SNOWFLAKE: parser = new SQLServer(); break;
		case SQLSERVER: parser = new SQLServer(); break;
		default: parser = new SPHeaderStructure();
		}
		// Sorted after the dialect patterns are added, so the ordering covers the full list.
		Collections.sort(rexList.getRegexList());
	}

	protected static void setGeneralMatchRules() {
		rexList = new MatchRulesRegex(KWG);
		// IS and AS map to the same kind, so the header checks treat them alike.
		rexList.addStructRegex("is$",             KN.AS);
		rexList.addStructRegex("as$",             KN.AS);
		rexList.addStructRegex("begin$",          KN.BEGIN);
		rexList.addStructRegex("end$",            KN.END);
	}

	public void parse(List<Token> stack, Token t) {
		structStack = stack;
		// The top of the stack is read before the header check may push the token, so a header
		// pushed in this call becomes the current entry only on the next call.
		currentStackToken = structStack.get(structStack.size()-1);
		token = t;
		// Classification must come before the checks, which test the token's kinds.
		rexList.match(token);
		checkSPHeaderStructure();
		checkAnonymousStructure();
	}

	/**
	 * The base dialect handles no anonymous blocks; Oracle overrides this.
	 */
	protected void checkAnonymousStructure() {
		return;
	}

	/**
	 * <p>
	 * Pushes a stored procedure header token onto the structure stack and
	 * resets the AS/BEGIN flags.
	 * </p>
	 */
	protected void checkSPHeaderStructure() {
		if(token.isAlso(KG.SP_HEADER)) {
			structStack.add(token);
			asFound = false;
			beginFound = false;
		}
	}
	
	protected final static class HyperSQL extends SPHeaderStructure {
		protected HyperSQL() {
			rexList.addStructRegex("language",                KN.LANGUAGE);
			rexList.addStructRegex("specific",                KN.SPECIFIC);
			rexList.addStructRegex("external +name",          KN.EXTERNAL_NAME);
			rexList.addStructRegex("modifies +sql +data$",    KN.MODIFIES_SQL_DATA);
			rexList.addStructRegex("no +sql$",                KN.NO_SQL);
		}

		@Override
		protected void checkSPHeaderStructure() {
			super.checkSPHeaderStructure();
			// HyperSQL only checks in clause keywords and calls no checkEnd for either header
			// kind.
			if (currentStackToken.isAlso(KN.CREATE_PROCEDURE)) {
				Structure.checkIn(KWG, KN.MODIFIES_SQL_DATA, MatchAction.ma_1_1_n_n, 1);
				Structure.checkIn(KWG, KN.NO_SQL,            MatchAction.ma_1_1_n_n, 1);
				return;
			}
			if (currentStackToken.isAlso(KN.CREATE_FUNCTION)) {
				Structure.checkIn(KWG, KN.NO_SQL, MatchAction.ma_1_1_n_n, 1);
				Structure.checkIn(KWG, KN.LANGUAGE, MatchAction.ma_1_n_n_n, 1);
				Structure.checkIn(KWG, KN.SPECIFIC, MatchAction.ma_1_n_n_n, 1);
				Structure.checkIn(KWG, KN.EXTERNAL_NAME, MatchAction.ma_1_n_n_n, 1);
				return;
			}
		}
	}
	
	protected final static class SQLServer extends SPHeaderStructure {
		public SQLServer() {
			rexList.addStructRegex("with$",           KN.WITH);
			rexList.addStructRegex("returns$",        KN.RETURNS);
			rexList.addStructRegex("go$",             KN.GO);
		}

		@Override
		protected void checkSPHeaderStructure() {
			super.checkSPHeaderStructure();
			if (currentStackToken.isAlso(KN.CREATE_PROCEDURE)) {
				// Once an AS has been checked in, the ternary skips further checkIn calls, so a
				// later AS in the body is not passed to checkIn for this header.
				asFound = asFound ? true : Structure.checkIn(KWG, KN.AS, MatchAction.ma_1_1_n_n, 0);
				Structure.checkEnd(KWG, KN.GO);
				return;
			}
			if (currentStackToken.isAlso(KN.ALTER_PROCEDURE)) {
				if (! asFound) {
					if (token.eq(",") && token.getBracketLevel() == currentStackToken.getBracketLevel()) {
					}
				}
				asFound = asFound ? true : Structure.checkIn(KWG, KN.AS, MatchAction.ma_1_1_n_n, 0);
				Structure.checkEnd(KWG, KN.GO);
				return;
			}
			if (currentStackToken.isAlso(KN.CREATE_FUNCTION)) {
				asFound = asFound ? true : Structure.checkIn(KWG, KN.AS, MatchAction.ma_1_1_n_n, 0);
				// RETURNS uses a custom MatchAction carrying NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST
				// instead of a preset one.
				Structure.checkIn(KWG, KN.RETURNS, new MatchAction(1,null,null,null,Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST),0);
				Structure.checkEnd(KWG, KN.GO);
				return;
			}
			if (currentStackToken.isAlso(KN.ALTER_FUNCTION)) {
				asFound = asFound ? true : Structure.checkIn(KWG, KN.AS, MatchAction.ma_1_1_n_n, 0);
				Structure.checkEnd(KWG, KN.GO);
				return;
			}
		}
	}
	
	/**
	 * Oracle dialect, also used for ANYSQL; the only parser that handles anonymous DECLARE/BEGIN
	 * blocks.
	 */
	protected static class Oracle extends SPHeaderStructure {
		protected Oracle() {
			rexList.addStructRegex("declare$",      KN.DECLARE);
			rexList.addStructRegex("exception$",    KN.EXCEPTION);
			rexList.addStructRegex("return$",       KN.RETURN);
		}

		@Override
		protected void checkAnonymousStructure() {
			// Only with a single stack entry can DECLARE or BEGIN start an anonymous block; when
			// either starts, the flags reset and this call returns before the inner checks.
			if (structStack.size() == 1) {
				boolean isStartDeclare = Structure.checkStart(KN.DECLARE, KWG, MatchAction.ma_1_1_n_1);
				boolean isStartBegin = Structure.checkStart(KN.BEGIN, KWG, MatchAction.ma_1_1_n_1);
				if (isStartBegin || isStartDeclare) {
					beginFound = false;
					asFound = false;
					return;
				}
			}
			// Inside DECLARE the first BEGIN is recorded in beginFound; EXCEPTION and END are
			// checked on every token.
			if (currentStackToken.isAlso(KN.DECLARE)) {
				beginFound = beginFound ? true : Structure.checkIn(KWG, KN.BEGIN,     MatchAction.ma_1_1_n_1, 0);
				Structure.checkIn(KWG, KN.EXCEPTION, MatchAction.ma_1_1_n_1, 0);
	    		Structure.checkEnd(KWG, KN.END);
			}
			if (currentStackToken.isAlso(KN.BEGIN)) {
				Structure.checkIn(KWG, KN.EXCEPTION, MatchAction.ma_1_1_n_1, 0);
	    		Structure.checkEnd(KWG, KN.END);
			}
		}
        

        @Override
		protected void checkSPHeaderStructure() {
        	super.checkSPHeaderStructure();
        	if (currentStackToken.isAlso(KN.CREATE_PACKAGE)) {
        		asFound = asFound ? true : Structure.checkIn(KWG, KN.AS,        MatchAction.ma_1_1_n_1, 0);
        		Structure.checkEnd(KWG, KN.END);
        		return;
        	}
        	if (currentStackToken.isAlso(KN.CREATE_PROCEDURE)) {
        		beginFound = beginFound ? beginFound : Structure.checkIn(KWG, KN.BEGIN,     MatchAction.ma_1_1_n_1, 0);
				asFound = asFound ? asFound : Structure.checkIn(KWG, KN.AS,        MatchAction.ma_1_1_n_1, 0);
				// A BEGIN seen before any IS/AS also sets asFound: BEGIN checked in with asFound
				// false gives beginFound true and asFound true, so later AS tokens are no longer
				// checked in.
				asFound = asFound || beginFound;
        		Structure.checkIn(KWG, KN.EXCEPTION, MatchAction.ma_1_1_n_1, 0);
        		Structure.checkIn(KWG, KN.DECLARE,   MatchAction.ma_1_1_n_1, 0);
        		Structure.checkEnd(KWG, KN.END);
        		return;
        	}
           	if (currentStackToken.isAlso(KN.CREATE_FUNCTION)) {
           		// BEGIN is checked first; once found it also sets asFound, so the AS check below
           		// is skipped.
           		if (! beginFound) {
           			beginFound = Structure.checkIn(KWG, KN.BEGIN,     MatchAction.ma_1_1_n_1, 0);
           			asFound    = asFound || beginFound;
           		}
           		if (! asFound) {
           			asFound = asFound ? true : Structure.checkIn(KWG, KN.AS,   MatchAction.ma_1_1_n_1, 0);
           		}
           		// RETURN is checked in with no MatchAction and a last argument of 1, unlike the 0
           		// used for the body keywords.
           		Structure.checkIn(KWG, KN.RETURN,  null, 1);
        		Structure.checkIn(KWG, KN.EXCEPTION, MatchAction.ma_1_1_n_1, 0);
        		Structure.checkIn(KWG, KN.DECLARE,   MatchAction.ma_1_1_n_1, 0);
        		Structure.checkEnd(KWG, KN.END);
        		return;
        	}
        }
	}
	
	/**
	 * Informix dialect; its multiword patterns such as "end +procedure" allow one or more spaces
	 * between the words.
	 */
	protected static class Informix extends SPHeaderStructure {
		protected Informix() {
			rexList.addStructRegex("end +procedure$",   KN.PROCEDURE_END);
			rexList.addStructRegex("returning$",        KN.RETURNING);
			rexList.addStructRegex("referencing$",      KN.REFERENCING);
			rexList.addStructRegex("specific$",         KN.SPECIFIC);
			rexList.addStructRegex("end +function$",    KN.FUNCTION_END);
		}

		@Override
		protected void checkSPHeaderStructure() {
			super.checkSPHeaderStructure();
			// Informix procedures use no AS or BEGIN flags; only END PROCEDURE is checked, as the
			// end keyword.
			if (currentStackToken.isAlso(KN.CREATE_PROCEDURE)) {
				Structure.checkEnd(KWG, KN.PROCEDURE_END);
				return;
			}
			if (currentStackToken.isAlso(KN.CREATE_FUNCTION)) {
				// RETURNING, REFERENCING and SPECIFIC are checked in with no MatchAction, then END
				// FUNCTION is checked as the end keyword.
				Structure.checkIn(KWG,  KN.RETURNING, null, 1);
				Structure.checkIn(KWG,  KN.REFERENCING, null, 1);
				Structure.checkIn(KWG,  KN.SPECIFIC, null, 1);
				Structure.checkEnd(KWG, KN.FUNCTION_END);
				return;
			}
        }
	}
	
}
