/*
 * Carries what one match produced: the matched text, how many tokens it spans, the rule, the
 * keyword group and name, and the layout to apply. Regex.match and MatchRulesString.match fill it
 * in and hand it to the token.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;

public class MatchResult {

	private String matchedString = "";
	private short nbrOfTokensToConcat;
	/**
	 * The default is a blank pattern, which Regex treats as zero tokens with an empty first
	 * string; keywordGroup stays null until it is set.
	 */
	private Regex matchedRegex = new Regex(" ");
	private KG keywordGroup;
	private KN keywordName;
	private MatchAction matchAction = new MatchAction();

	public String getMatchedString() {
		return matchedString;
	}

	public void setMatchedString(String s) {
		matchedString = s;
	}

	public short getNbrOfTokensToConcat() {
		return nbrOfTokensToConcat;
	}

	public void setNbrOfTokensToConcat(short i) {
		nbrOfTokensToConcat = i;
	}

	public Regex getMatchedRegex() {
		return matchedRegex;
	}

	public void setMatchedRegex(Regex m) {
		matchedRegex = m;
	}

	public KG getKeywordGroup() {
		return keywordGroup;

	}

	protected void setKeywordGroup(KG kg) {
		keywordGroup = kg;

	}

	public KN getKeywordName() {
		return keywordName;
	}

	public void setKeywordName(KN kn) {
		keywordName = kn;
	}

	public MatchAction getMatchActions() {
		return matchAction;
	}

	public void setMatchAction(MatchAction ma) {
		matchAction = ma;
	}
}
