package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.parser.regex.MatchRulesString;
import com.drarotor.api.parser.regex.MatchedKeyword;
import com.drarotor.api.parser.regex.Regex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenKeyword;
import com.drarotor.api.tokens.token.TokenList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stored procedure: first word of the statement.
 */
public class SPStatement
{
	protected static final KG KWG = KG.SP_STMT_STARTER;
	protected static MatchRulesString stringList;
	protected static MatchRulesRegex rexList;

	protected static TokenList tokenlist;
	private static SPStatement parser;
	private static DB saveCurrentDB = null;

	/**
	 * Initializing parser for current SQL statement.
	 *
	 * @param tl Tokenlist representing list of pre-processed tokens
	 */
	public static void initParser(TokenList tl)
	{
		tokenlist = tl;
		OptionsApi gui = tokenlist.getGui();

		// When gui.ist reports the saved database, the rule lists and parser from an earlier call
		// are kept, and only the token list is replaced. On the first call saveCurrentDB is null.
		if (gui.ist(saveCurrentDB))
		{
			return;
		}

		saveCurrentDB = gui.getDb();

		// Fresh lists must exist before the dialect constructor runs, because those constructors
		// append to these static lists rather than to their own.
		stringList = new MatchRulesString(KWG);
		rexList = new MatchRulesRegex(KWG);

		// ANYSQL shares the Oracle rules, and AZURE and SNOWFLAKE share the SQLServer rules. Any
		// other database gets the base class, which adds no rules.
		switch (saveCurrentDB)
		{
			case ANYSQL:
				parser = new SPStatement.Oracle();
				break;

			case AZURE:
				parser = new SPStatement.SQLServer();
				break;

			case HSQLDB:
				parser = new SPStatement.HyperSQL();
				break;

			case INFORMIX:
				parser = new SPStatement.Informix();
				break;

			case MYSQL:
				parser = new SPStatement.MySQL();
				break;

			case ORACLE:
				parser = new SPStatement.Oracle();
				break;

			case SNOWFLAKE:
				parser = new SPStatement.SQLServer();
				break;

			case SQLSERVER:
				parser = new SPStatement.SQLServer();
				break;

			case TERADATA:
				parser = new SPStatement.Teradata();
				break;

			default:
				parser = new SPStatement();
				break;
		}

		// Sorting and finishing happen only after the dialect constructor has added everything. A
		// rule added after this point would sit outside the sorted and finished state.
		Collections.sort(rexList.getRegexList());
		stringList.finish();
	}

	/**
	 * Apply general default regex actions for every match rule:
	 * use a linefeed after the found keyword or multiple matchrules.
	 * The match rule already has a brb for its update: don't use the system-default actions.
	 *
	 * @param token found
	 */
	public void applyRegexActionsDefault(Token token)
	{
		// A may be null when the rule carries no actions for this group. Only a rule with its own
		// break-before action keeps the default single line break off.
		MatchAction a = token.key.getKeywordMatchActions(KWG);

		if (a != null && a.getLbB() != null)
		{
			return;
		}

		token.lbr.setNbrOfLinebreaks(1, null);
	}

	/**
	 * Parse curent tokenlist for parseable keywords.
	 *
	 * @param skipValues options like skipping comments, strings, etc.
	 */
	public static void parse(Skip... skipValues)
	{
		// Each pass restarts from the first token. initParser must have run first, or tokenlist
		// and parser are still null.
		tokenlist.resetLoopIndex();

		while (tokenlist.hasMoreTokens())
		{
			Token token = tokenlist.getNextAfterHasMore(skipValues);
			parser.parse(token);
		}
	}

	/**
	 * Parse current token to find parseable stored procedure keyword
	 *
	 * @param token to analyze
	 */
	private void parse(Token token)
	{
		// Only tokens outside brackets can start a stored procedure statement.
		if (token.getBracketLevel() > 0)
		{
			return;
		}

		// The string list is tried only when no regex matched. parseContext runs whenever the
		// regex did not match, whatever the string list returned.
		boolean matched = rexList.match(token);

		if (!matched)
		{
			stringList.match(token);
		}

		// match for current context
		if (!matched)
		{
			parser.parseContext(token);
		}
	}

	/**
	 * Analyze 2nd pass of keywords -SET-
	 *
	 * @param skipValues to apply for parsing
	 */
	public static void parse2ndPass_SETisSQL(Skip... skipValues)
	{
		// This is a stack of SQL statement starters. Tokens before any starter are ignored, and a
		// delimiter empties the stack. A stored procedure starter inside a statement is offered to
		// the dialect parser, and if the parser rejects it, the stack is cleared.
		List<Token> sqlStack = new ArrayList<>();
		tokenlist.resetLoopIndex();

		while (tokenlist.hasMoreTokens())
		{
			Token token = tokenlist.getNextAfterHasMore(skipValues);

			if (token.roleStmt.isStartSQL())
			{
				sqlStack.add(token);
				continue;
			}

			if (sqlStack.isEmpty())
			{
				continue;
			}

			if (token.roleToken.isDelimiter())
			{
				sqlStack.clear();
				continue;
			}

			if (token.eq(KG.SP_STMT_STARTER))
			{
				if (!parser.parse2ndPassSETisSQL(sqlStack, token))
				{
					sqlStack.clear();
				}
			}
		}
	}

	/**
	 * The base dialect accepts nothing, so any starter inside SQL ends the tracked statement.
	 * SQLServer, MySQL, HyperSQL and Informix override this.
	 */
	protected boolean parse2ndPassSETisSQL(List<Token> sqlStack, Token token)
	{
		return false;
	}

	/**
	 * Check if SET found is a SET of an update.
	 * If so, than set SET of UPDATE to SQL keyword token state.
	 *
	 * @param sqlStack current sql statement structure
	 * @param token    current tokein found
	 * @return true, false
	 */
	protected static boolean parseSETisSQL(List<Token> sqlStack, Token token)
	{
		// The caller only calls this with a non-empty stack, and the last entry is the innermost
		// open statement.
		Token currentMasterKeyword = sqlStack.get(sqlStack.size() - 1);

		if (currentMasterKeyword.isAlso(KN.UPDATE) && token.isAlso(KN.SET_IN_SP))
		{
			// The counter lives on the UPDATE token, so only its first SET is converted. For
			// example, the first SET raises the count to 1 and is rewritten. A second SET raises
			// it to 2, returns false and makes the caller clear the stack.
			currentMasterKeyword.now.increaseNbrOfSetAfterUpdate();

			if (currentMasterKeyword.now.getNbrOfSetAfterUpdate() < 2)
			{
				// A new TokenKeyword replaces the old one, so the SET_IN_SP match from the first
				// pass is dropped. The token is now tagged SET_IN_UPDATE in the SQL_STRUCTURE
				// group.
				token.key = new TokenKeyword(token);
				MatchedKeyword mkNew = new MatchedKeyword(token);
				mkNew.setMatchActions(Integer.valueOf(1), null, null, Integer.valueOf(1));
				mkNew.setGroup(KG.SQL_STRUCTURE);
				mkNew.setKName(KN.SET_IN_UPDATE);
				token.key.addMatchedKeyword(mkNew);
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Virtual: parse for context dependent parser.
	 *
	 * @param token to analyze
	 */
	protected void parseContext(Token token)
	{
	}

	// **********************************************************************************
	// *** Sub Classes  ***
	// **********************************************************************************

	/**
	 * Stored procedure: first word of the statement: Oracle subclass.
	 */
	protected static class Oracle extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected Oracle()
		{
			// These words are added to the shared static string list. They match the whole token
			// text, unlike the regex rules below.
			stringList.getStringList().addAll(Arrays.asList(
					"accept",
					"append",
					"archive",
					"attribute",
					"break",
					"btitle",
					"change",
					"clear",
					"commit",
					"column",
					"compute",
					"connect",
					"copy",
					"define",
					"del", "describe",
					"disconnect",
					"edit", "execute", "exit", "get", "help",
					"host",
					"input", "list", "password", "pause",
					"print",
					"prompt",
					"quit",
					"recover",
					"remark",
					"repfooter", "repheader", "rollback", "run", "save",
					"show",
					"shutdown", "spool", "start", "startup", "store", "timing", "ttitle",
					"undefine",
					"variable",
					"whenever"));

			rexList.add("start +with");
			rexList.add("connect +by");
			rexList.add("exit +when");

			rexList.add("drop +(proc|procedure) +\\S+");
			rexList.add("drop +(func|function) +\\S+");

			// The $ anchors the rule at "in", so "for x in" is tagged FOR_IN.
			rexList.add("for +\\S+ +in$", KN.FOR_IN);
		}
	}

	/**
	 * Stored procedure: subclass SQLServer
	 */
	protected static class SQLServer extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected SQLServer()
		{
			rexList.add("continue$");
			// The SET_IN_SP name is what parseSETisSQL looks for in the second pass, when it turns
			// the SET of an UPDATE back into SQL.
			rexList.add("set$", KN.SET_IN_SP);
			rexList.add("goto +\\S+", null, 1, null, null);
			rexList.add("throw$");
			rexList.add("waitfor$");
			rexList.add("print +\\S");              // SQL Server print command
			rexList.add("raiserror$", Action.PRIMARY_INDENT_NULL);
			rexList.add("checkpoint$", Action.PRIMARY_INDENT_NULL);
			rexList.add("kill$", Action.PRIMARY_INDENT_NULL);
			rexList.add("kill +query +notification +subscription +\\S+", Action.PRIMARY_INDENT_NULL);
			rexList.add("kill +stats +job +\\S+", Action.PRIMARY_INDENT_NULL);
			rexList.add("reconfigure( +with +override)?", Action.PRIMARY_INDENT_NULL);
			rexList.add("shutdown( +with +nowait)?", Action.PRIMARY_INDENT_NULL);
			rexList.add("use +\\S+", Action.PRIMARY_INDENT_NULL);
			rexList.add("backup", Action.PRIMARY_INDENT_NULL);
			rexList.add("restore", Action.PRIMARY_INDENT_NULL);
			rexList.add("alter +\\S+", Action.PRIMARY_INDENT_NULL);
			rexList.add("drop +(proc|procedure) +\\S+");
			rexList.add("create +\\S+", Action.PRIMARY_INDENT_NULL);
			rexList.add("grant +\\S", Action.PRIMARY_INDENT_NULL);
			rexList.add("dbcc +\\S+", Action.NEXT_BR_IN_SAME_STMT_HAS_SP_PARMLIST);
			rexList.add("declare$");
			rexList.add("deny$");
			rexList.add("exception?", null, 1, null, null);
			rexList.add("go$", 1, 1, null, null, Action.PRIMARY_INDENT_NULL);
			rexList.add("revert$");
			rexList.add("revoke$");
			rexList.add("return$");
			rexList.add("begin +tran(saction)?", KN.BEGIN_TRANS);
			rexList.add("begin +distributed +tran(saction)?", KN.BEGIN_TRANS);
			rexList.add("commit +tran(saction)?");
			rexList.add("commit( +work)?");
			rexList.add("rollback +tran(saction)?");
			rexList.add("rollback( +work)?");
			rexList.add("save +tran(saction)?");
			rexList.add("setuser$");
			rexList.add("truncate$");
			// The name after WITH may not hold whitespace or "(".
			rexList.add("with +[^\\s\\(]+", Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
			rexList.add("with +xmlnamespaces", Action.NEXT_BR_IN_SAME_STMT_HAS_TOKEN_LIST);
			rexList.add("exec +\\S+");
			rexList.add("execute +\\S+");
		}

		@Override
		protected boolean parse2ndPassSETisSQL(List<Token> sqlStack, Token token)
		{
			return parseSETisSQL(sqlStack, token);
		}
	}

	/**
	 * Stored procedure: subclass Informix
	 */
	protected static class Informix extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected Informix()
		{
			rexList.add("call");
			rexList.add("continue +(foreach|if|loop|while)", 1, 1, null, null);
			rexList.add("continue");
			rexList.add("define");
			rexList.add("exit (foreach|if|loop|while)", 1, 1, null, null);
			rexList.add("exit");
			rexList.add("exception", 1, 1, -1, 1);
			rexList.add("execute");
			rexList.add("let");
			rexList.add("object", 1, null, null, 1);
			rexList.add("on exception");
			rexList.add("raise exception");
			rexList.add("record", 1, null, null, 1);
			rexList.add("return(s)?");
			rexList.add("system");
			rexList.add("trace");
		}

		/**
		 * EXCEPTION before JOIN inside a statement belongs to the join, not to an exception
		 * handler.
		 */
		@Override
		protected boolean parse2ndPassSETisSQL(List<Token> sqlStack, Token token)
		{
			if (token.eqLc("exception") && token.getNextNonEmpty().eqLc("join"))
			{
				token.key = new TokenKeyword(token);
				return true;
			}

			return false;
		}
	}

	/**
	 * Stored procedure: subclass MySQL
	 */
	protected static class MySQL extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected MySQL()
		{
			// view created with merge algorithm
			String regexString = "create +(or +replace +)?ALGORITHM *= *MERGE";
			// The match may span six tokens, as in create, or, replace, ALGORITHM, =, MERGE.
			// Without "or replace" it needs four.
			Regex regex = new Regex(KG.SP_STMT_STARTER, KN.UNDEF, regexString).setNbrofTokensForMatching(6);
			regex.getMatchActionsForUpdate().setLinebreaks(null, 1);
			rexList.add(regex);

			rexList.add("exception$", 1, 1, -1, 1);
			rexList.add("object$", 1, null, null, 1);
			rexList.add("record$", 1, null, null, 1);
			rexList.add("repeat$", 1, null, null, 1);
			rexList.add("return(s)?$");
			// This has the same SET_IN_SP tag as SQLServer, so the second pass can reclaim the SET
			// of an UPDATE.
			rexList.add("set$", KN.SET_IN_SP);
		}


		@Override
		protected boolean parse2ndPassSETisSQL(List<Token> sqlStack, Token token)
		{
			return parseSETisSQL(sqlStack, token);
		}
	}

	/**
	 * Stored procedure: subclass Teradata
	 */
	protected static class Teradata extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected Teradata()
		{
			rexList.add("Collect +statistics$", 1, null, null, null);
		}
	}

	/**
	 * Stored procedure: subclass HyperSQL
	 */
	protected static class HyperSQL extends SPStatement
	{
		/**
		 * Initialize stored procedure as first word.
		 */
		protected HyperSQL()
		{
			rexList.add("drop$");
			rexList.add("declare$");
			rexList.add("truncate$");
			rexList.add("iterate$");
			rexList.add("leave$");
			rexList.add("return(s)?$");
			rexList.add("resignal$");
			rexList.add("call$");

			// This has the same SET_IN_SP tag as SQLServer and MySQL, for the second pass.
			rexList.add("set$", KN.SET_IN_SP);
			rexList.add("signal$");
			rexList.add("start +transaction$");
			rexList.add("set +transaction$");
			rexList.add("commit$");
			rexList.add("rollback$");
			rexList.add("savepoint$");
			rexList.add("release +savepoint$");
			rexList.add("lock$");
			rexList.add("connect$");
			rexList.add("disconnect$");
		}

		@Override
		protected boolean parse2ndPassSETisSQL(List<Token> sqlStack, Token token)
		{
			return parseSETisSQL(sqlStack, token);
		}
	}

	/**
	 * Get the parsing engine for current db type.
	 *
	 * @return current parser
	 */
	public static SPStatement getParser()
	{
		// This is null until initParser has run once.
		return parser;
	}
}
