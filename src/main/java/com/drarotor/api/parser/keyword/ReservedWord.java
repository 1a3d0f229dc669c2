/*
 * Tags tokens of an SQL token list as reserved words, using rules chosen for the database set in
 * the options. initParser stores the token list in shared static state and builds regex and
 * whole-string rules common to all databases. It then constructs a dialect subclass whose
 * constructor appends its own rules to those same static lists, and finally sorts and finalizes
 * them. parse and parseInBrackets walk the token list and hand each token to the selected
 * instance, which tries regex rules, then the string list, then user-defined keyword lists from
 * the options, stopping at the first hit. initParser must run before either parse method, and
 * rules are kept as long as the saved database still applies.
 */
package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.RegexFirstStringAction;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.parser.regex.MatchRulesString;
import com.drarotor.api.parser.regex.Regex;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Finds ReservedWords.
 */
public class ReservedWord {

	/**
	 * Group recorded for every match in this class; only the Oracle %type check and the MySQL IF
	 * function record VAR_TYPE or SQL_FUNCTION instead.
	 */
	protected static final KG KWG = KG.RESERVED_WORD;

	/**
	 * Shared by all dialect instances: setGeneralMatchRules recreates it, and subclass
	 * constructors append to it afterwards.
	 */
	protected static MatchRulesRegex rexList; // regex rules, optionally with a keywordnumber
	protected static MatchRulesString stringList; // checks the whole string, no KN is possible
	/**
	 * Dialect instance selected by initParser; it is null until initParser has run, so parse and
	 * parseInBrackets depend on that call.
	 */
	private static ReservedWord parser;
	/**
	 * Token list of the latest initParser call; the user keyword checks read their options through
	 * its getGui.
	 */
	protected static TokenList tokenlist;

	private static DB saveCurrentDB = null; // saves db, if it is the same - don't recalculate the logic again

	/**
	 * Must be called before parse or parseInBrackets, because it sets both the token list and the
	 * dialect parser they use.
	 */
	public static void initParser(TokenList tl) {

		// Assigned before the early return, so a reused rule set is still applied to the newly
		// passed list.
		tokenlist = tl;
		OptionsApi gui = tokenlist.getGui();
		// When ist accepts the saved database, the rules and parser built on an earlier call are
		// kept and nothing is rebuilt.
		if (gui.ist(saveCurrentDB)) {
			return;
		}

		// Recorded before the rebuild so the next call can detect the same database and skip this
		// work.
		saveCurrentDB = gui.getDb();

		// The general rules create fresh list objects, which drops the rules of any previous
		// database; the dialect constructors below append to these lists, so this call must
		// precede the switch.
		setGeneralMatchRules(); // first general matchrules, then individual!
		setPopularStrings();

		// Several databases share one dialect class: ANYSQL and ORACLE use Oracle; POSTGRESQL,
		// YELLOWBRICK, VERTICA and REDSHIFT use PostgreSQL; SQLSERVER, AZURE and SNOWFLAKE use
		// SQLServer. Any other value gets the base class, which adds no rules of its own.
		switch (saveCurrentDB) {
		case ANYSQL:
			parser = new Oracle();
			break;
		case POSTGRESQL:
			parser = new PostgreSQL();
			break;
		case ORACLE:
			parser = new Oracle();
			break;
		case SQLSERVER:
			parser = new SQLServer();
			break;
		case DB2:
			parser = new DB2();
			break;
		case MYSQL:
			parser = new MySQL();
			break;
		case NETEZZASQL:
			parser = new Netezza();
			break;
		case MSACCESS:
			parser = new MSAccess();
			break;
		case TERADATA:
			parser = new Teradata();
			break;
		case YELLOWBRICK:
			parser = new PostgreSQL();
			break;
		case AZURE:
			parser = new SQLServer();
			break;
		case SNOWFLAKE:
			parser = new SQLServer();
			break;
		case VERTICA:
			parser = new PostgreSQL();
			break;
		case REDSHIFT:
			parser = new PostgreSQL();
			break;
		case INFORMIX:
			parser = new Informix();
			break;
		case CLICKHOUSE:
			parser = new ClickHouse();
			break;
		default:
			parser = new ReservedWord();
			break;
		}

		// The sort runs once, after every constructor has added its rules, so dialect rules are
		// ordered together with the general ones.
		Collections.sort(rexList.getRegexList()); // sort the regex rules, as a keyword can be a part of another like "AS DATATYPE"
													// <-> "AS"
		stringList.finish(); // set lengthsorted tree
	}

	/**
	 * Adds the strings that are matched as RESERVED_WORD for all databases.
	 */
	private static void setPopularStrings() {

		// Compared against whole token text only after no regex rule matched. Words such as "and",
		// "or", "is" and "as" are absent here because KN-carrying regex rules catch them first.
		var reservedWords = Arrays.asList("abs", "add", "after", "alias", "all", "alter", "any", "asc", "atomic", "avg", "begin", "between",
				"binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "cast", "char", "char_convert",
				"character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment", "commit", "connect", "constraint",
				"continue", "convert", "count", "create",
				"cross",
				"current", "current_date", "current_time", "current_timestamp", "cursor", "date", "dateadd", "datediff", "datename",
				"datepart", "datetime", "day", "dba", "dbspace", "deallocate", "dec", "decimal", "declare", "decode", "default",
				"delete", "desc", "distinct", "do", "double", "drop",
				"each", "encrypted", "end", "endif", "escape", "exception", "exec", "execute", "exists",
				"exit", "fetch", "first", "float", "for", "foreign", "from", "full", "function", "getdate", "getutcdate", "go", "goto",
				"grant", "group", "holdlock", "identified", "if", "in", "index", "initial", "inner", "inout", "insert", "instead",
				"int", "integer", "into", "isolation", "isnull",
				"key", "lag", "lead", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership", "message",
				"min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next", "noholdlock", "nolock", "ntext",
				"null", "nullif", "number", "numeric", "varchar", "nvl", "of", "off", "old", "on", "open", "option", "options", "order",
				"others", "out", "outer", "package", "passthrough", "pctincrease", "precision", "prepare", "primary", "print",
				"privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference", "references", "referencing", "release",
				"remote", "rename", "replace", "replicate", "resource", "restrict", "return", "revoke", "right", "rollback", "round",
				"rtrim", "save", "savepoint", "schedule", "select", "set", "share", "sign", "simple_integer", "smallint", "snapshot",
				"some", "sql", "sqlcode", "sqlid", "sqlstate", "start", "statement", "stop", "storage", "substr", "subtrans",
				"subtransaction", "sum", "synchronize", "synonym", "syntax_error", "sys", "sysdate", "table", "tablespace",
				"temporary", "then", "time", "timestamp", "timestmp", "tinyint", "to", "to_char", "tran", "translate",
				"trigger",
				"trunc", "truncate", "tsequal", "union", "unique", "unknown", "update", "upper", "use", "user", "using", "validate",
				"values", "varbinary", "varchar2", "varchar", "variable", "varying", "view", "when", "where", "while", "with", "work",
				"writetext", "year");

		// Appended to the list created in setGeneralMatchRules; dialect constructors may append
		// further words later.
		stringList.getStringList().addAll(reservedWords);

	}

	/**
	 * Builds the regex rules for every database; " +" lets any run of spaces separate the words,
	 * so "connect   by" matches like "connect by".
	 */
	private static void setGeneralMatchRules() {

		rexList = new MatchRulesRegex(KWG);
		stringList = new MatchRulesString(KWG);

		// REGEX both keyword in one token ("IS NOT"). otherwise, it would first catch
		// "IS" and not parse
		rexList.add("connect +by");
		rexList.add("for +fetch +only");
		rexList.add("not +like");
		rexList.add("start +with");
		// The trailing $ makes the match end where the tested text ends, unlike the unanchored
		// rules above it.
		rexList.add("is +not$");
		rexList.add("is +null$");
		rexList.add("is +not +null");
		// Backslashes make the parentheses and asterisk literal, and " *" allows optional spaces,
		// so both "count(*)" and "count (*)" match.
		rexList.add("count *\\(\\*\\)"); // SQL keyword

		// KN
		rexList.add("as$", KN.AS);
		rexList.add("is$", KN.IS);
		rexList.add("start +with$", KN.UNDEF);
		rexList.add("and$", KN.AND_OR);
		rexList.add("not$", KN.NOT);
		rexList.add("or$", KN.AND_OR);
		rexList.add("case$", KN.CASE);
		// The pipes are escaped because a bare | means alternation in a regex; the literal "||" is
		// also passed as this rule's first string to test.
		rexList.add("\\|\\|$", KN.CONCAT).setFirstStringToTest("||");
		rexList.add("concat$", KN.CONCAT);
		rexList.add(";$", KN.SEMICOLON);

		// Window-clause keywords such as OVER, PARTITION BY and ROWS BETWEEN, each with its own
		// keyword number.
		rexList.add("over$", KN.OVER);
		rexList.add("exclude$", KN.EXCLUDE);
		rexList.add("partition +by$", KN.PARTITION_BY);
		rexList.add("order +by$", KN.ORDER_BY);
		rexList.add("rows +between$", KN.ROWS_BETWEEN);
		rexList.add("range +between$", KN.RANGE_BETWEEN);
		rexList.add("groups +between$", KN.GROUPS_BETWEEN);
	}

	/**
	 * Wraps the lowered token and each option list in "#" and checks containment, so entries must
	 * be "#"-separated. With option "foo#bar", "#foo#bar#" contains "#bar#", but the token "fo"
	 * gives "#fo#", which is not found, so partial words don't match. It only answers; parse adds
	 * the group when it returns true.
	 */
	public boolean parseSQLUserReservedWord(Token token) {

		// userdefined Reservedword
		var gui = tokenlist.getGui();

		// The option list is lowered here; the token side uses getTextLower, so the comparison
		// ignores case on both sides.
		if (isInStringLowerCase("#" + token.getTextLower() + "#", "#" + gui.get(Option.CASE_KEYWORDLIST).toLowerCase() + "#")) {
			return true;
		}

		if (isInStringLowerCase("#" + token.getTextLower() + "#", "#" + gui.get(Option.VARIABLETYPES).toLowerCase() + "#")) {
			return true;
		}

		return false;
	}

	/**
	 * Runs the same two option checks as the SQL variant; the separate method lets a dialect
	 * extend only the stored-procedure path, as Oracle does.
	 */
	public boolean parseSPUserReservedWord(Token token) {

		var gui = tokenlist.getGui();

		if (isInStringLowerCase("#" + token.getTextLower() + "#", "#" + gui.get(Option.CASE_KEYWORDLIST).toLowerCase() + "#")) {
			return true;
		}

		if (isInStringLowerCase("#" + token.getTextLower() + "#", "#" + gui.get(Option.VARIABLETYPES).toLowerCase() + "#")) {
			return true;
		}

		return false;
	}

	// input must be in lowercase
	private boolean isInStringLowerCase(String token, String stringsWhereToSearch) {
		// Plain case-sensitive substring search, which is why both callers lower their inputs
		// first.
		return stringsWhereToSearch.contains(token);
	}

	/**
	 * Resets the loop index so each pass starts at the first token; the skips are passed to
	 * getNextAfterHasMore and decide which tokens it skips over.
	 */
	public static void parse(Skip... skips) {

		tokenlist.resetLoopIndex();

		while (tokenlist.hasMoreTokens()) {
			Token token = tokenlist.getNextAfterHasMore(skips);

			// Calls the private base parse on the selected instance; the user-keyword calls inside
			// it go through parser, so dialect overrides still apply.
			parser.parse(token);

		}
	}

	/**
	 * Will be executed on all Tokens in the list including in Brackets, Not Only on the First-Level
	 */
	public static void parseInBrackets(Skip... skips) {

		// Unlike parse, the selected instance here checks only XML brackets, so this pass needs
		// the same prior initParser call.
		tokenlist.resetLoopIndex();

		while (tokenlist.hasMoreTokens()) {
			Token token = tokenlist.getNextAfterHasMore(skips);

			parser.parseInBrackets(token);

		}

	}

	/**
	 * Acts only inside brackets flagged by isForXML, where "columns" and "passing" are tagged with
	 * KN.UNDEF; anywhere else nothing is tagged.
	 */
	private void parseInBrackets(Token t) {

		if (t.getBracket().isForXML()) {
			if (t.eqLc("columns")) {
				t.key.addMatchedKeyword(KWG, KN.UNDEF, 1, null, null, null); // "COLUMNS" inside an XML bracket
			}
			if (t.eqLc("passing")) {
				t.key.addMatchedKeyword(KWG, KN.UNDEF, 1, null, null, null); // "PASSING" inside an XML bracket
			}
		}

	}

	/**
	 * Order is regex rules, then the word list, then user lists; each stage returns on a hit, so a
	 * token receives at most one of these matches.
	 */
	private void parse(Token token) {

		// REX
		boolean doFound = rexList.match(token);
		// Returning here stops the word list from tagging part of a phrase again, e.g. "is not
		// null" caught as one regex match is not tagged again as "null".
		if (doFound)
			return;

		// TEXT
		doFound = stringList.match(token);
		if (doFound) {
			// In "PIVOT(avg(CostRate) for", the token before the bracket's start is PIVOT, so the
			// UNDEF number from the word list is replaced with FOR and FOR is also added as a
			// matched keyword.
			if (token.eqLc("for") &&
					token.getBracket().getStartToken().getLastNoBracketNoComment().eq(KN.PIVOT)) {
				// SQL Server - PIVOT(avg(CostRate) for   ... -> means reservedWord!
				token.key.replace(KWG, KN.UNDEF, KWG, KN.FOR);
				token.key.addMatchedKeyword(KWG, KN.FOR, 1, null, null, null);
			}

			return;
		}

		// userdefined
		if (token.roleStmt.isInSQL() || token.roleStmt.isInDDL()) {
			doFound = parser.parseSQLUserReservedWord(token);
			if (doFound) {
				// Only the group is added, with no keyword number; an override that tags the token
				// itself and returns true, such as the Oracle %type check, still receives this
				// group as well.
				token.key.addMatchedKeyword(KWG);
				return;
			}

		}
		if (token.roleStmt.isInSP()) {
			doFound = parser.parseSPUserReservedWord(token);
			if (doFound) {
				token.key.addMatchedKeyword(KWG);
				return;
			}

		}
	}

	/**
	 * Adds multi-word WITH phrases; the group (rollup|cube) accepts either word after WITH.
	 */
	protected static class Oracle extends ReservedWord {
		protected Oracle() {
			rexList.add("start +with");
			rexList.add("with +check +option");
			rexList.add("with +(rollup|cube)");
		}

		@Override
		public boolean parseSPUserReservedWord(Token token) {
			boolean doFound = super.parseSPUserReservedWord(token);
			if (doFound)
				return true;

			// Lowered text is compared, so "CustomerTyp%ROWTYPE" ends with "%rowtype" and is
			// tagged as a variable type.
			if (token.getTextLower().endsWith("%rowtype") ||
					token.getTextLower().endsWith("%type")) { // CustomerTyp%ROWTYPE
				token.key.addMatchedKeyword(KG.VAR_TYPE);
				return true;
			}
			return false;
		}
	}

	/**
	 * "is +(not +)?distinct +from" covers IS DISTINCT FROM and IS NOT DISTINCT FROM with one rule,
	 * and "\\S+" takes exactly one word after RESULT SETS.
	 */
	protected static class DB2 extends ReservedWord {
		protected DB2() {
			// REX
			rexList.add("exception +join");
			rexList.add("on +exception");
			rexList.add("is +(not +)?distinct +from");
			// with RESULT SETS [ [ASSOCIATE] [RESULT SET|RESULT SETS] LOCATOR[S] ]
			rexList.add("result +sets +\\S+", 1, null, null, null);
			rexList.add("autonomous$", 1, null, null, null); // autonomous is a keyword in DB2
		}

		@Override
		public boolean parseSQLUserReservedWord(Token token) {
			boolean doFound = super.parseSQLUserReservedWord(token);
			if (doFound)
				return true;

			// Reached only from the user-keyword path, after the regex and word-list stages found
			// nothing for the token.
			if (token.eqLc("concat")) {
				token.key.addMatchedKeyword(KWG, KN.CONCAT);
				return true;
			}
			return false;
		}
	}

	/**
	 * Appends its own word list, which includes "not" and "or", on top of the base list, because
	 * both lists share the same static object.
	 */
	protected static class SQLServer extends ReservedWord {
		protected SQLServer() {
			var reservedWords = Arrays.asList("abs", "add", "after", "alias", "all", "alter", "any", "asc", "atomic", "avg", "begin", "between",
					"binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "cast", "char_convert",
					"character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment", "commit", "connect", "constraint",
					"continue", "convert", "count", "create",
					"cross", "current", "current_date", "current_time", "current_timestamp", "cursor", "date", "dateadd", "datediff",
					"datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate", "dec", "decimal", "declare", "decode",
					"default", "delete", "desc", "distinct", "do", "double", "drop", "each", "encrypted", "end", "endif", "escape",
					"exception", "exec", "execute", "exists", "exit", "fetch", "first", "float", "for", "foreign", "full", "function",
					"getdate", "getutcdate", "go", "goto", "grant", "group", "holdlock", "identified", "if", "in", "index", "initial",
					"inner", "inout", "insert", "instead", "into", "isolation", "isnull",
					"key", "lag", "lead", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership",
					"message", "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next", "noholdlock",
					"nolock", "not", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl", "of", "off", "old", "on", "open",
					"option", "options", "or", "order", "others", "out", "outer", "package", "passthrough", "pctincrease", "precision",
					"prepare", "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference",
					"references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource", "restrict",
					"return", "revoke", "right", "rollback", "round", "rtrim", "save", "savepoint", "schedule", "select", "set", "share",
					"sign", "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate", "start", "statement",
					"stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize", "synonym", "syntax_error", "sys",
					"sysdate", "table", "tablespace", "temporary", "then", "time", "timestamp", "timestmp", "tinyint", "to", "to_char",
					"tran", "translate", "trigger", "trunc", "truncate", "tsequal", "union", "unique", "unknown", "update", "upper",
					"use", "user", "using", "validate", "values", "varbinary", "variable", "varying", "view", "when", "where",
					"with", "work", "writetext", "year");

			stringList.getStringList().addAll(reservedWords);

			// KN
			rexList.add("as$", KN.AS);
			rexList.add("is$", KN.IS);

			rexList.add("connect +by");
			rexList.add("for +fetch +only");
			rexList.add("for +each +row");
			rexList.add("is +(not +)?null");
			rexList.add("not +like");
			rexList.add("start +with");
			rexList.add("cross +apply");
			rexList.add("distribute +on");
			rexList.add("outer +apply");
			// Table hints in parentheses; " *" allows spaces inside them, e.g. "with ( nolock )".
			rexList.add("with +\\( *nolock *\\)");
			rexList.add("with +\\( *rowlock *\\)");
			rexList.add("with +\\( *tablock *\\)");
		}
	}

	/**
	 * Adds a word list and the same regex phrases as SQLServer, without re-adding the "as$" and
	 * "is$" keyword-number rules.
	 */
	protected static class ClickHouse extends ReservedWord {
		protected ClickHouse() {
			var reservedWords = Arrays.asList("abs", "add", "after", "alias", "all", "alter", "any", "asc", "atomic", "avg", "begin", "between",
					"binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "cast", "char_convert",
					"character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment", "commit", "connect", "constraint",
					"continue", "convert", "count", "create",
					"cross", "current", "current_date", "current_time", "current_timestamp", "cursor", "date", "dateadd", "datediff",
					"datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate", "dec", "decimal", "declare", "decode",
					"default", "delete", "desc", "distinct", "do", "double", "drop", "each", "encrypted", "end", "endif", "escape",
					"exception", "exec", "execute", "exists", "exit", "fetch", "first", "float", "for", "foreign", "full", "function",
					"getdate", "getutcdate", "go", "goto", "grant", "group", "holdlock", "identified", "if", "in", "index", "initial",
					"inner", "inout", "insert", "instead", "into", "isolation", "isnull",
					"key", "lag", "lead", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership",
					"message", "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next", "noholdlock",
					"nolock", "not", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl", "of", "off", "old", "on", "open",
					"option", "options", "or", "order", "others", "out", "outer", "package", "passthrough", "pctincrease", "precision",
					"prepare", "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference",
					"references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource", "restrict",
					"return", "revoke", "right", "rollback", "round", "rtrim", "save", "savepoint", "schedule", "select", "set", "share",
					"sign", "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate", "start", "statement",
					"stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize", "synonym", "syntax_error", "sys",
					"sysdate", "table", "tablespace", "temporary", "then", "time", "timestamp", "timestmp", "tinyint", "to", "to_char",
					"tran", "translate", "trigger", "trunc", "truncate", "tsequal", "union", "unique", "unknown", "update", "upper",
					"use", "user", "using", "validate", "values", "varbinary", "variable", "varying", "view", "when", "where",
					"with", "work", "writetext", "year");

			stringList.getStringList().addAll(reservedWords);

			// REX
			rexList.add("connect +by");
			rexList.add("for +fetch +only");
			rexList.add("for +each +row");
			rexList.add("is +(not +)?null");
			rexList.add("not +like");
			rexList.add("start +with");
			rexList.add("cross +apply");
			rexList.add("distribute +on");
			rexList.add("outer +apply");
			rexList.add("with +\\( *nolock *\\)");
			rexList.add("with +\\( *rowlock *\\)");
			rexList.add("with +\\( *tablock *\\)");
		}
	}

	/**
	 * Adds exception-join forms, RAISE EXCEPTION and IS DISTINCT FROM on top of the shared rules.
	 */
	protected static class Informix extends ReservedWord {
		protected Informix() {
			var reservedWords = Arrays.asList("abs", "add", "after", "alias", "all", "alter", "any", "asc", "atomic", "avg", "begin", "between",
					"binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "cast", "char", "char_convert",
					"character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment", "commit", "connect", "constraint",
					"continue", "convert", "count", "create",
					"cross", "current", "current_date", "current_time", "current_timestamp", "cursor", "date", "dateadd", "datediff",
					"datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate", "dec", "decimal", "declare", "decode",
					"default", "delete", "desc", "distinct", "do", "double", "drop", "each", "encrypted", "end", "endif", "escape",
					"exception", "exec", "execute", "exists", "exit", "fetch", "first", "float", "for", "from", "foreign", "full",
					"function", "getdate", "getutcdate", "go", "goto", "grant", "group", "holdlock", "identified", "if", "in", "index",
					"initial", "inner", "inout", "insert", "instead", "int", "integer", "into", "isolation", "isnull",
					"key", "lag", "lead", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership",
					"message", "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next", "noholdlock",
					"nolock", "not", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl", "of", "off", "old", "on", "open",
					"option", "options", "or", "order", "others", "out", "outer", "package", "passthrough", "pctincrease", "precision",
					"prepare", "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference",
					"references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource", "restrict",
					"return", "revoke", "right", "rollback", "round", "rtrim", "save", "savepoint", "schedule", "select", "set", "share",
					"sign", "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate", "start", "statement",
					"stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize", "synonym", "syntax_error", "sys",
					"sysdate", "table", "tablespace", "temporary", "then", "time", "timestamp", "timestmp", "tinyint", "to", "to_char",
					"tran", "translate", "trigger", "trunc", "truncate", "tsequal", "union", "unique", "unknown", "update", "upper",
					"use", "user", "using", "validate", "values", "varbinary", "varchar2", "varchar", "variable", "varying", "view",
					"when", "where", "while", "with", "work", "writetext", "year");

			stringList.getStringList().addAll(reservedWords);

			// REX
			rexList.add("exception +join");
			rexList.add("on +exception");
			rexList.add("raise +exception");
			rexList.add("right +exception +join");
			rexList.add("left +exception +join");
			rexList.add("is +distinct +from");
			rexList.add("connect +by");
			rexList.add("for +fetch +only");
			rexList.add("for +each +row");
			rexList.add("is +(not +)?null");
			rexList.add("not +like");
			rexList.add("start +with");

		}
	}

	protected static class MSAccess extends ReservedWord {
		protected MSAccess() {
			// The dots are not escaped, so each stands for any single character between the digit
			// groups, e.g. "#1/2/3#" or "#1-2-3#".
			var dateLiteralRegex = "#[0-9]+.[0-9]+.[0-9]+#";
			// Built as a Regex object instead of a string so that the token count and first-string
			// settings can be applied before it is added.
			var re = new Regex(KWG, KN.UNDEF, dateLiteralRegex).setNbrofTokensForMatching(5);
			re.setFirstStringToTest("#");
			re.setActionFirstString(RegexFirstStringAction.ENDSWITH);

			rexList.add(re);
		}
	}

	/**
	 * Adds Netezza's DISTRIBUTE ON and ORGANIZE ON clauses as single matches.
	 */
	protected static class Netezza extends ReservedWord {
		protected Netezza() {
			rexList.add("distribute +on");
			rexList.add("organize +on");
		}
	}

	/**
	 * Used for PostgreSQL, Yellowbrick, Vertica and Redshift; adds transaction and try/catch
	 * phrase pairs.
	 */
	protected static class PostgreSQL extends ReservedWord {
		protected PostgreSQL() {
			rexList.add("rollback +transaction");
			rexList.add("begin +transaction");
			rexList.add("begin +try");
			rexList.add("end +catch");
			rexList.add("end +try");
			rexList.add("grant +execute");
			rexList.add("outer +apply");

		}
	}

	/**
	 * Has no constructor, so only the general rules apply; MySQL-specific handling happens only in
	 * the SQL/DDL user-keyword path.
	 */
	protected static class MySQL extends ReservedWord {

		@Override
		public boolean parseSQLUserReservedWord(Token token) {

			boolean doFound = super.parseSQLUserReservedWord(token);
			if (doFound) {
				return true;
			}

			// Fetched for every call but used only in the "(" branch below.
			Token tokenLastNoBracketNoComment = token.getLastNoBracketNoComment();

			// in MySQL there is an IF-function
			if (token.eqLc("if")) {
				// Tagged as a function with KN.IF so that the following "(" token can recognize
				// it.
				token.key.addMatchedKeyword(KG.SQL_FUNCTION, KN.IF);
				return true;
			}

			// If ( -> as here is special tagging involved
			if (token.eq("(")) {
				// just check if LastNoBracketNoComment is an IF
				Bracket br = token.getBracket();
				// The scan reaches "if" before its "(", so the KN.IF set above is already present;
				// the bracket is then formatted as a condition rather than a comma list, and parse
				// also adds the reserved-word group to the "(" token.
				if (tokenLastNoBracketNoComment.isAlso(KN.IF)) {
					br.setSurroundsCondition(true);
					br.setSurroundsCommaList(false);
					br.setPrimaryIndentIncreaseAfter(true);
					br.setLB(true, true);
					return true;
				}
			}
			return false;
		}

	}

	protected static class Teradata extends ReservedWord {
		protected Teradata() {

			// Teradata's own list; unlike the base list it includes words such as "and", "or",
			// "else" and "having".
			var reservedWords = Arrays.asList("abort", "abortsession", "abs", "access_lock", "account", "acos", "acosh", "add", "add_months",
					"admin", "after", "aggregate", "all", "alter", "amp", "and", "ansidate", "any", "arglparen", "asc", "asin", "asinh",
					"at", "atan", "atan2", "atanh", "atomic", "authorization", "ave", "average", "avg", "before", "begin", "between",
					"bigint", "binary", "blob", "both", "bt", "but", "by", "byte", "byteint", "bytes", "call", "casespecific",
					"case_n", "cast", "cd", "char", "char2hexint", "character", "characters", "character_length", "chars", "char_length",
					"check", "checkpoint", "class", "clob", "close", "cluster", "cm", "coalesce", "collation", "collect", "column",
					"comment", "commit", "compress", "constraint", "constructor", "consume", "contains", "continue",
					"convert_table_header", "corr", "cos", "cosh", "count", "covar_pop", "covar_samp", "create", "cross", "cs", "csum",
					"ct", "cube", "current", "current_date", "current_time", "current_timestamp", "cursor", "cv", "cycle", "database",
					"datablocksize", "date", "dateform", "day", "deallocate", "dec", "decimal", "declare", "default", "deferred",
					"degrees", "del", "delete", "desc", "deterministic", "diagnostic", "disabled", "distinct", "do", "domain", "double",
					"drop", "dual", "dump", "dynamic", "each", "echo", "else", "elseif", "enabled", "end", "eq", "equals", "error",
					"errorfiles", "errortables", "escape", "et", "except", "exec", "execute", "exists", "exit", "exp", "explain",
					"external", "extract", "fallback", "fastexport", "fetch", "first", "float", "for", "foreign", "format", "found",
					"freespace", "from", "full", "function", "ge", "generated", "give", "grant", "graphic", "group", "grouping", "gt",
					"handler", "hash", "hashamp", "hashbakamp", "hashbucket", "hashrow", "having", "help", "hour", "identity", "if",
					"immediate", "in", "inconsistent", "index", "initiate", "inner", "inout", "input", "ins", "insert", "instance",
					"instead", "int", "integer", "integerdate", "intersect", "interval", "into", "iterate", "jar", "join", "journal",
					"key", "kurtosis", "language", "large", "le", "leading", "leave", "left", "like", "limit", "ln", "loading", "local",
					"locator", "lock", "locking", "log", "logging", "logon", "long", "loop", "lower", "lt", "macro", "map", "mavg", "max",
					"maximum", "mcharacters", "mdiff", "merge", "method", "min", "mindex", "minimum", "minus", "minute", "mlinreg",
					"mload", "mod", "mode", "modifies", "modify", "monitor", "monresource", "monsession", "month", "msubstr", "msum",
					"multiset", "named", "natural", "ne", "new", "new_table", "next", "no", "none", "not", "nowait", "null", "nullif",
					"nullifzero", "numeric", "object", "objects", "octet_length", "of", "off", "old", "old_table", "on", "only", "open",
					"option", "or", "order", "ordering", "out", "outer", "over", "overlaps", "override", "parameter", "password",
					"percent", "percent_rank", "perm", "permanent", "position", "precision", "prepare", "preserve", "primary",
					"privileges", "procedure", "profile", "protection", "public", "qualified", "qualify", "quantile", "queue", "radians",
					"random", "range_n", "rank", "reads", "real", "recursive", "references", "referencing", "regr_avgx", "regr_avgy",
					"regr_count", "regr_intercept", "regr_r2", "regr_slope", "regr_sxx", "regr_sxy", "regr_syy", "relative", "release",
					"rename", "repeat", "replace", "replcontrol", "replication", "request", "restart", "restore", "result", "resume",
					"ret", "retrieve", "return", "returns", "revalidate", "revoke", "right", "rights", "role", "rollback", "rollforward",
					"rollup", "row", "rowid", "rows", "row_number", "sample", "sampleid", "scroll", "second", "sel", "select", "session",
					"set", "setresrate", "sets", "setsessrate", "show", "sin", "sinh", "skew", "smallint", "some", "soundex", "specific",
					"spool", "sql", "sqlexception", "sqltext", "sqlwarning", "sqrt", "ss", "start", "startup", "statement", "statistics",
					"stddev_pop", "stddev_samp", "stepinfo", "string_cs", "subscriber", "substr", "substring", "sum", "summary",
					"suspend", "table", "tan", "tanh", "tbl_cs", "temporary", "terminate", "then", "threshold", "time", "timestamp",
					"timezone_hour", "timezone_minute", "title", "to", "top", "trace", "trailing", "transaction", "transform",
					"translate", "translate_chk", "trigger", "trim", "type", "uc", "udtcastas", "udtcastlparen", "udtmethod", "udttype",
					"udtusage", "uescape", "undefined", "undo", "union", "unique", "until", "upd", "update", "upper", "uppercase", "user",
					"using", "value", "values", "varbyte", "varchar", "vargraphic", "varying", "var_pop", "var_samp", "view", "volatile",
					"when", "where", "while", "width_bucket", "with", "without", "work", "year", "zeroifnull", "zone");

			stringList.getStringList().addAll(reservedWords);

			// REX
			rexList.add("connect +by");
			rexList.add("for +fetch +only");
			rexList.add("for +each +row");
			rexList.add("is +(not +)?null");
			rexList.add("not +like");
			rexList.add("start +with");

		}
	}
}
