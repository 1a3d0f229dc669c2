/*
 * Compiles one matching rule from a pattern written as space-separated token patterns, and tests
 * it against a token and the tokens after it. The constructor derives a first string and a token
 * count from the pattern. match first uses the first string as a cheap filter, then joins that
 * many following tokens from the token list and runs the anchored pattern on them, returning a
 * MatchResult or null. compareTo orders rules by first string so that MatchRulesRegex can stop its
 * scan early.
 */
package com.drarotor.api.parser.regex;

import com.drarotor.api.enums.ConcatMode;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.RegexFirstStringAction;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.RegexUtil;
import com.drarotor.utilities.java.TokenDebug;

public final class Regex implements Comparable<Regex> {

    private MatchAction matchActions;

    public RegexFirstStringAction getActionFirstString() {
        return actionFirstString;
    }
    /**
     * This is EQUAL unless the first part contains '(', in which case it is STARTWITH; ENDSWITH is
     * set only through setActionFirstString.
     */
    private RegexFirstStringAction actionFirstString;
    /**
     * Lowercased prefix of the first pattern part; when it is empty, every token passes the
     * filter.
     */
    private String firstStringToTest = "";
    /**
     * Number of space-separated parts in the pattern, used as the number of tokens match joins.
     */
    private short nbrofTokensForMatching;
    private String regexString = "";
    private RegexUtil rexUtil;
    private ConcatMode concatMode;
    private final KN keywordName;
    private KG keywordGroup;

    /**
     * A blank pattern gives zero tokens, an empty first string, and a pattern of "^" followed by
     * that blank.
     */
    public Regex(String regexFromDict) {
        initRexString(regexFromDict);
        keywordGroup = KG.NONE;
        keywordName = KN.NONE;
    }

    public Regex(final String regexFromDict, final KG kg, final KN kn) {
        initRexString(regexFromDict);
        keywordGroup = kg;
        keywordName = kn;
    }

    public Regex(final String regexFromDict, final KG kg, final KN kn, MatchAction ma) {
        initRexString(regexFromDict);
        keywordGroup = kg;
        keywordName = kn;
        setMatchActions(ma);
    }

    public Regex(final KG kg, final KN kn, final String regexFromDict) {
        initRexString(regexFromDict);
        keywordGroup = kg;
        keywordName = kn;
    }

    public KN getKName() {
        return keywordName;
    }

    /**
     * Creates an empty MatchAction on demand, since rules built without one hold null.
     */
    public final MatchAction getMatchActionsForUpdate() {
        if (getMatchActions() == null) {
            matchActions = new MatchAction();
        }
        return getMatchActions();
    }

    public Regex setMatchActions(MatchAction m) {
        matchActions = m;
        return this;
    }

    private void initRexString(String regexFromDict) {
        if (regexFromDict.trim().equals("")) {
            setNbrofTokensForMatching(0);
            setFirstStringToTest("");
        } else {
            // The split is on single spaces, so "end loop" gives 2 parts with first string "end".
            String[] regexsplit = regexFromDict.split(" ");
            setNbrofTokensForMatching(regexsplit.length);
            setFirstStringToTest(regexsplit[0]);
        }

        // A one-part pattern ending in '$' drops that anchor from the first string, so "exit$"
        // tests for tokens equal to "exit".
        if ((nbrofTokensForMatching == 1)
                && firstStringToTest.charAt(firstStringToTest.length() - 1) == '$') {
            setFirstStringToTest(firstStringToTest.substring(0, firstStringToTest.length() - 1));
        }

        int i = firstStringToTest.indexOf("(");
        // A '(' cuts the string there. At position 0 this leaves an empty first string, which
        // every token passes, as with "(proc|procedure) +\\S+".
        if (i >= 0) {
            setFirstStringToTest(firstStringToTest.substring(0, i));
            actionFirstString = RegexFirstStringAction.STARTWITH;
        } else {
            actionFirstString = RegexFirstStringAction.EQUAL;
        }

        // The pattern is anchored at the start so the match must begin at the current token.
        regexString = '^' + regexFromDict;
        rexUtil = new RegexUtil(regexString);
        concatMode = ConcatMode.FIX_TOKENNBR_WITH_ONE_BLANK;

    }

    public MatchResult match(final Token token) {
        if (!regexCouldApplyToToken(token)) {
            return null;
        }
        final String stringToMatch = token.getTokenlist().getNextNonEmpty(token, nbrofTokensForMatching, concatMode);
        rexUtil.match(stringToMatch);
        if (rexUtil.matchFound()) {
            if (TokenDebug.isDebug()) {
            token.dbg.addStack("StringToMatch: " + stringToMatch);
            }

            final String matchedString = rexUtil.getMatchedString().trim();//trim leading and trailing spaces
            if (TokenDebug.isDebug()) {
                token.dbg.addStack("String matched: " + matchedString);
                token.dbg.addStack("Regex  matched: " + getRegexString());
            }
            short nbrOfTokens;

            // Other modes count the words in the trimmed match, which can be fewer than the
            // pattern parts. For example, "end( loop)?" has 2 parts and first string "end" with
            // STARTWITH, yet on the text "end if" it matches "end" and spans 1 token.
            if (concatMode == ConcatMode.ALL_ADJACENT_TOKENS) {
                nbrOfTokens = nbrofTokensForMatching;
            } else {
                final String[] matchedStringSplit = matchedString.split(" ");
                nbrOfTokens = (short) matchedStringSplit.length;
            }

            if (TokenDebug.isDebug()) {
            token.dbg.addStack(nbrOfTokens + " tokens matched: ");
            }

            final MatchResult mr = new MatchResult();
            mr.setMatchedString(matchedString);
            mr.setNbrOfTokensToConcat(nbrOfTokens);
            mr.setKeywordGroup(keywordGroup);
            mr.setKeywordName(keywordName);
            mr.setMatchedRegex(this);
            // This may be null when the rule was built without a MatchAction.
            mr.setMatchAction(getMatchActions());
            return mr;
        }
        return null;
    }

    public Regex setActionFirstString(RegexFirstStringAction reg) {
        actionFirstString = reg;
        return this;
    }

    public String getRegexString() {
        return regexString;
    }

    public ConcatMode getConcatMode() {
        return concatMode;
    }

    public Regex setConcatMode(ConcatMode g) {
        concatMode = g;
        return this;
    }

    /**
     * An empty first string lets every token through, and an unrecognised mode rejects all tokens.
     */
    private boolean regexCouldApplyToToken(final Token token) {
        if (firstStringToTest.equals("")) {
            return true;
        }
        final String s = token.getTextLower();
        switch (getActionFirstString()) {
            case EQUAL:
                return s.equals(firstStringToTest);
            case STARTWITH:
                return s.startsWith(firstStringToTest);
            case ENDSWITH:
                return s.endsWith(firstStringToTest);
            default:
                return false;
        }
    }

    /**
     * Orders rules ascending by first string, and among equal first strings puts the one with more
     * token parts first, so "end loop" sorts before "end".
     */
    @Override
    public int compareTo(Regex other) {
        int i = other.firstStringToTest.compareTo(firstStringToTest);
        if (i == 0) {
            return other.nbrofTokensForMatching - nbrofTokensForMatching;
        } else {
            return -i;
        }
    }

    /**
     * Lowercased so it compares with Token.getTextLower.
     */
    public Regex setFirstStringToTest(String s) {
        firstStringToTest = s.toLowerCase();
        return this;
    }

    public KG getKeywordGroup() {
        return keywordGroup;
    }

    public void setKeywordGroup(KG kwg) {
        keywordGroup = kwg;
    }

    protected String getFirstStringToTest() {
        return firstStringToTest;
    }

    public Regex setNbrofTokensForMatching(int i) {
        nbrofTokensForMatching = (short) i;
        return this;
    }

    public MatchAction getMatchActions() {
        return matchActions;
    }

}
