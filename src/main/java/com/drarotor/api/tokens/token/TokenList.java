/*
 * Holds the SQL tokens of one input in an array list and offers the scans, joins and groupings
 * that later passes run over them. A token's index always equals its position in the list. Tokens
 * are appended by addToken, then finaliseTokenList copies input blanks and shrinks the scanned
 * range, and the activate methods attach role, line break, indent and align objects before passes
 * read them. Iteration follows a fixed order: resetLoopIndex, then hasMoreTokens to find the next
 * non-empty position, then getNextAfterHasMore to step onto it. Nearly every lookup moves the
 * shared fields index and currentToken, so scans must not interleave, and most searches that find
 * nothing return the zero token or bracket from Zero rather than null.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.OutputSQL;
import com.drarotor.api.enums.ConcatMode;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchResult;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.BracketList;
import com.drarotor.api.tokens.LineList;
import com.drarotor.api.tokens.SQLList;
import com.drarotor.api.tokens.Zero;
import com.drarotor.utilities.java.StringUtil;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a token list, not to be confused with a regular java list.
 */
public class TokenList {

    /**
     * Scratch slot for the token a scan is looking at; many lookups overwrite it, and
     * getFirstTokenOfLine returns its last value when it finds no line start.
     */
    private Token currentToken;
    /**
     * Shared cursor reused by almost every search and join; after a call it holds the position
     * where that scan stopped, so callers must not rely on it across calls.
     */
    private int index;
    /**
     * Position of the next non-empty token found by hasMoreTokens, or 0 when there is none;
     * getNextAfterHasMore starts from here.
     */
    private int hasMoreIndex;
    private OptionsApi gui;
    /**
     * Iteration cursor: it marks the token last returned by getNextAfterHasMore, and getCurrent
     * and both getT methods also read or move it.
     */
    private int loopIndex;
    private boolean lineCommentReplaced;
    /**
     * Highest position that scans visit; it equals the last index while tokens are added and is
     * one less after finaliseTokenList.
     */
    private int maxNbrOfTokens;
    private int indentSpaces1stLine;
    private int nbrOfBracketsRemoved;
    private int nbrOfHostVariableReplaced;
    private int nbrOfLiteralsReplaced;
    /**
     * Backing list in which each token's position equals its own index, which addToken checks on
     * every append.
     */
    private final List<Token> tokenArrayList;
    private BracketList bracketlist;
    private final SQLList sqllist;
    private Zero zero;

    /**
     * Filled by createLineList with the print tokens, in list order.
     */
    private final LineList linelist = new LineList();

    /**
     * Constructor
     *
     * @param options
     */
    public TokenList(final OptionsApi options) {
        super();
        tokenArrayList = new ArrayList<>();
        // Starting at -1 means the first addToken raises it to 0, so the first token sits at
        // position 0.
        loopIndex = -1;
        // Zero, BracketList and SQLList are each given this list.
        zero = new Zero(this);
        bracketlist = new BracketList(this);
        sqllist = new SQLList(this);
        gui = options;
    }

    /**
     * Increment number of tokens and adds an empty token to the Token Array List
     *
     * @return Token
     */
    public final Token addTokenWithoutText() {
        // A token without text still takes the next position and index, like any other added
        // token.
        final Token token = new Token(this);
        addToken(token);
        return token;
    }

    private void addToken(final Token token) {
        // Each append raises loopIndex and maxNbrOfTokens together, so while building both equal
        // the last index; the third token added gets index 2.
        loopIndex++;
        maxNbrOfTokens = loopIndex;
        tokenArrayList.add(token);
        token.setIndex(loopIndex);

        // indexOf finds the token by equals; a result other than loopIndex means position and
        // index disagree, and building stops with an IllegalStateException.
        if (loopIndex != tokenArrayList.indexOf(token)) {
            throw new IllegalStateException("loopindex: " + loopIndex
                    + " but arrayindex: " + tokenArrayList.indexOf(token));
        }

    }

    /**
     * Increment number of tokens and fill with text in the Token Array List
     * <br>
     *
     * @param text
     * @return Token
     */
    public final Token addToken(final String text) {
        final Token token = new Token(this, text);
        addToken(token);
        return token;
    }

    /**
     * Create linelist. Will iterate over tokenlist!!!
     */
    public void createLineList() {

        // Resetting to 0 makes the first hasMoreTokens look at position 1; afterwards loopIndex
        // stays on the last visited token, so another iteration needs another reset.
        resetLoopIndex();

        while (hasMoreTokens()) {

            // No skip rules are passed, so each non-empty token from position 1 on is visited
            // once, and only print tokens go into the line list.
            final Token token = getNextAfterHasMore();

            if (token.isPrintToken()) {
                linelist.addToken(token);
            }
        }
    }

    /**
     * Concatenates the given number of non-empty tokens, starting with the
     * given token, into one token. The gap mode determines what is put between
     * the concatenated texts. The concatenated following tokens are set to
     * null.
     *
     * @param startToken Token to start concat with
     * @param numberOfTokensInGroup number of non-empty tokens to concatenate
     * @param gap
     */
    public void concat(final Token startToken, final int numberOfTokensInGroup, final ConcatMode gap) {

        // Only the three fixed-count modes are handled here; ALL_ADJACENT_TOKENS or any other mode
        // throws UnsupportedOperationException.
        switch (gap) {
            case FIX_TOKENNBR_WITHOUT_BLANKS:
                concatTokensWithoutBlanks(startToken, numberOfTokensInGroup);
                break;
            case FIX_TOKENNBR_WITH_THEIRBLANKS:
                concatTokensWithTheirBlanks(startToken, numberOfTokensInGroup);
                break;
            case FIX_TOKENNBR_WITH_ONE_BLANK:
                concatTokensWithOneBlank(startToken, numberOfTokensInGroup);
                break;
            default:
                throw new UnsupportedOperationException();
        }

    }

    /**
     * Concatenates X number of tokens with one blank inbetween.
     *
     * @param startToken Token to start concat with
     * @param nbrOfTokensConcat
     */
    private void concatTokensWithOneBlank(final Token startToken, final int nbrOfTokensConcat) {

        // The start token counts as the first member, so for "a", "", "b", "c" and a count of 3
        // the start token becomes "a b c", "b" and "c" are nulled, and the empty token is passed
        // over.
        index = startToken.getIndex() + 1;

        String concatenatedText = startToken.getText();

        int nbrOfNonNullTokensProcessed = 1;

        // The scan stops at maxNbrOfTokens, so near the end of the list fewer tokens than asked
        // may be joined.
        while (nbrOfNonNullTokensProcessed < nbrOfTokensConcat && index <= maxNbrOfTokens) {

            if (tokenArrayList.get(index).isNotEmpty()) {
                concatenatedText = concatenatedText + " " + tokenArrayList.get(index).getText();
                // Joined tokens are nulled rather than removed, so the list keeps its length and
                // every index stays valid.
                tokenArrayList.get(index).setToNull();
                nbrOfNonNullTokensProcessed++;
            }

            index++;

        }
        startToken.setText(concatenatedText);

    }

    /**
     * Concatenates X number of tokens using their original blanks. Blanks are
     * not counted as a token, they are taken from the token's blank field.
     *
     * @param startToken Token to start concat with
     * @param nbrOfTokensConcat
     */
    private void concatTokensWithTheirBlanks(final Token startToken, final int nbrOfTokensConcat) {

        index = startToken.getIndex() + 1;

        String concatenatedText = startToken.getText();

        int nbrOfNonNullTokensProcessed = 1;

        while (nbrOfNonNullTokensProcessed < nbrOfTokensConcat && index <= maxNbrOfTokens) {

            this.currentToken = tokenArrayList.get(index);

            if (this.currentToken.isNotEmpty()) {
                // Each joined token is preceded by its own blank count from spa; "x" with two
                // blanks after "a" gives "a  x".
                concatenatedText = concatenatedText + StringUtil.repeat(' ', this.currentToken.spa.getTotalNbrOfBlanks()) + this.currentToken.getText();
                this.currentToken.setToNull();
                nbrOfNonNullTokensProcessed++;
            }

            index++;

        }
        startToken.setText(concatenatedText);

    }

    /**
     * Concatenates X number of tokens without blanks inbetween the tokens.
     *
     * @param nbrOfTokensConcat
     */
    private void concatTokensWithoutBlanks(final Token startToken, final int nbrOfTokensConcat) {

        // Texts are joined with nothing between them, so "a" followed by "b" with a count of 2
        // gives "ab".
        String concatenatedText = startToken.getText();

        int nbrOfTokensConcatIndex = 1;
        index = startToken.getIndex() + 1;

        while (nbrOfTokensConcatIndex < nbrOfTokensConcat && index <= maxNbrOfTokens) {

            this.currentToken = tokenArrayList.get(index);

            if (this.currentToken.isNotEmpty()) {
                concatenatedText = concatenatedText + this.currentToken.getText();
                this.currentToken.setToNull();
                nbrOfTokensConcatIndex++;
            }

            index++;

        }
        startToken.setText(concatenatedText);

    }

    /**
     * Determines if the given string matches consecutive ADJACENT next tokens.
     * This method does not modify the token list.
     * <p>
     * E.g. "[SPACE][SQ]U[SQ][SQ].[SQ][SQ]name[SQ][SQ][COMMA]
     * could match: "[SQ]U[SQ][SQ].[SQ][SQ]name[SQ]"
     *
     * @param currentToken
     * @param stringToCompare
     * @return true if strings match
     */
    public boolean areNextAdjacentTokensEq(final Token currentToken, final String stringToCompare) {

        // Joins one more adjacent token at a time, so a token of several characters counts once.
        // The string has at most as many tokens as characters.
        final int nbrOfChar = stringToCompare.length();
        // For "U.name", 6 characters, with adjacent tokens "U", "." and "name", the tries give
        // "U", then "U.", then "U.name", which matches at three tokens.
        for (int nbrOfTokens = 1; nbrOfTokens <= nbrOfChar; nbrOfTokens++) {
            if (stringToCompare.equals(getNextAdjacent(currentToken, nbrOfTokens))) return true;
        }
        return false;

    }

    /**
     * Checks if next X number of tokens are adjacent (AND not empty tokens).
     *
     * @param currentToken Token to start concat with
     * @param nbrToJoin
     * @return true if all tokens are adjacent, else false
     */
    public boolean areNextTokensAdjacent(final Token currentToken, final int nbrToJoin) {

        // Only non-empty tokens are counted, and the scan starts after the given token.
        int nbrOfNonNullTokensProcessed = 0;
        index = currentToken.getIndex() + 1;

        while (index <= maxNbrOfTokens) {
            if (tokenArrayList.get(index).isNotEmpty()) {
                // The first counted token that is not adjacent ends the check with false; running
                // past maxNbrOfTokens before nbrToJoin tokens are found also gives false.
                if (!tokenArrayList.get(index).isAdjacent()) {
                    return false;
                }
                nbrOfNonNullTokensProcessed++;

                if (nbrOfNonNullTokensProcessed == nbrToJoin) {
                    return true;
                }

            }
            index++;
        }

        return false;

    }

    /**
     * Concatenates multiple DASH!!! tokens until next token is not a dash token
     *
     * @param currentToken Token to start concat with.
     */
    public void concatAllDashTokens(final Token currentToken) {

        // The following token is read before the loop, so it is the first one tested for being a
        // dash.
        index = currentToken.getIndex() + 1;
        this.currentToken = tokenArrayList.get(index);

        // A "-" followed by two adjacent "-" tokens becomes "---" and both followers are nulled;
        // the first token that is not a dash or not adjacent stops the loop and stays untouched.
        while ((index <= maxNbrOfTokens) && (this.currentToken.eq("-")) && (this.currentToken.isAdjacent())) {
            currentToken.setText(currentToken.getText() + this.currentToken.getText());
            this.currentToken.setToNull();
            index++;
            this.currentToken = tokenArrayList.get(index);
        }

    }

    /**
     * Concatenates X number of tokens matching the given matched regex pattern.
     * It is not sure how many tokens will be concatenated. A token that only
     * partly belongs to the match is split.<br>
     *
     * @param currentToken Token to start concat with
     * @param matchResult
     * @param concatMode
     */
    public void concat(final Token currentToken, final MatchResult matchResult, final ConcatMode concatMode) {

        final String matchedString = matchResult.getMatchedString();
        // One blank goes between texts unless the mode is ALL_ADJACENT_TOKENS, which joins them
        // with nothing between.
        String gap = " ";

        if (concatMode == ConcatMode.ALL_ADJACENT_TOKENS) {
            gap = "";
        }

        String concatString = currentToken.getText();

        index = currentToken.getIndex() + 1;

        // Joining ends when the text equals the match ignoring case, reaches the match length, or
        // the list ends.
        while (!concatString.equalsIgnoreCase(matchedString)
                && concatString.length() < matchedString.length()
                && index <= maxNbrOfTokens) {

            final Token tokenConcat = tokenArrayList.get(index);

            if (tokenConcat.isNotEmpty()) {

                // The overflow compares only token text with the match length; the gap itself is
                // not counted.
                final int overflow = concatString.length() + tokenConcat.getText().length() - matchedString.length();

                if (overflow > 0) {
                    // "ab" followed by "cde" toward "abcd" in ALL_ADJACENT_TOKENS gives an
                    // overflow of 2+3-4 = 1 and 2 remaining, so the start token becomes "abcd" and
                    // the follower keeps "e".
                    final int remaining = matchedString.length() - concatString.length();
                    concatString = concatString + gap + tokenConcat.getText().substring(0, remaining);
                    tokenConcat.setText(tokenConcat.getText().substring(remaining));
                } else {
                    // The whole token fits, so it is joined and nulled; "order" then "by" toward
                    // "order by" gives an overflow of 5+2-8 = -1 and the text "order by".
                    concatString = concatString + gap + tokenConcat.getText();
                    tokenConcat.setToNull();
                }

            }

            index++;

        }

        currentToken.setText(concatString);

    }

    /**
     * Creates a token group from token. The start and end token group indicators
     * will be set accordingly. Dependant on the method chosen.
     *
     * @param currentToken Token to start with
     * @param match
     */
    public void groupTokens(final Token currentToken, final MatchResult match) {

        short nbrOfTokens2Concat = match.getNbrOfTokensToConcat();

        // A match covering fewer than two tokens leaves the list unchanged.
        if (nbrOfTokens2Concat < 2) {
            return;
        }

        if (TokenDebug.isDebug()) {
            currentToken.dbg.addStack(nbrOfTokens2Concat + " tokens");
        }

        // The start token owns the new group, and the group length starts with the start token's
        // text alone.
        currentToken.setGr(new TokenGroup(currentToken));
        currentToken.group.setNbrOfTokensInGroup(nbrOfTokens2Concat);
        currentToken.group.setGroupLength((short) currentToken.getText().length());
        currentToken.roleToken.setStartTokenGroup();

        // The start token counts as one member, so the remaining count covers only the followers.
        nbrOfTokens2Concat--;
        index = currentToken.getIndex() + 1;
        // Pre-reading the follower keeps this.currentToken pointing into the list even when the
        // loop body never runs.
        this.currentToken = tokenArrayList.get(index);

        while (nbrOfTokens2Concat >= 1 && index <= maxNbrOfTokens) {

            this.currentToken = tokenArrayList.get(index);

            if (this.currentToken.isNotEmpty()) {
                this.currentToken.setGr(currentToken.group);
                // Group members get at least one blank, and each adds its length with blanks to
                // the group length, so "order by" grows from 5 by the length of "by" with its
                // blank.
                this.currentToken.spa.setNbrOfBlanksMin(1); // in group always blanks!
                currentToken.group.addGroupLength(this.currentToken.getLengthWithBlanks());
                this.currentToken.roleToken.setInTokenGroup();
                nbrOfTokens2Concat--;
            }

            index++;
        }

        // The last token read, normally the last member joined, is marked as the end of the group.
        this.currentToken.roleToken.setEndTokenGroup();

        // When the matched regex ends in a non-space run, the last member is taken as a name and
        // its lowercase text becomes the group name.
        if ((match.getMatchedRegex().getRegexString().endsWith("\\S+"))
                || (match.getMatchedRegex().getRegexString().endsWith("[^\\s\\(]+"))) {
            this.currentToken.roleToken.setName(true);
            currentToken.group.setName(this.currentToken.getTextLower());
        }

    }

    /**
     * Finalise.
     */
    public void finaliseTokenList() {

        for (Token t : tokenArrayList) {
            // Every token's spacing blanks are set from the blanks read from the input, including
            // the tokens outside the scanned range.
            t.spa.setNbrOfBlanks(t.inp.getNbrOfBlanks());
        }

        // Shrinking maxNbrOfTokens takes the last added token out of all scans; loopIndex is
        // lowered with it.
        maxNbrOfTokens--;
        loopIndex--;
        // Position 1 is the first position scans visit, so its input blanks become the indent of
        // the first line.
        indentSpaces1stLine = this.getToken(1).inp.getNbrOfBlanks();

    } // finaliseTokenList

    /**
     * Returns the last non-empty token before the opening token of the bracket that holds
     * currentToken, or zero.t0 when none precedes it.
     */
    public Token getFirstBeforeBracket(final Token currentToken) {

        Token tokenBracketstart = currentToken.getBracket().getStartToken();

        return this.getLastNonEmpty(tokenBracketstart);

    }

    /**
     * Same as getFirstBeforeBracket, but tokens in comments are also passed over.
     */
    public Token getFirstNoCommentBeforeBracket(final Token currentToken) {

        Token tokenBracketstart = currentToken.getBracket().getStartToken();

        return this.getLastNoComment(tokenBracketstart);

    }

    public Token getLastKeywordToken(final Token token) {

        index = token.getIndex();

        // Backward scans stop after checking position 1, so position 0 is never examined; zero.t0
        // is returned when no keyword precedes the token.
        while (index > 1) {
            index--;
            if (tokenArrayList.get(index).isKeyword()) {
                return tokenArrayList.get(index);
            }
        }

        return getZero().t0;

    }

    /**
     * Sums the width of the tokens before this one on its line, which tells how far into the line
     * the token starts.
     */
    public int getLengthofTokensAhead(final Token token) {

        index = token.getIndex();
        int len = 0;

        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            if (currentToken.isEmpty()) continue;

            // The token that starts the line adds only its text length, so the line's leading
            // blanks are not counted; for a line "select a ," the token "," gets the width of "a"
            // with its blank plus 6 for "select".
            if (currentToken.lbr.getNbrOfLinebreaksBeforeT() > 0) {
                len += currentToken.getLengthWithoutBlanks();
                return len;
            } else {
                len += currentToken.getLengthWithBlanks();
            }
        }

        return len;

    }

    /**
     * Returns the nearest earlier non-empty token that has a line break before it.
     */
    public Token getFirstTokenOfLine(final Token token) {
        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            if (currentToken.isNotEmpty() && currentToken.lbr.getNbrOfLinebreaksBeforeT() > 0) {
                return currentToken;
            }
        }
        // When no such token is found this is the last value of currentToken, which is the token
        // at position 1 if the scan ran, or an older value if the given token was at position 1 or
        // lower.
        return currentToken;
    }

    /**
     * Same backward search as the one-argument form, but a token matches when eq accepts the given
     * keyword kind.
     */
    public Token getLastKeywordToken(final Token token, final KN keywordtype) {

        index = token.getIndex();

        while (index > 1) {
            index--;
            if (tokenArrayList.get(index).eq(keywordtype)) {
                return tokenArrayList.get(index);
            }
        }

        return getZero().t0;

    }

    /**
     * Token at the highest scanned position.
     */
    public Token getMaxToken() {
        return tokenArrayList.get(maxNbrOfTokens);
    }

    public BracketList getBracketlist() {
        return bracketlist;
    }

    public void setBracketlist(BracketList bracketlist) {
        this.bracketlist = bracketlist;
    }

    public int getNbrOfBracketsRemoved() {
        return nbrOfBracketsRemoved;
    }

    public int getNbrOfHostVariableReplaced() {
        return nbrOfHostVariableReplaced;
    }

    public int getNbrOfLiteralsReplaced() {
        return nbrOfLiteralsReplaced;
    }

    /**
     * Counts the "(" tokens in the format zone that follow the given token before the next
     * format-zone token.
     */
    protected short getNbrOfOpenBracketsBeforeSQLMasterKeyword(final Token token) {

        short nbrOfOpenBracketsFound = 0;
        index = token.getIndex() + 1;

        while (index <= maxNbrOfTokens) {

            if (tokenArrayList.get(index).isNotEmpty()) {

                // Tokens outside the format zone are passed over without ending the count, and the
                // first format-zone token other than "(" ends it, so "( ( select" gives 2.
                if (tokenArrayList.get(index).roleToken.isInFormatZone()) {
                    if (!tokenArrayList.get(index).eq("(")) {
                        return nbrOfOpenBracketsFound;
                    } else {
                        nbrOfOpenBracketsFound++;
                    }
                }
            }
            index++;
        }
        return nbrOfOpenBracketsFound;
    }

    public int getMaxNbrOfTokens() {
        return maxNbrOfTokens;
    }

    public SQLList getSqllist() {
        return sqllist;
    }

    public Token getT(String text1, String text2, String text3, int occ) {

        // This search moves loopIndex itself, which disturbs any hasMoreTokens iteration in
        // progress.
        loopIndex = 1;

        while (loopIndex <= maxNbrOfTokens) {
            Token tokenfromsql = getToken(loopIndex);

            // The first text is compared ignoring case, and the next two non-empty tokens are
            // compared with text2 and text3 in lower case.
            if (tokenfromsql.getTextLower().equalsIgnoreCase(text1.toLowerCase())) {

                if (getNextNonEmpty(tokenfromsql, 1).getTextLower().equals(text2.toLowerCase())) {
                    if (getNextNonEmpty(tokenfromsql, 2).getTextLower().equals(text3.toLowerCase())) {

                        // occ 1, 2 or 3 picks which of the three tokens is returned; any other
                        // value keeps searching, and when the search ends it returns null.
                        switch (occ) {
                            case 1:
                                // getCurrent is the token at loopIndex, which here is tokenfromsql
                                // itself.
                                return getCurrent();
                            case 2:
                                return getNextNonEmpty(tokenfromsql, 1);
                            case 3:
                                return getNextNonEmpty(tokenfromsql, 2);
                            default:
                                break;
                        }
                    }
                }
            }
            loopIndex++;
        }
        return null;
    }

    /**
     * Searches for matching tokens with the sqlString sequence.<br>
     * if tokenTogetIndex = 1 then return the first word of the search for
     * string, which is the first argument of this method. <br>
     * if tokenTogetIndex = 4 then return the FOURTH word of the search for
     * string, which is the FIRST argument of this method.<br>
     * The first matching sequence is used.
     *
     * @param sqlString words separated by blanks, an underscore stands for a
     * blank within a word, can be mixed case.
     * @param tokenTogetIndex should be non-zero and 0 < tokenTogetIndex <=
     * number of words.
     * @return a token from the token list if found
     */
    public Token getT(String sqlString, int tokenTogetIndex) {

        String text1 = "";
        // The trimmed string is split into the words that must follow each other in the token
        // list.
        List<String> splitted = StringUtil.split(sqlString.trim(), " \\s*");
        if (tokenTogetIndex > splitted.size()) {
            throw new IllegalStateException(
                    "index specified > number of strings");
        }

        int ixword = 0;
        // This search moves loopIndex, so it disturbs any iteration in progress.
        loopIndex = 1;

        while (loopIndex <= maxNbrOfTokens) {

            Token tokenfromsql = getToken(loopIndex);

            if (!tokenfromsql.isEmpty()) {

                // ixword 0 compares the start token itself: getNextNonEmpty with a count of 0
                // never reaches that count and falls back to getCurrent, the token at loopIndex.
                ixword = 0;
                boolean appears = true;

                // Every word is compared even after a mismatch; an underscore becomes a blank, so
                // "order_by" matches a single token "order by".
                for (String manualword : splitted) {
                    text1 = manualword.replace('_', ' ');
                    if (!getNextNonEmpty(tokenfromsql, ixword).getTextLower()
                            .equalsIgnoreCase(text1)) {
                        appears = false;
                    }
                    ixword++;
                }

                if (appears) {
                    // getT("select a from", 3) returns the "from" token of the first place where
                    // these three words follow in order; one is subtracted because ixword 0 is the
                    // start token.
                    return getNextNonEmpty(tokenfromsql, tokenTogetIndex - 1);
                }
            }
            loopIndex++;
        }
        // When no position matches, an IllegalStateException carries the last word tried.
        throw new IllegalStateException("No Token matches the string: " + text1
                + " maxNbrOfTokens:" + maxNbrOfTokens + " ixword:" + ixword);
    }

    /**
     * Get the token at the given position, limited to the bounds of the list
     *
     * @param position
     * @return
     */
    public Token getToken(final int position) {
        // Positions outside the list are clamped: -5 gives position 0, and 50 with maxNbrOfTokens
        // 10 gives 11, the slot just past the scanned range.
        return tokenArrayList.get(Math.max(0, Math.min(position, (maxNbrOfTokens + 1))));
    }

    /**
     * Get current look ahead token
     *
     * @return
     */
    private Token getCurrent() {
        // Returns the token at loopIndex; getNextNonEmpty and getT use it as their fallback and
        // result.
        return tokenArrayList.get(loopIndex);
    }

    /**
     * Get the last non-empty token before the given position
     *
     * @param index
     * @return
     */
    protected Token getLast(int index) {

        // Works like getLastNonEmpty, but starts from a raw position and writes the shared index
        // field through this.index.
        this.index = index;
        while (this.index > 1) {
            this.index--;

            if (tokenArrayList.get(this.index).isNotEmpty()) {
                return tokenArrayList.get(this.index);
            }
        }

        return getZero().t0;
    }

    protected Token getLastNonEmpty(final Token token) {

        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            if (currentToken.isNotEmpty()) {
                return currentToken;
            }
        }
        return getZero().t0;
    }

    public Token getLastNonFrozenZone(final Token token) {

        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);

            // Tokens inside a frozen zone are passed over as well as empty ones.
            if (currentToken.isNotEmpty() && !currentToken.roleToken.isInFrozenZone()) {
                return currentToken;
            }
        }
        return getZero().t0;
    }

    public Token getLastLogical(final Token token) {

        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            if (currentToken.isNotEmpty()) {
                // Group members other than the start token are passed over, so stepping back over
                // a whole group lands on its start token.
                if (!currentToken.roleToken.isInTokenGroup()) {
                    return currentToken;
                }
                if (currentToken.roleToken.isStartTokenGroup()) {
                    return currentToken;
                }
            }
        }
        return getZero().t0;

    }

    public Token getNextNonEmptyNonComment(final Token token) {

        index = token.getIndex() + 1;
        while (index <= maxNbrOfTokens) {
            currentToken = tokenArrayList.get(index);
            if (currentToken.isNotEmpty()
                    && !currentToken.roleToken.isInComment()) {
                // Comments are passed over, and a token group is seen only through its start
                // token.
                if (!currentToken.roleToken.isInTokenGroup()) {
                    return currentToken;
                } else {
                    if (currentToken.roleToken.isStartTokenGroup()) {
                        return currentToken;
                    }
                }
            }
            index++;
        }

        return getZero().t0;
    }

    public Token searchLastTokenWithKwg(final Token token, KG... varKwg) {

        index = token.getIndex();

        // Unlike the other backward searches, this one tests the given token itself and goes down
        // to position 1.
        while (index >= 1) {

            currentToken = tokenArrayList.get(index);

            // Only earlier tokens act as a boundary, so starting on the end of an SP or DDL still
            // searches; an earlier end returns zero.t0 before its keyword groups are tested.
            if (index < token.getIndex()) {
                if (currentToken.roleStmt.isEndSP() || currentToken.roleStmt.isEndDDL()) {
                    return getZero().t0;
                }
            }

            if (currentToken.isNotEmpty()) {
                // The token matches as soon as any one of the given keyword groups applies to it.
                for (KG kwg : varKwg) {
                    if (currentToken.isAlso(kwg)) {
                        return currentToken;
                    }
                }
            }

            index--;
        }

        return getZero().t0;
    }

    public Token getLastNoBracketNoComment(final Token token) {

        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            // Comments, empty tokens and opening brackets are passed over on the way back.
            if ((!currentToken.roleToken.isInComment()) && (!currentToken.eq("(")) && (currentToken.isNotEmpty())) {
                return currentToken;
            }
        }

        return getZero().t0;
    }

    public Token getLastNoComment(final Token token) {

        index = token.getIndex();
        while (index > 1) {
            index--;
            currentToken = tokenArrayList.get(index);
            if ((!currentToken.roleToken.isInComment()) && (currentToken.isNotEmpty())) {
                return currentToken;
            }
        }
        return getZero().t0;
    }

    public Token getLastNoComment(final Token token, final int nbrToFind) {

        index = token.getIndex();

        int found = 0;

        while (index > 1) {
            index--;

            if (!tokenArrayList.get(index).roleToken.isInComment()
                    && tokenArrayList.get(index).isNotEmpty()) {

                // Counts qualifying tokens backward and returns the nbrToFind-th; 2 gives the
                // second one back, and 0 or a negative count gives zero.t0.
                found++;

                if (found == nbrToFind) {
                    return tokenArrayList.get(index);
                }

            }
        }
        return getZero().t0;
    }

    protected Token getNextNonEmpty(final Token fromToken) {

        index = fromToken.getIndex() + 1;
        while (index <= maxNbrOfTokens) {

            final Token nextToken = tokenArrayList.get(index);
            if (nextToken.isNotEmpty()) {
                return nextToken;
            }
            index++;
        }

        // zero.t0 is returned when no non-empty token follows within the scanned range.
        return getZero().t0;
    }

    public Token getNextNonEmpty(final Token fromToken, final int nbrToFind) {

        int found = 0;
        Token token;

        index = fromToken.getIndex() + 1;

        while (index <= maxNbrOfTokens) {

            token = tokenArrayList.get(index);
            if (token.isNotEmpty()) {
                found++;
                if (found == nbrToFind) {
                    return token;
                }
            }
            index++;
        }
        // When fewer than nbrToFind tokens follow, or nbrToFind is below 1, this returns the token
        // at loopIndex, not zero.t0; getT relies on this with a count of 0.
        return getCurrent();
    }

    protected String getNextAdjacent(final Token fromToken, final int nbrToConcat) {

        // A count of 0 or below gives an empty string.
        if (nbrToConcat <= 0) {
            return "";
        }

        String concatString = fromToken.getText();
        index = fromToken.getIndex() + 1;
        int nbrOfTokensConcatenated = 1;

        while ((nbrOfTokensConcatenated < nbrToConcat) && (index <= maxNbrOfTokens)) {

            currentToken = tokenArrayList.get(index);
            if (currentToken.isNotEmpty()) {
                // The first non-empty token that is not adjacent ends the join; empty tokens are
                // passed over and not counted.
                if (currentToken.isNotAdjacent()) {
                    return concatString;
                }
                concatString = concatString + currentToken.getText();
                nbrOfTokensConcatenated++;
            }
            index++;
        }

        return concatString;
    }

    public String getNextNonEmpty(final Token fromToken, final int nbrToConcat, final ConcatMode concatMode) {

        if (nbrToConcat <= 0) {
            return "";
        } else if (nbrToConcat == 1) {
            // A count of 1 is just the token's own text, with no scan.
            return fromToken.getText();
        }

        StringBuilder sb = new StringBuilder(fromToken.getText());
        index = fromToken.getIndex() + 1;
        int nbrOfTokensConcatenated = 1;

        while (nbrOfTokensConcatenated < nbrToConcat) {

            // Reaching the end of the scanned range returns what has been joined so far.
            if (index > maxNbrOfTokens) {
                return sb.toString();
            }

            currentToken = tokenArrayList.get(index);

            // The adjacency test runs before the emptiness test, so in ALL_ADJACENT_TOKENS even an
            // empty token that is not adjacent ends the join.
            if (concatMode == ConcatMode.ALL_ADJACENT_TOKENS) {
                if (currentToken.isNotAdjacent()) {
                    return sb.toString();
                }
            }

            if (currentToken.isNotEmpty()) {

                // build gap between concatenated token
                switch (concatMode) {
                    case FIX_TOKENNBR_WITHOUT_BLANKS:
                    case ALL_ADJACENT_TOKENS:
                        // nothing to do
                        break;
                    case FIX_TOKENNBR_WITH_THEIRBLANKS:
                        // Each token brings its own blank count, so "a" then "b" with two blanks
                        // and a count of 2 gives "a  b".
                        sb.append(StringUtil.repeat(' ', currentToken.spa.getTotalNbrOfBlanks()));
                        break;
                    case FIX_TOKENNBR_WITH_ONE_BLANK:
                        sb.append(" ");
                        break;
                    default:
                        throw new UnsupportedOperationException(
                                "Not supported yet.");
                }

                sb.append(currentToken.getText());
                nbrOfTokensConcatenated++;
            }

            index++;
        }

        return sb.toString();

    }

    public Token getNextNoBracketNoComment(final Token token) {

        index = token.getIndex() + 1;
        while ((index <= maxNbrOfTokens)) {
            currentToken = tokenArrayList.get(index);
            if ((!currentToken.roleToken.isInComment()) && (currentToken.isNotEmpty()) && (!currentToken.eq("("))) {
                return currentToken;
            }
            index++;
        }

        return getZero().t0;
    }

    public Bracket getNextBracketInSameStmt(final Token token) {

        index = token.getIndex() + 1;
        while (index <= maxNbrOfTokens) {

            currentToken = tokenArrayList.get(index);

            if (!currentToken.isEmpty()) {

                // The first "(" in the format zone yields its bracket.
                if (currentToken.roleToken.isInFormatZone() && (currentToken.eq("("))) {
                    return currentToken.getBracket();
                } else if (currentToken.roleToken.isDelimiter()) {
                    return getZero().b0;
                } else if (currentToken.roleStmt.isStartSP()
                        || currentToken.roleStmt.isEndSP()
                        || currentToken.roleStmt.isStartSQL()
                        || currentToken.roleStmt.isEndSQL()
                        || currentToken.roleStmt.isStartDDL()
                        || currentToken.roleStmt.isEndDDL()
                        || currentToken.eq(KG.DDL_STRUCTURE, KG.SP_HEADER_STRUCTURE)) {
                    return getZero().b0;
                }

            }

            index++;
        }

        return getZero().b0;
    }

    public Token getNextNoComment(final Token token) {

        index = token.getIndex() + 1;
        while ((index <= maxNbrOfTokens)) {
            currentToken = tokenArrayList.get(index);
            if ((currentToken.isNotEmpty()) && (!currentToken.roleToken.isInComment())) {
                return currentToken;
            }
            index++;
        }

        return getZero().t0;
    }

    public Token getNextNoCommentNoGroup(final Token token) {

        index = token.getIndex() + 1;
        while ((index <= maxNbrOfTokens)) {
            currentToken = tokenArrayList.get(index);
            if ((currentToken.isNotEmpty()) && (!currentToken.roleToken.isInComment())) {
                if (!currentToken.roleToken.isInTokenGroup()) {
                    return currentToken;
                } else {
                    // Inside a token group only the start token can be returned, so a group counts
                    // as one step.
                    if (currentToken.roleToken.isStartTokenGroup()) {
                        return currentToken;
                    }
                }

            }
            index++;
        }

        return getZero().t0;
    }

    public Token getNextSQLMasterKeyword(final Token token) {

        // The search includes the given token itself, so a token that is an SQL master keyword
        // returns itself.
        index = token.getIndex();
        while (index <= maxNbrOfTokens) {
            if (tokenArrayList.get(index).eq(KG.SQL_MASTER)) {
                return tokenArrayList.get(index);
            }
            index++;
        }

        return getZero().t0;
    }

    public List<Token> getTokensinBrackets(final Token currentToken) {

        List<Token> lToken = new ArrayList<>();

        // The list starts with the given token, and the following non-empty tokens are added up to
        // and including the first ")".
        lToken.add(currentToken);

        index = currentToken.getIndex() + 1;

        while (index <= maxNbrOfTokens) {
            final Token t = tokenArrayList.get(index);
            if (t.isNotEmpty()) {
                lToken.add(t);
                // Nesting is not counted: for "( a ( b ) c )" the list ends at the first ")"; with
                // no ")" ahead, every token to the end is collected.
                if (t.eq(")")) {
                    return lToken;
                }
            }
            index++;
        }

        return lToken;
    }

    public boolean hasMoreTokens() {

        // The search starts after loopIndex without moving it, so calling this twice in a row
        // finds the same position.
        int nextLoopIndex = loopIndex + 1;
        index = nextLoopIndex;

        while (index <= maxNbrOfTokens) {
            if (tokenArrayList.get(index).isNotEmpty()) {
                hasMoreIndex = index;
                return true;
            }
            index++;
        }

        // hasMoreIndex becomes 0 when nothing is found, which getNextAfterHasMore would then read
        // as position 0.
        hasMoreIndex = 0;
        return false;
    }

    /**
     * Opposite of hasMoreTokens()
     * @return true if no more tokens
     */
    public boolean hasNoMoreTokens() {
        return (!hasMoreTokens());
    }

    public void increaseNbrOfBracketsRemoved() {
        nbrOfBracketsRemoved++;
    }

    public void increaseNbrOfHostVariableReplaced() {
        nbrOfHostVariableReplaced++;
    }

    public void increaseNbrOfLiteralsReplaced() {
        nbrOfLiteralsReplaced++;
    }

    public boolean isLineCommentReplaced() {
        return lineCommentReplaced;
    }

    public void setLineCommentReplaced(boolean lineCommentReplaced) {
        this.lineCommentReplaced = lineCommentReplaced;
    }

    /**
     * Get the next token, starting at the one found by hasMoreTokens(), that
     * matches none of the skip rules.
     *
     * @param skipRules
     * @return
     */
    public Token getNextAfterHasMore(final Skip... skipRules) {

        // A preceding hasMoreTokens is required; the token it found is known to be non-empty, so
        // only the skip rules are tested on it.
        loopIndex = hasMoreIndex;
        Token token = tokenArrayList.get(loopIndex);

        if (!skipToken(skipRules, token)) {
            return token;
        }

        // A skipped token makes the scan go on to the next non-empty token that passes all rules,
        // or to zero.t0 at the end.
        loopIndex++;

        while (loopIndex <= maxNbrOfTokens) {
            token = tokenArrayList.get(loopIndex);
            if ((token.isNotEmpty()) && (!skipToken(skipRules, token))) {
                return token;
            }
            loopIndex++;
        }

        return getZero().t0;

    }

    public void activateTokenRoleToken() {
        // zero.t0 gets its own role object because many searches return it when nothing is found;
        // only non-empty tokens from position 1 to maxNbrOfTokens get one, and loopIndex is left
        // past the end, so an iteration afterwards needs resetLoopIndex.
        zero.t0.roleToken = new TokenRoleToken(zero.t0);
        loopIndex = 1;
        while (loopIndex <= maxNbrOfTokens) {
            Token token = tokenArrayList.get(loopIndex);
            if (token.isNotEmpty()) {
                token.roleToken = new TokenRoleToken(token);
            }
            loopIndex++;
        }
    }

    public void activateLinebreakIndent() {
        // zero.t0 gets its line break and indent objects too, and the loop below gives them to
        // each non-empty token in the scanned range.
        zero.t0.lbr = new TokenLinebreak(zero.t0);
        zero.t0.ind = new TokenPrimaryIndent(zero.t0);

        loopIndex = 1;
        while (loopIndex <= maxNbrOfTokens) {
            Token token = tokenArrayList.get(loopIndex);
            if (token.isNotEmpty()) {
                token.lbr = new TokenLinebreak(token);
                token.ind = new TokenPrimaryIndent(token);
            }
            loopIndex++;
        }
    }

    public void activateTokenRoleSqlSp() {
        // Besides the statement role, each non-empty token is linked to the zero SQL and zero
        // token placeholders until later passes set real statements.
        zero.t0.roleStmt = new TokenRoleStatement(zero.t0);

        loopIndex = 1;
        while (loopIndex <= maxNbrOfTokens) {
            Token token = tokenArrayList.get(loopIndex);
            if (token.isNotEmpty()) {
                token.roleStmt = new TokenRoleStatement(token);

                token.setSQL(zero.sql0);
                token.setDDL(zero.t0);
                token.setSPS(zero.t0);
            }
            loopIndex++;
        }
    }

    public void activateTokenRoleSQLStruct() {
        // Same pattern for the structure role: zero.t0 first, then each non-empty token in the
        // scanned range.
        zero.t0.roleStruct = new TokenRoleStructure(zero.t0);

        loopIndex = 1;
        while (loopIndex <= maxNbrOfTokens) {
            Token token = tokenArrayList.get(loopIndex);
            if (token.isNotEmpty()) {
                token.roleStruct = new TokenRoleStructure(token);
            }
            loopIndex++;
        }
    }

    public void activateTokenAlign() {
        // Same pattern for alignment objects; loopIndex ends past the last scanned position.
        zero.t0.ali = new TokenAlign(zero.t0);

        loopIndex = 1;
        while (loopIndex <= maxNbrOfTokens) {
            Token token = tokenArrayList.get(loopIndex);
            if (token.isNotEmpty()) {
                token.ali = new TokenAlign(token);
            }
            loopIndex++;
        }
    }

    private boolean skipToken(final Skip[] skipRules, Token token) {

        // The rules are combined with OR: the first one that applies skips the token, an empty
        // rule list skips nothing, and an unknown rule throws UnsupportedOperationException.
        for (Skip skip : skipRules) {
            switch (skip) {
                case NIFZ:
                    if (token.roleToken.isNotInFormatZone()) {
                        return true;
                    }
                    break;
                case IS_DDL_MASTER_KEYWORD:
                    if (token.isAlso(KG.DDL_MASTER)) {
                        return true;
                    }
                    break;
                case IS_DDL_STRUCT_KEYWORD:
                    if (token.isAlso(KG.DDL_STRUCTURE)) {
                        return true;
                    }
                    break;
                case IS_SP_HEADER:
                    if (token.isAlso(KG.SP_HEADER)) {
                        return true;
                    }
                    break;
                case IS_SQL_MASTER_KEYWORD:
                    if (token.isAlso(KG.SQL_MASTER)) {
                        return true;
                    }
                    break;
                case IS_SQL_STRUCTURE_KEYWORD:
                    if (token.isAlso(KG.SQL_STRUCTURE)) {
                        return true;
                    }
                    break;
                case IS_IN_TOKEN_GROUP:
                    if (token.roleToken.isInTokenGroup()) {
                        return true;
                    }
                    break;
                case IS_IN_COMMENT:
                    if (token.roleToken.isInComment()) {
                        return true;
                    }
                    break;
                case IS_IN_SP:
                    if (token.roleStmt.isInSP()) {
                        return true;
                    }
                    break;
                case IS_IN_SQL:
                    if (token.roleStmt.isInSQL()) {
                        return true;
                    }
                    break;
                case IS_NOT_IN_DDL:
                    if (!token.roleStmt.isInDDL()) {
                        return true;
                    }
                    break;
                case IS_NOT_IN_SQL_SEMICOLON:
                    if (!token.roleStmt.isInSQLSemicolon()) {
                        return true;
                    }
                    break;
                case IS_IN_SQL_SEMICOLON:
                    if (token.roleStmt.isInSQLSemicolon()) {
                        return true;
                    }
                    break;
                case IS_IN_DDL:
                    if (token.roleStmt.isInDDL()) {
                        return true;
                    }
                    break;
                case IS_DDL:
                    if (token.roleStmt.isDDL()) {
                        return true;
                    }
                    break;
                case IS_SQL:
                    if (token.roleStmt.isSQL()) {
                        return true;
                    }
                    break;
                case IS_SP:
                    if (token.roleStmt.isSP()) {
                        return true;
                    }
                    break;
                case IS_IN_FROZEN_ZONE:
                    if (token.roleToken.isInFrozenZone()) {
                        return true;
                    }
                    break;
                case IS_NOT_IN_SQL:
                    if (token.roleStmt.isNotInSQL()) {
                        return true;
                    }
                    break;
                case IS_NOT_IN_SP:
                    if (token.roleStmt.isNotInSP()) {
                        return true;
                    }
                    break;
                case IS_NOT_KEYWORD:
                    if (!token.isKeyword()) {
                        return true;
                    }
                    break;
                case IS_KEYWORD:
                    if (token.isKeyword()) {
                        return true;
                    }
                    break;
                case NOT_1ST_IN_GROUP:
                    if (token.roleToken.isInTokenGroupNotFirst()) {
                        return true;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

        }

        return false;

    }

    public void resetLoopIndex() {
        // Setting 0 makes the next hasMoreTokens start looking at position 1.
        loopIndex = 0;
    }

    public List<Token> getTokenArrayList() {
        // Returns the backing list itself, so changes made by callers change this token list.
        return tokenArrayList;
    }

    public Zero getZero() {
        return zero;
    }

    public void setZero(final Zero zero) {
        this.zero = zero;
    }

    public OptionsApi getGui() {
        return gui;
    }

    public void setGui(final OptionsApi gui) {
        this.gui = gui;
    }

    public LineList getLinelist() {
        return linelist;
    }

    public int getIndentSpaces1stLine() {
        return indentSpaces1stLine;
    }

    public void setIndentSpaces1stLine(int indentSpaces1stLine) {
        this.indentSpaces1stLine = indentSpaces1stLine;
    }

    public String getFormattedSQLinString() {
        // A new OutputSQL is built on this list for each call.
        return new OutputSQL(this).getFormattedSQLinString();
    }

}
