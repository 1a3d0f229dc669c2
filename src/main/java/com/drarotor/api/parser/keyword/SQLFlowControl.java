package com.drarotor.api.parser.keyword;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.parser.regex.MatchRulesRegex;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Collections;
import java.util.List;

/**
 * Parse current token list to identify control structures (case).
 */
public class SQLFlowControl
{
	/**
	 * This is the same group as SPStatement uses, so CASE rules are stored under the stored
	 * procedure starter group.
	 */
	protected static final KG KWG = KG.SP_STMT_STARTER;
	protected static MatchRulesRegex rexList;
	protected static TokenList tokenlist;
	protected static SQLFlowControl parser;

	protected static List<Token> structStack;
	protected static Token currentStackToken;
	protected static Token token;

	protected static DB saveCurrentDB = null;
	protected static boolean beginFound;
	protected static boolean asFound;

	/**
	 * Initializing parser for current SQL statement.
	 *
	 * @param tl Tokenlist representing list of pre-processed tokens (commandos, comments etc.)
	 */
	public static void initParser(TokenList tl)
	{
		tokenlist = tl;
		OptionsApi gui = tokenlist.getGui();

		// The same database as last time keeps the earlier rules and parser.
		if (gui.ist(saveCurrentDB))
		{
			return;
		}

		saveCurrentDB = gui.getDb();
		setGeneralMatchRules();

		// Every database currently falls to default, so all of them share the general rules.
		switch (saveCurrentDB)
		{
			default:
				parser = new SQLFlowControl();
				Collections.sort(rexList.getRegexList());
				return;
		}
	}

	/**
	 * Match rules for all databases.
	 */
	protected static void setGeneralMatchRules()
	{
		rexList = new MatchRulesRegex(KWG);

		rexList.addStructRegex("case$", KN.CASE);
		rexList.addStructRegex("when$", KN.WHEN);
		rexList.addStructRegex("and$", KN.AND_OR);
		rexList.addStructRegex("or$", KN.AND_OR);
		rexList.addStructRegex("then$", KN.THEN);
		rexList.addStructRegex("else$", KN.ELSE_IF);
		rexList.addStructRegex("end$", KN.END);
		// "end case" as one token ends a CASE directly. A lone "end" is handled through the
		// END/END_CASE pair in checkCASE.
		rexList.addStructRegex("end case$", KN.END_CASE);
		rexList.addStructRegex(";$", KN.SEMICOLON);
	}

	/**
	 * Apply Parser command to parse for the current token.
	 *
	 * @param stackTokens stored CASE token of ongoing parsing
	 * @param t           token to inspect
	 */
	public void parseCase(final List<Token> stackTokens, final Token t)
	{
		// StackTokens must not be empty, because its last entry is taken as the open structure.
		// The match runs first so that the KN tags exist before the Structure checks read them.
		structStack = stackTokens;
		currentStackToken = structStack.get(structStack.size() - 1);
		token = t;
		rexList.match(token);
		checkCASE();
	}

	/**
	 * Check next tokens if they start, end a keyword or changes keyword.
	 */
	protected static void checkCASE()
	{
		Structure.checkStart(KWG, KN.CASE, null);

		// currentStackToken was read before checkStart, so this tests the structure that was open
		// before this token.
		if (currentStackToken.isAlso(KN.CASE))
		{
			// update CASE when WHEN found
			Structure.checkIn(KWG, KN.WHEN, KN.WHEN_CASE, null, 0);

			// update CASE when ELSE found
			Structure.checkIn(KWG, KN.ELSE_IF, KN.ELSE_CASE, null, 0);

			// update CASE when THEN found
			Structure.checkIn(KWG, KN.THEN, KN.THEN_CASE, null, 0);

			// update AND-OR
			Structure.checkIn(KWG, KN.AND_OR, KN.AND_OR_CASE, null, 0);

			// end CASE when 'end' - 'case'
			Structure.checkEnd(KWG, KN.END, KN.END_CASE);

			// end CASE when 'end case'
			Structure.checkEnd(KWG, KN.END_CASE);
		}
	}
}
