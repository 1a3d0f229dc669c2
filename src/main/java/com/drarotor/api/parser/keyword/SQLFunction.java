package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.parser.regex.MatchRulesString;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Keyword: general SQL functions.
 */
public class SQLFunction
{
	protected static final KG KWG = KG.SQL_FUNCTION;
	protected static MatchRulesRegex rexList;
	protected static MatchRulesString stringList;
	protected static TokenList tokenlist;
	private static SQLFunction parser;
	private static DB saveCurrentDB = null;

	// **********************************************************************************
	// *** Init & default matching  ***
	// **********************************************************************************

	/**
	 * Initialize sql functions.
	 */
	public SQLFunction()
	{
		// Subclass constructors run this first, so the base words come before any dialect
		// additions. initParser must create stringList before any constructor runs.
		stringList.getStringList().addAll(Arrays.asList(
				"abs",
				"avg",
				"between",
				"cast",
				"char",
				"char_convert",
				"character",
				"chr",
				"coalesce",
				"convert",
				"count",
				"dateadd",
				"datediff",
				"datename",
				"datepart",
				"datetime",
				"day",
				"dec",
				"decode",
				"default",
				"distinct",
				"double",
				"left",
				"len",
				"length",
				"like",
				"match",
				"max",
				"min",
				"month",
				"named",
				"natural",
				"nclob",
				"new",
				"next",
				"numeric",
				"nvl",
				"real",
				"round",
				"rtrim",
				"sign",
				"smallint",
				"substr",
				"sum",
				"synchronize",
				"synonym",
				"time",
				"timestamp",
				"timestmp",
				"tinyint",
				"to_char",
				"tran",
				"translate",
				"unique",
				"upper",
				"validate",
				"varbinary",
				"variable",
				"varying",
				"year"
		));
	}

	/**
	 * Initializing parser for current SQL statement.
	 *
	 * @param tl Tokenlist representing list of pre-processed tokens (commandos, comments etc.)
	 */
	public static void initParser(TokenList tl)
	{
		tokenlist = tl;
		OptionsApi gui = tokenlist.getGui();

		if (gui.ist(saveCurrentDB))
		{
			return;
		}

		saveCurrentDB = gui.getDb();
		// New lists per database, filled by the constructor selected below.
		rexList = new MatchRulesRegex(KWG);
		stringList = new MatchRulesString(KWG);

		switch (saveCurrentDB)
		{
			// ANYSQL uses the Oracle functions. Databases without a case get the base list only.
			case ANYSQL:
				parser = new SQLFunction.Oracle();
				break;

			case MYSQL:
				parser = new SQLFunction.MySQL();
				break;

			case MSACCESS:
				parser = new SQLFunction.MSAccess();
				break;

			case ORACLE:
				parser = new SQLFunction.Oracle();
				break;

			case SQLSERVER:
				parser = new SQLFunction.SQLServer();
				break;
			default:
				parser = new SQLFunction();
				break;
		}

		Collections.sort(rexList.getRegexList());
		stringList.finish();
	}

	// **********************************************************************************
	// *** Matching Actions  ***
	// **********************************************************************************

	/**
	 * Parse current tokenlist for SQL functions.
	 *
	 * @param skipValues should comments etc. be parsed
	 */
	public static void parse(Skip... skipValues)
	{
		tokenlist.resetLoopIndex();

		while (tokenlist.hasMoreTokens())
		{
			Token token = tokenlist.getNextAfterHasMore(skipValues);
			parser.parse(token);
			// User keyword lists are checked for every token, whether or not the rule lists
			// matched, so a token can gain matches from both.
			parser.parseMySQLFunction(token);
		}
	}

	/**
	 * Parse the user defined function keyword lists: found tokens become function keywords.
	 *
	 * @param token with token text
	 * @return true, if function found
	 */
	protected boolean parseMySQLFunction(Token token)
	{
		OptionsApi gui = tokenlist.getGui();
		// The option is lowercased to compare with getTextLower, so the user lists are
		// case-insensitive.
		String keywordList = gui.get(Option.MY_FUNCTIONKEYWORDLIST).toLowerCase();

		// Search for keyword by keyword
		if (checkIsSQLFunction(keywordList, token, KN.MY_SQLFUNCTION_GROUP1))
		{
			return true;
		}

		// Search for keyword by keyword
		keywordList = gui.get(Option.MY_FUNCTIONKEYWORDLIST2).toLowerCase();

		if (checkIsSQLFunction(keywordList, token, KN.MY_SQLFUNCTION_GROUP2))
		{
			return true;
		}

		// Search for keyword by keyword
		keywordList = gui.get(Option.MY_FUNCTIONKEYWORDLIST3).toLowerCase();

		if (checkIsSQLFunction(keywordList, token, KN.MY_SQLFUNCTION_GROUP3))
		{
			return true;
		}

		return false;
	}

	/**
	 * Check if a keyword group contains an eqal lower case token.
	 *
	 * @param keywordList keywords to match with
	 * @param token       to check
	 * @param kn          for found keyword
	 * @return true, if function found
	 */
	private boolean checkIsSQLFunction(String keywordList, Token token, KN kn)
	{
		// An empty list never matches anything.
		if (keywordList.equals(""))
		{
			return false;
		}

		// Entries are separated by '#', and wrapping both sides in '#' forces whole-entry matches.
		// For example, "abs#nvl" becomes "#abs#nvl#". "NVL" matches as "#nvl#", while "nv" does
		// not match as "#nv#".
		if (("#" + keywordList + "#").contains("#" + token.getTextLower() + "#"))
		{
			token.key.addMatchedKeyword(KG.MY_SQL_FUNCTION, kn);
			return true;
		}

		return false;
	}

	/**
	 * Main parsing.
	 *
	 * @param token to check against match rules.
	 * @return true if found, false if no match found
	 */
	private boolean parse(Token token)
	{
		// The string list is consulted only when no regex rule matched.
		boolean matched = rexList.match(token);

		if (!matched)
		{
			matched = stringList.match(token);
		}

		return matched;
	}

	// **********************************************************************************
	// *** ### SubClasses  ###
	// **********************************************************************************

	/**
	 * SQLFunction: subclass Oracle
	 */
	protected static class Oracle extends SQLFunction
	{
		/**
		 * Initialize Oracle functions.
		 */
		protected Oracle()
		{
			stringList.getStringList().addAll(Arrays.asList(
					"rollup",
					"cube"
			));
		}

		@Override
		protected boolean parseMySQLFunction(Token token)
		{
			// User keyword lists take priority, so a user entry for "decode" gets the user group,
			// not MY_SQLFUNCTION_DECODE.
			if (super.parseMySQLFunction(token))
			{
				return true;
			}

			// Search for keyword by keyword
			if (token.getTextLower().equals("decode"))
			{
				token.key.addMatchedKeyword(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_DECODE);
				return true;
			}

			return false;
		}
	}

	/**
	 * SQLFunction: subclass Access
	 */
	protected static class MSAccess extends SQLFunction
	{
		/**
		 * With no constructor of its own, this dialect uses only the base word list.
		 */
		@Override
		protected boolean parseMySQLFunction(Token token)
		{
			if (super.parseMySQLFunction(token))
			{
				return true;
			}

			// Search for keyword by keyword
			if (token.getTextLower().equals("iif"))
			{
				token.key.addMatchedKeyword(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_IIF);
				return true;
			}

			return false;
		}
	}

	/**
	 * SQLFunction: subclass SQLServer
	 */
	protected static class SQLServer extends SQLFunction
	{
		@Override
		protected boolean parseMySQLFunction(Token token)
		{
			if (super.parseMySQLFunction(token))
			{
				return true;
			}

			// Search for keyword by keyword
			if (token.getTextLower().equals("iif"))
			{
				token.key.addMatchedKeyword(KG.MY_SQL_FUNCTION, KN.MY_SQLFUNCTION_IIF);
				return true;
			}

			return false;
		}
	}

	/**
	 * SQLFunction: subclass MySQL
	 */
	protected static class MySQL extends SQLFunction
	{
		/**
		 * Initialize MySQL functions.
		 */
		protected MySQL()
		{
			stringList.getStringList().addAll(Arrays.asList(
					"current_date",
					"current_time",
					"current_timestamp"
			));
		}
	}
}
