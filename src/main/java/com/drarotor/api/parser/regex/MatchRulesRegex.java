/*
 * Holds an ordered list of Regex rules for one keyword group and tests a token against them,
 * stopping at the first hit. The add overloads build the MatchAction from layout counts or from
 * actions, and fall back to the list's group and KN.UNDEF. A hit is recorded on the token, which
 * then groups the matched tokens.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.Action;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;

public class MatchRulesRegex {

	private final ArrayList<Regex> regexList = new ArrayList<>();
	private final KG kwg;

	public MatchRulesRegex(KG kg) {
		kwg = kg;
	}

	public Regex add(String regexString, Integer lbB, Integer lbA, Integer indB, Integer indA, Action... actions) {
		MatchAction ma = new MatchAction(lbB, lbA, indB, indA, actions);
		return add(new Regex(regexString, kwg, KN.UNDEF, ma));

	}

	public Regex add(String regexString, KN kn, Integer lbB, Integer lbA, Integer indB, Integer indA, Action... actions) {
		MatchAction ma = new MatchAction(lbB, lbA, indB, indA, actions);
		return add(new Regex(regexString, kwg, kn, ma));

	}

	public Regex add(String regexString, KG kg, KN kn, Integer lbB, Integer lbA, Integer indB, Integer indA, Action... actions) {
		MatchAction ma = new MatchAction(lbB, lbA, indB, indA, actions);
		return add(new Regex(regexString, kg, kn, ma));
	}

	public Regex add(String regexString, KG kg, KN kn, Action... actions) {
		return add(new Regex(regexString, kg, kn, new MatchAction(actions)));
	}

	public Regex add(String regexString, Action... actions) {
		return add(new Regex(regexString, kwg, KN.UNDEF, new MatchAction(actions)));
	}

	public Regex add(String regexString, KN kn, Action... actions) {
		return add(new Regex(regexString, kwg, kn, new MatchAction(actions)));
	}
 
	/**
	 * No MatchAction is attached, so matches from these rules carry a null one.
	 */
	public void addStructRegex(String regexString, KN kn) {
		 add(new Regex(regexString,  KG.STRUCTURE_TEMP,kn  ));
	}
 
	public Regex add(Regex rex) {
		regexList.add(rex);
		return rex;
	}

	public ArrayList<Regex> getRegexList() {
		return regexList;
	}

	/**
	 * The early exits assume the list is in Regex's natural order, ascending by first string. A
	 * rule with an empty first string is always tried; any other rule is tried only when its first
	 * string equals the lowercased token text. For token "end" and first strings "", "begin",
	 * "end", "if": "" is tried, "begin" is skipped, "end" is tried, and "if" ends the search.
	 */
	public boolean match(final Token token) {
		final String tokenText = token.getTextLower();
		MatchResult matchResult;

		for (Regex regex : regexList) {
			if (!regex.getFirstStringToTest().equals("")) {
				int i = regex.getFirstStringToTest().compareTo(tokenText);
				if (i > 0) {
					return false; // no match possible for all further regex
				} else if (i < 0) {
					continue; // try next regex
				}
			}
			matchResult = regex.match(token);
			if (matchResult != null) {
				token.key.addMatchedKeyword(matchResult);

				final KG kwgroup = matchResult.getKeywordGroup();
				// Temporary structure keywords are also recorded as reserved words under the same
				// name.
				if (kwgroup == KG.STRUCTURE_TEMP) {
					if (TokenDebug.isDebug()) {
						token.dbg.addStack("-1-addtempKW as Reserved Word:" + KG.RESERVED_WORD+":"+matchResult.getKeywordName());
					}
					token.key.addMatchedKeyword(KG.RESERVED_WORD, matchResult.getKeywordName());
				}

				token.groupTokens(matchResult);
				return true;
			}
		}
		return false;
	}//match	

}
