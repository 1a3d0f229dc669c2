/*
 * Finds flow-control keywords in stored-procedure token streams (CASE, BEGIN/END, IF, LOOP, WHILE
 * and dialect forms) and marks block starts, inner keywords and block ends against a structure
 * stack. initParser builds one shared regex rule list: first the general rules, then the rules
 * each dialect subclass constructor adds, then a sort. It also keeps one dialect instance in a
 * static field. parse runs once per token: it matches the token against the rules, then calls the
 * check hooks in a fixed order, and those hooks hand the stack work to Structure. The second pass
 * walks the whole token list and turns flow keywords found inside an SQL statement into reserved
 * words. All of this state is static, so initParser must run before parse or the second pass.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this parses keywords like IF, WHILE, etc. which are stored in the Stack to earmark the flow of statement blocks
 */
public class SPSFlowControl {

	/**
	 * Keyword group under which every rule here is registered and every match is recorded; the
	 * second pass moves tokens out of this group into RESERVED_WORD.
	 */
	protected static final KG KWG = KG.SP_STMT_STARTER;
	/**
	 * Shared by the base class and all dialects, because subclass constructors append to it; it is
	 * rebuilt only when initParser sees a different DB.
	 */
	protected static MatchRulesRegex rexList;
	protected static TokenList tokenlist;
	/**
	 * Dialect instance that the second pass calls, so its IF and BEGIN/END hooks are the dialect's
	 * overrides.
	 */
	protected static SPSFlowControl parser;
	protected static List<Token> structStack;
	/**
	 * Set from the last element of the stack at the start of each parse call; the hooks compare it
	 * with the kind of block that is open.
	 */
	protected static Token currentStackToken;

	protected static Token token;
	/**
	 * DB the current rules were built for; it starts as null, so the first initParser call always
	 * builds the rules.
	 */
	protected static DB saveCurrentDB = null;

	protected static boolean beginFound = false;
	protected static boolean asFound = false;

	/**
	 * initParser
	 * 
	 * @param tokenList
	 */
	public static void initParser(TokenList tokenList) {
		tokenlist = tokenList;
		final OptionsApi gui = tokenlist.getGui();
		// When the options report the saved DB, the rules and dialect from the earlier call are
		// kept and only the token list is replaced.
		if (gui.ist(saveCurrentDB))
			return;
		saveCurrentDB = gui.getDb();
		// Must run before the switch, because each dialect constructor adds its own patterns to
		// the rexList created here.
		setGeneralMatchRules();
		switch (saveCurrentDB) {
			// ANYSQL uses the Oracle dialect, and AZURE and SNOWFLAKE share the SQLServer one;
			// only DBs not listed fall to AnySQL.
			case ANYSQL:
				parser = new Oracle();
				break;
			case AZURE:
				parser = new SQLServer();
				break;
			case SQLSERVER:
				parser = new SQLServer();
				break;
			case SNOWFLAKE:
				parser = new SQLServer();
				break;
			case TERADATA:
				parser = new Teradata();
				break;
			case MYSQL:
				parser = new MySQL();
				break;
			case ORACLE:
				parser = new Oracle();
				break;
			case DB2:
				parser = new DB2();
				break;
			case HSQLDB:
				parser = new HyperSQL();
				break;
			case INFORMIX:
				parser = new Informix();
				break;
			default:
				parser = new AnySQL();
				break;
		}
		// The sort runs once, after the dialect constructor has added its patterns, so general and
		// dialect rules end up in a single ordering.
		Collections.sort(rexList.getRegexList());
	}

	/**
	 * setGeneralMatchRules
	 */
	protected static void setGeneralMatchRules() {
		// The general patterns are anchored with $, and "end case" has its own rule next to plain
		// "end", so both forms are recognised.
		rexList = new MatchRulesRegex(KWG);
		rexList.addStructRegex("and$", KN.AND_OR);
		rexList.addStructRegex("or$", KN.AND_OR);
		rexList.addStructRegex("begin$", KN.BEGIN);
		rexList.addStructRegex("end$", KN.END);
		rexList.addStructRegex("case$", KN.CASE);
		rexList.addStructRegex("when$", KN.WHEN);
		rexList.addStructRegex("end case$", KN.END_CASE);
		rexList.addStructRegex("then$", KN.THEN);
		rexList.addStructRegex("else$", KN.ELSE_IF);
		rexList.addStructRegex(";$", KN.SEMICOLON);
	}

	/**
	 * parse
	 * 
	 * @param stack
	 * @param tok
	 */
	public void parse(final List<Token> stack, final Token tok) {
		// Each call overwrites the shared static fields that the check hooks read, so the hooks
		// only make sense inside this call.
		structStack = stack;
		// The stack must not be empty; the last element is taken as the innermost open block.
		currentStackToken = structStack.get(structStack.size() - 1);
		token = tok;
		// Matching runs first so that every check hook sees the keyword the rules assigned to this
		// token.
		rexList.match(token);
		// CASE is checked first, and its method is static, so no dialect can change how CASE
		// blocks are handled.
		checkCASE();
		checkIf();
		checkBegin();
		checkLoop();
		checkWhile();
	}

	/**
	 * parse2ndPass_CASE_IF_BEGIN_END_isSQL
	 * 
	 * @param values
	 */
	public static void parse2ndPass_CASE_IF_BEGIN_END_isSQL(final Skip... values) {
		// Public entry point for the second pass; the skip values are passed on to the token list
		// to choose which tokens to skip.
		parse2ndPassTokenisSQL(values);
	}

	/**
	 * parse2ndPassTokenisSQL
	 * 
	 * @param values
	 */
	private static void parse2ndPassTokenisSQL(final Skip... values) {
		// Holds the tokens that started an SQL statement since the last delimiter; the first entry
		// marks where the current statement began.
		final List<Token> sqlStack = new ArrayList<>();
		Token tok;
		// The pass reuses the list's shared loop index, so resetting it makes the walk start at
		// the first token.
		tokenlist.resetLoopIndex();
		while (tokenlist.hasMoreTokens()) {
			tok = tokenlist.getNextAfterHasMore(values);
			if (tok.roleStmt.isStartSQL()) {
				sqlStack.add(tok);
			} else if (!sqlStack.isEmpty()) {
				if (tok.roleToken.isDelimiter()) {
					// A delimiter ends the SQL statement, so later flow keywords are again treated
					// as procedure structure.
					sqlStack.clear();
					continue;
				}
				if (tok.eq(KG.SP_STMT_STARTER)) {
					// The hooks are tried in order, and the first one that reclassifies the token
					// keeps the SQL context open for the next tokens.
					if (parser.parse2ndPassCASEisSQL(sqlStack, tok))
						continue;
					if (parser.parse2ndPassIFisSQL(tok))
						continue;
					if (parser.parse2ndPassBeginEndisSQL(tok))
						continue;
					// A flow keyword that no hook reclassified belongs to the procedure, so it
					// ends the SQL context.
					sqlStack.clear();
				}
			}
		}
	}

	/**
	 * parse2ndPassCASEisSQL
	 * 
	 * @param sqlStack
	 * @param tok
	 * @return boolean
	 */
	private boolean parse2ndPassCASEisSQL(final List<Token> sqlStack, final Token tok) {
		// Example: the statement starts at index 10 and a WHEN is aligned to a CASE at index 12;
		// since 12 > 10, the CASE lies inside the statement and the WHEN becomes a reserved word.
		// If the CASE were at index 5, it would enclose the statement and the token would stay a
		// flow keyword.
		if (tok.key.hasAlignToken()) {
			final Token tAlign = tok.key.getAlignToken();
			if (tAlign.isAlso(KN.CASE) && tAlign.getIndex() > sqlStack.get(0).getIndex()) {
				// The keyword kind is kept; only its group moves from statement starter to
				// reserved word.
				tok.key.replace(KWG, tok.key.getKN(), KG.RESERVED_WORD, tok.key.getKN());
				return true;
			}
		}
		return false;
	}

	/**
	 * parse2ndPassIFisSQL
	 * 
	 * @param tok
	 * @return boolean
	 */
	protected boolean parse2ndPassIFisSQL(final Token tok) {
		// By default no IF is reclassified; MySQL overrides this.
		return false;
	}

	/**
	 * parse2ndPassBeginEndisSQL
	 * 
	 * @param tok
	 * @return boolean
	 */
	protected boolean parse2ndPassBeginEndisSQL(final Token tok) {
		// By default no BEGIN or END is reclassified; Teradata overrides this.
		return false;
	}

	/**
	 * checkIf
	 */
	protected void checkIf() {
	}

	/**
	 * checkLoop
	 */
	protected void checkLoop() {
	}

	/**
	 * checkWhile
	 */
	protected void checkWhile() {
	}

	/**
	 * checkCASE
	 * 
	 */
	protected static void checkCASE() {

		// The start check runs for every token, while the inner and end keywords are mapped only
		// when a CASE is the innermost block.
		Structure.checkStart(KWG, KN.CASE, null);

		if (currentStackToken.isAlso(KN.CASE)) {
			// Inside a CASE, the generic WHEN, ELSE, THEN and AND/OR kinds are recorded as their
			// CASE-specific forms.
			Structure.checkIn(KWG, KN.WHEN, KN.WHEN_CASE, null, 0);
			Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_CASE, null, 0);
			Structure.checkIn(KWG, KN.THEN, KN.THEN_CASE, null, 0);
			Structure.checkIn(KWG, KN.AND_OR, KN.AND_OR_CASE, null, 0);
			// A plain END closes a CASE as END_CASE, and a token already matched as END_CASE
			// closes it as it is.
			Structure.checkEnd(KWG, KN.END, KN.END_CASE);
			Structure.checkEnd(KWG, KN.END_CASE);
		}

	}

	/**
	 * checkBegin
	 */
	protected void checkBegin() {
		Structure.checkStart(KWG, KN.BEGIN, MatchAction.ma_1_n_n_1);

		if (currentStackToken.isAlso(KN.BEGIN)) {
			// Both a plain END and a token already matched as END_BEGIN, such as SQL Server's end
			// try, close a BEGIN block.
			Structure.checkEnd(KWG, KN.END, KN.END_BEGIN);
			Structure.checkEnd(KWG, KN.END_BEGIN);
		}
	}

	/**
	 * Fallback dialect that adds no patterns of its own; it handles LOOP and IF blocks that a
	 * plain END or their own end keyword closes, and WHILE blocks that END_WHILE closes.
	 */
	protected static final class AnySQL extends SPSFlowControl {

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				Structure.checkEnd(KWG, KN.END, KN.END_LOOP);
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				Structure.checkEnd(KWG, KN.END, KN.END_IF);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

	}

	protected static final class HyperSQL extends SPSFlowControl {

		protected HyperSQL() {
			// The atomic forms map to BEGIN, so they open the same block as a plain begin; " +"
			// allows any run of spaces.
			rexList.addStructRegex("begin +atomic$", KN.BEGIN);
			rexList.addStructRegex("begin +not +atomic$", KN.BEGIN);
			rexList.addStructRegex("for$", KN.FOR_LOOP);
			rexList.addStructRegex("end +for$", KN.END_FOR_LOOP);
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("end +while$", KN.END_WHILE);
			rexList.addStructRegex("repeat$", KN.REPEAT);
			rexList.addStructRegex("end +repeat$", KN.END_REPEAT);
			rexList.addStructRegex("if$", KN.IF);
			rexList.addStructRegex("elseif$", KN.ELSE_IF);
			rexList.addStructRegex("endif$", KN.END_IF);
		}

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				Structure.checkEnd(KWG, KN.END, KN.END_LOOP);
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
			// A FOR loop is closed only by END FOR, not by a plain END.
			Structure.checkStart(KWG, KN.FOR_LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.FOR_LOOP)) {
				Structure.checkEnd(KWG, KN.END_FOR_LOOP);
			}
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				Structure.checkEnd(KWG, KN.END, KN.END_IF);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

	}

	protected static final class DB2 extends SPSFlowControl {

		protected DB2() {
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("do$", KN.DO);
			rexList.addStructRegex("end +while$", KN.END_WHILE);
			rexList.addStructRegex("if$", KN.IF);
			rexList.addStructRegex("elseif$", KN.ELSE_IF);
			rexList.addStructRegex("end if$", KN.END_IF);
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				// Here an IF is closed only by END IF; a plain END does not close it.
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				// DO is recorded as an inner keyword of an open WHILE block.
				Structure.checkIn(KWG, KN.DO, MatchAction.ma_0_1_n_n, 1);
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
		}

	}

	protected static final class MySQL extends SPSFlowControl {

		public MySQL() {
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("do$", KN.DO);
			rexList.addStructRegex("end +while$", KN.END_WHILE);
			rexList.addStructRegex("if$", KN.IF);
			rexList.addStructRegex("elseif$", KN.ELSE_IF);
			rexList.addStructRegex("end if$", KN.END_IF);
		}

		@Override
		protected boolean parse2ndPassIFisSQL(final Token tok) {
			// Any IF met after an SQL statement start and before its delimiter is turned into a
			// reserved word, whatever block it is in.
			if (tok.isAlso(KN.IF)) {
				tok.key.replace(KWG, tok.key.getKN(), KG.RESERVED_WORD, tok.key.getKN());
				return true;
			}
			return false;
		}

		@Override
		protected void checkIf() {
			// A new IF starts a block. THEN, ELSEIF, ELSE and END IF are only matched when the token
			// itself is not IF and an IF is on top of the stack.
			if (token.isAlso(KN.IF)) {
				Structure.checkStart(KWG, KN.IF, null);
			} else if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			// Same WHILE handling as DB2: DO inside the block, END WHILE closes it.
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				Structure.checkIn(KWG, KN.DO, MatchAction.ma_0_1_n_n, 1);
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
		}

	}

	protected static final class SQLServer extends SPSFlowControl {

		public SQLServer() {
			// TRY and CATCH are mapped to BEGIN and END_BEGIN, so the inherited checkBegin handles
			// them with no override.
			rexList.addStructRegex("begin +try$", KN.BEGIN);
			rexList.addStructRegex("begin +catch$", KN.BEGIN);
			rexList.addStructRegex("end +try$", KN.END_BEGIN);
			rexList.addStructRegex("end +catch$", KN.END_BEGIN);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("if$", KN.IF);
		}

		@Override
		protected void checkLoop() {
		}

		@Override
		protected void checkIf() {
			// IF and ELSE are only tagged from the keyword the rules matched; no block is started,
			// so no END IF is expected.
			if (token.key.getTempMatchedKeyword().eq(KN.IF)) {
				token.key.addMatchedKeyword(KWG, KN.IF);
			} else if (token.key.getTempMatchedKeyword().eq(KN.ELSE_IF) && !currentStackToken.isAlso(KN.CASE)) {
				token.key.addMatchedKeyword(KWG, KN.ELSE_IF);
			}
		}

		@Override
		protected void checkWhile() {
			// WHILE is only tagged; no WHILE block is opened or closed in this dialect.
			if (token.key.getTempMatchedKeyword().eq(KN.WHILE)) {
				token.key.addMatchedKeyword(KWG, KN.WHILE);
			}
		}

	}

	protected static class Oracle extends SPSFlowControl {

		protected Oracle() {
			rexList.addStructRegex("if$", KN.IF);
			// Uses the elsif spelling for the ELSE_IF kind.
			rexList.addStructRegex("elsif$", KN.ELSE_IF);
			rexList.addStructRegex("end if$", KN.END_IF);
			rexList.addStructRegex("exception$", KN.EXCEPTION);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkBegin() {
			Structure.checkStart(KWG, KN.BEGIN, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.BEGIN)) {
				// EXCEPTION is recorded inside an open BEGIN; only a plain END closes the block
				// here.
				Structure.checkIn(KWG, KN.EXCEPTION, MatchAction.ma_1_1_n_1, 0);
				Structure.checkEnd(KWG, KN.END, KN.END_BEGIN);
			}
		}

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_1_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
		}

		@Override
		protected void checkWhile() {
			// WHILE is tagged but opens no block; only LOOP opens a loop block here.
			if (token.isAlso(KN.WHILE)) {
				token.key.addMatchedKeyword(KWG, KN.WHILE);
			}
		}

	}

	protected static class Informix extends SPSFlowControl {

		protected Informix() {
			// Matches a FOREACH header with one word between foreach and for, for example "foreach
			// c1 for".
			rexList.addStructRegex("foreach +\\w+ +for$", KN.FOREACH);
			rexList.addStructRegex("end +foreach$", KN.END_FOREACH);
			rexList.addStructRegex("begin +work$", KN.BEGIN_WORK);
			rexList.addStructRegex("commit +work$", KN.COMMIT_WORK);
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("end +while$", KN.END_WHILE);
			rexList.addStructRegex("if$", KN.IF);
			rexList.addStructRegex("elif$", KN.ELSE_IF);
			rexList.addStructRegex("end if$", KN.END_IF);
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

		/**
		 * A FOREACH on top of the stack takes precedence. A LOOP may start inside it, but END LOOP
		 * is only checked when FOREACH is not the current block.
		 */
		@Override
		protected void checkLoop() {
			// Both start checks run before the end checks, so a LOOP can open while a FOREACH is
			// the innermost block.
			Structure.checkStart(KWG, KN.FOREACH, MatchAction.ma_1_n_n_1);
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.FOREACH)) {
				Structure.checkEnd(KWG, KN.END_FOREACH);
			} else {
				if (currentStackToken.isAlso(KN.LOOP)) {
					Structure.checkEnd(KWG, KN.END_LOOP);
				}
			}
		}

		/**
		 * BEGIN WORK is closed by COMMIT WORK, not by END. A plain BEGIN may start inside it, but
		 * its END is checked only when no BEGIN WORK is current.
		 */
		@Override
		protected void checkBegin() {
			// Both BEGIN WORK and a plain BEGIN are checked as starts on every token.
			Structure.checkStart(KWG, KN.BEGIN_WORK, MatchAction.ma_1_n_n_1);
			Structure.checkStart(KWG, KN.BEGIN, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.BEGIN_WORK)) {
				Structure.checkEnd(KWG, KN.COMMIT_WORK);
			} else {
				if (currentStackToken.isAlso(KN.BEGIN)) {
					Structure.checkEnd(KWG, KN.END, KN.END_BEGIN);
				}
			}
		}

	}

	protected static final class Teradata extends SPSFlowControl {

		protected Teradata() {
			rexList.addStructRegex("loop$", KN.LOOP);
			rexList.addStructRegex("end +loop$", KN.END_LOOP);
			rexList.addStructRegex("while$", KN.WHILE);
			rexList.addStructRegex("end +while$", KN.END_WHILE);
			rexList.addStructRegex("if$", KN.IF);
			rexList.addStructRegex("end if$", KN.END_IF);
			// Both "end if" and "endif" map to END_IF.
			rexList.addStructRegex("endif$", KN.END_IF);
		}

		@Override
		protected boolean parse2ndPassBeginEndisSQL(final Token tok) {
			// Unlike the CASE and IF reclassifications, the kind is reset to UNDEF, so the token
			// no longer counts as a BEGIN or an END.
			if (tok.eq(KN.BEGIN, KN.END_BEGIN)) {
				tok.key.replace(KWG, tok.key.getKN(), KG.RESERVED_WORD, KN.UNDEF);
				return true;
			}
			return false;
		}

		@Override
		protected void checkBegin() {
			Token tokenNext = token.getNextNonEmpty();
			// Returning here means no block start and no block end are recorded for BEGIN or END
			// written directly before an opening parenthesis.
			if (token.eq(KN.BEGIN, KN.END) && tokenNext.eq("(")) {
				return; // call to begin function
			}
			Structure.checkStart(KWG, KN.BEGIN, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.BEGIN)) {
				Structure.checkEnd(KWG, KN.END, KN.END_BEGIN);
				Structure.checkEnd(KWG, KN.END_BEGIN);
			}
		}

		@Override
		protected void checkLoop() {
			Structure.checkStart(KWG, KN.LOOP, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.LOOP)) {
				// A LOOP can be closed by a plain END as well as by END LOOP.
				Structure.checkEnd(KWG, KN.END, KN.END_LOOP);
				Structure.checkEnd(KWG, KN.END_LOOP);
			}
		}

		@Override
		protected void checkIf() {
			Structure.checkStart(KWG, KN.IF, null);
			if (currentStackToken.isAlso(KN.IF)) {
				Structure.checkIn(KWG, KN.THEN, KN.THEN_IF, null, 0);
				Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_IF, null, 0);
				// An IF can be closed by a plain END as well as by END IF or ENDIF.
				Structure.checkEnd(KWG, KN.END, KN.END_IF);
				Structure.checkEnd(KWG, KN.END_IF);
			}
		}

		@Override
		protected void checkWhile() {
			Structure.checkStart(KWG, KN.WHILE, MatchAction.ma_1_n_n_1);
			if (currentStackToken.isAlso(KN.WHILE)) {
				Structure.checkEnd(KWG, KN.END_WHILE);
			}
		}

	}

}
