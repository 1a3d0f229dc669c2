/*
 * Matches a token when its lowercased text is one of a list of words. A hit is recorded as a
 * one-token result under the list's keyword group, with KN.UNDEF and an empty MatchAction.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchRulesString {

	private final List<String> stringList = new ArrayList<>();
	private Set<String> asSet;
	private final KG kwg;

	public MatchRulesString(KG kg) {
		kwg = kg;

	}

	public List<String> getStringList() {
		return stringList;
	}

	/**
	 * This must run before match, which reads asSet and fails while it is null. Words added to
	 * stringList later are ignored until finish runs again; duplicates collapse, and entries must
	 * be lowercase to match.
	 */
	public void finish() {
		asSet = new HashSet<>(stringList);

	}

	public boolean match(Token token) {
		MatchResult mr;
		if (asSet.contains(token.getTextLower())) {
			if (TokenDebug.isDebug()) {
				token.dbg.addStack("List matched:" + kwg.toString() + ":" + token.getTextLower());
			}
			mr = new MatchResult();
			mr.setMatchedString(token.getTextLower());
			mr.setNbrOfTokensToConcat((short) 1);
			mr.setKeywordGroup(kwg);
			mr.setKeywordName(KN.UNDEF);
			mr.setMatchAction(new MatchAction());

			token.key.addMatchedKeyword(mr);
			return true;
		} else {
			return false;
		}
	}

}
