/*
 * Represents one SQL text token in a TokenList and carries the per-token state that the formatting
 * steps read and write: the text with a cached lowercase copy, its position, its bracket, SQL
 * statement and group, and helper objects for spacing, linebreaks, indentation, keywords, input
 * whitespace and color. Navigation such as the next or last non-empty token is delegated to the
 * owning TokenList. When bracket, sql, sps or ddl is unset, the getters fall back to the list's
 * zero entry (b0, sql0, t0) instead of returning null. Text changes go through setText so the
 * empty flag and the lowercase copy stay in step, and most mutators record a debug stack entry
 * when TokenDebug is on.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.parser.regex.MatchResult;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.Line;
import com.drarotor.api.tokens.SQL;
import com.drarotor.utilities.java.StringUtil;
import com.drarotor.utilities.java.TokenDebug;

import java.math.BigInteger;

public class Token {

	public static int debugCnt = 0;

	protected Bracket bracket; // null: token outside of brackets
	protected SQL sql;
	private Token sps;
	private Token ddl;
	/**
	 * True until setText stores a non-empty string; a token made with Token(TokenList) keeps text
	 * null and still counts as empty.
	 */
	private boolean empty = true;
	private boolean printToken = true;

	protected String text;
	protected String textLower;
	protected TokenList tokenlist;
	protected int index;

	/**
	 * Only dbg, color, key, now, inp and spa are created in initToken; ind, ali, lbr, roleToken,
	 * roleStruct, roleStmt, group and line stay null until assigned elsewhere, so methods that use
	 * them (hasLinebreak, moveActionsFromLastForTokenInGroup, startsCommentOnNewLine,
	 * isFirstOfLine) need that done first.
	 */
	public TokenPrimaryIndent ind;
	public TokenAlign ali;
	public TokenDebug dbg;
	public TokenSpace spa;
	public TokenLinebreak lbr;
	public TokenKeyword key;
	public TokenNow now;
	public TokenRoleToken roleToken;
	public TokenRoleStructure roleStruct;
	public TokenRoleStatement roleStmt;
	public TokenColor color;
	public TokenInput inp;
	public TokenGroup group; // null if token is not the first token of a group
	public Line line;

	public void setPrintToken(boolean b) {
		printToken = b;
	}

	public boolean isPrintToken() {
		return printToken;
	}

	public Token(TokenList tl) {
		initToken(tl);
	}

	public Token(TokenList tl, String s) {
		initToken(tl);
		setText(s);
	}

	private void initToken(TokenList tl) {
		tokenlist = tl;
		dbg = new TokenDebug();
		color = new TokenColor(this);
		key = new TokenKeyword(this);
		now = new TokenNow(this);
		inp = new TokenInput(this);
		spa = new TokenSpace(this);
	}

	public Line getLine() {
		return line;
	}

	@Override
	public String toString() {
		String s = getText();
		if (key.getAllKeywordGroups().size() > 0) {
			s += ":" + key.getAllKeywordGroups().toString() +
				":" + key.getAllKNames().toString();
		}
		return s;
	}

	public void setLine(Line l) {
		line = l;
	}

	public void moveActionsFromLastForTokenInGroup() {
		// take over linebreaks, indents and comma split from the previous non-empty token
		Token tokenLast = tokenlist.getLastNonEmpty(this);
		// Each count is copied onto this token and then set to 0 on the previous token, so the
		// linebreaks and indent levels move rather than double.
		lbr.setNbrOfLinebreaks(0, tokenLast.lbr.getNbrOfLinebreaksAfterT());
		tokenLast.lbr.setNbrOfLinebreaks(null, 0);

		// The primary indent is copied but, unlike the counts, left in place on the previous
		// token.
		ind.setPrimaryIndent(tokenLast.ind.getPrimaryIndent());

		ind.setIndent(null, tokenLast.ind.getIndentLevelsAfterT());
		tokenLast.ind.setIndent(null, 0);

		now.setSpStmtSplitByComma(tokenLast.now.isSpStmtSplitByComma());
	}

	public boolean isFirstOfLine() {
		// line must have been set through setLine; the comparison is by identity.
		return this == line.getFirstToken();
	}

	public boolean isLastOfLine() {
		return this == line.getLastTokenOfLine();
	}

	public boolean hasLinebreak() {
		// True when a break follows the previous non-empty token, precedes this one, or when this
		// is token 1.
		return tokenlist.getLastNonEmpty(this).lbr.getNbrOfLinebreaksAfterT() > 0 ||
			lbr.getNbrOfLinebreaksBeforeT() > 0 ||
			getIndex() == 1; // first token of SQL
	}

	public int getNbrOfTokensInGroup() {
		if (group == null) return 0;
		return group.getNbrOfTokensInGroup();
	}

	public boolean isKeyword() {
		return key.isKeyword();
	}

	public boolean eq(KG kwg) {
		return key.eq(kwg);
	}

	public boolean eq(KN kn) {
		return key.eq(kn);
	}

	public boolean eq(KN... values) {
		return key.eq(values);
	}

	public boolean eq(KG... values) {
		return key.eq(values);
	}

	public boolean eq(KG kwg, KN kn) {
		return (key.eq(kwg) && key.eq(kn));
	}

	public boolean isAlso(KG kwg, KN kn) {
		return key.isAlso(kwg, kn);
	}

	public boolean isAlso(KG... values) {
		return key.isAlso(values);
	}

	public boolean isAlso(KN... values) {
		return key.isAlso(values);
	}

	public boolean isNumericComma() {
		// distinguish between numeric comma or argument list separating comma
		// 3,6 as number, need to have zero blanks around comma
		if (!text.equals(",")) return false;

		if (spa.getTotalNbrOfBlanks() > 0) return false;

		Token tokenNext = getNextNonEmpty();
		if (tokenNext.spa.getTotalNbrOfBlanks() > 0) return false;

		try {
			new BigInteger(tokenNext.getText());
			new BigInteger(tokenlist.getLastNonEmpty(this).getText());
			return true;

		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean commaInBracketCanGetLinebreak() {
		// Commas may break outside any bracket or SQL and in the bracket holding the master
		// keyword; in any other bracket only when that bracket surrounds a comma list.
		if (bracket == null) return true;
		if (sql == null) return true;
		if (sql.getMasterKeyword().getBracket() == bracket) return true;
		return bracket.isSurroundsCommaList();
	}

	/**
	 * Returns this so calls can chain; the appended token is left unchanged. Without removal, its
	 * input linebreaks come first, then its blanks. Example: "a" + "b" with 2 blanks and 1
	 * linebreak gives "a", a line separator, two blanks, then "b".
	 */
	public Token concat(Token token, boolean removeLeadingBlanks) {
		if (TokenDebug.isDebug()) dbg.addStack(token.getText());

		// This branch drops the token's input linebreaks as well as its blanks; otherwise blanks
		// use spa's total while linebreaks use inp's input count.
		if (removeLeadingBlanks) {
			setText(text + token.getText());
		} else {
			String blanks = StringUtil.repeat(' ', token.spa.getTotalNbrOfBlanks());
			String linebreaks = StringUtil.repeat(
				System.lineSeparator(), token.inp.getNbrOfLinebreaks()
			);
			setText(text + linebreaks + blanks + token.getText());
		}
		return this;
	}

	public boolean eqIgnoreCase(String... values) {
		for (String s : values) {
			if (getText().equalsIgnoreCase(s)) return true;
		}
		return false;
	}

	public boolean eq(String s) {
		return getText().equals(s);
	}

	public boolean notEq(String s) {
		return !eq(s);
	}

	public boolean notAlso(KN kwn) {
		return !isAlso(kwn);
	}

	public boolean eqIgnoreCase(String s) {
		return getText().equalsIgnoreCase(s);
	}

	public boolean eqInFormatZoneIgnoreCase(String... values) {
		return roleToken.isInFormatZone() && eqIgnoreCase(values);
	}

	public boolean eqLc(String s) {
		return getTextLower().equals(s);
	}

	public boolean eqLc(String... values) {
		for (String s : values) {
			if (getTextLower().equals(s)) return true;
		}
		return false;
	}

	public Bracket getBracket() {
		if (bracket != null) {
			return bracket;
		}
		// A token outside brackets reports the zero entry's b0, so callers get a bracket object
		// instead of null; getBracketLevel and getNextBracket use the same fallback.
		return tokenlist.getZero().b0;
	}

	public int getBracketLevel() {
		if (bracket != null) {
			return bracket.getLevel();
		}
		return tokenlist.getZero().b0.getLevel();
	}

	public boolean isSameLevelAsMasterSQLKeyword() {
		// Compares bracket levels only; a token without sql is compared with the zero token t0.
		return getBracketLevel() == getMasterKeywordSQL().getBracketLevel();
	}

	public void setBracket(Bracket b) {
		if (TokenDebug.isDebug()) dbg.addStack("Brix: " + b.getIndex());

		bracket = b;
	}

	public int getIndex() {
		return index;
	}

	public int getLengthWithBlanks() {
		return getText().length() + spa.getTotalNbrOfBlanks();
	}

	public int getLengthWithoutBlanks() {
		return getText().length();
	}

	public Bracket getNextBracket() {
		if (bracket == null) {
			return tokenlist.getZero().b0;
		}
		return bracket.getNextBracket();
	}

	public Token getNextNonEmpty() {
		return tokenlist.getNextNonEmpty(this);
	}

	public Token getNextNoBracketNoComment() {
		return tokenlist.getNextNoBracketNoComment(this);
	}

	public Token getLastNoBracketNoComment() {
		return tokenlist.getLastNoBracketNoComment(this);
	}

	public Token getLastNonEmpty() {
		return tokenlist.getLastNonEmpty(this);
	}

	public SQL getSQL() {
		if (sql == null) {
			return tokenlist.getZero().sql0;
		}
		return sql;
	}

	public Token getMasterKeywordSQL() {
		if (sql == null) {
			return tokenlist.getZero().t0;
		}
		return sql.getMasterKeyword();
	}

	public void groupTokens(MatchResult matchResult) {
		tokenlist.groupTokens(this, matchResult);
	}

	public SQL getItsRootSql() {
		if (sql == null) {
			return tokenlist.getZero().sql0;
		}
		return sql.getRootSQL();
	}

	public void setSQL(SQL s) {
		if (TokenDebug.isDebug()) dbg.addStack("sqlix: " + s.getIndex());
		sql = s;
	}

	public String getText() {
		return text;
	}

	public final void initText(String s) {
		if (TokenDebug.isDebug()) dbg.addStack(s);

		setText(s);
	}

	/**
	 * s must not be null, since empty is derived with text.equals; the lowercase copy is refreshed
	 * on each call.
	 */
	public final void setText(String s) {
		if (TokenDebug.isDebug()) dbg.addStack(s);

		text = s;
		empty = text.equals("");
		setTextLower(s);
	}

	public final void setTextUpperCase() {
		if (TokenDebug.isDebug()) dbg.addStack("");

		// Only text changes here; textLower and empty are not recomputed.
		text = text.toUpperCase();
	}

	public final void setTextLowerCase() {
		if (TokenDebug.isDebug()) dbg.addStack("");

		text = text.toLowerCase();
	}

	public final void replaceCharsInText(String search, String replace) {
		if (TokenDebug.isDebug()) dbg.addStack(
			getText() + "s:" + search + "r:" + replace
		);

		setText(StringUtil.replaceAll(getText(), search, replace));
		setTextLower(text);
	}

	public String getTextLower() {
		return textLower;
	}

	private void setTextLower(String s) {
		textLower = s.toLowerCase();
	}

	public Token searchLastTokenWithKwg(KG... kwg) {
		return getTokenlist().searchLastTokenWithKwg(this, kwg);
	}

	public boolean belongsToKeywordGroup(KG... kwg) {
		// A result identical to the zero token t0 counts as not belonging; any other token counts
		// as a match.
		return (searchLastTokenWithKwg(kwg) != getTokenlist().getZero().t0);
	}

	public TokenList getTokenlist() {
		return tokenlist;
	}

	public boolean isAdjacent() {
		// Uses spa's blank total and the input linebreak count, so a token with no blanks but one
		// input linebreak is not adjacent.
		return spa.getTotalNbrOfBlanks() == 0 && inp.getNbrOfLinebreaks() == 0;
	}

	public boolean isCloseSQLBracket() {
		return eq(")") && getBracket().isSurroundsSQL();
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isFirstToken() {
		return getIndex() == 1;
	}

	public boolean isLastToken() {
		return tokenlist.hasNoMoreTokens();
	}

	public boolean isLocatedBefore(Token t) {
		return getIndex() < t.getIndex();
	}

	public boolean isNotAdjacent() {
		return !isAdjacent();
	}

	public boolean isNotEmpty() {
		return !empty;
	}

	public boolean isNotEq(String s) {
		return !text.equals(s);
	}

	public void setToNull() {
		if (TokenDebug.isDebug()) dbg.addStack("");

		setText("");
	}

	public void logIllegalStateException(String s) {
		// In QA mode this throws at once without the message; otherwise the message is kept only
		// as a debug stack entry, and with debugging off nothing happens.
		if (TokenDebug.qa) throw new IllegalStateException();

		if (TokenDebug.isDebug()) dbg.addStack("*** logIllegalStateException ***: " + s);
	}

	public boolean startsCommentOnNewLine() {
		return roleToken.isStartComment() &&
			   (inp.getNbrOfLinebreaks() > 0 || isFirstToken());
	}

	public void setIndex(int i) {
		if (TokenDebug.isDebug()) dbg.addStack(i);

		index = i; // index starts with 1
	}

	public Token getSPS() {
		if (sps == null) {
			return tokenlist.getZero().t0;
		}
		return sps;
	}

	public void setSPS(Token t) {
		// With debugging on, t must not be null; tokens with empty text are not recorded.
		if (TokenDebug.isDebug() && !t.getText().equals(""))
			dbg.addStack(t);

		sps = t;
	}

	public Token getDDL() {
		if (ddl == null) {
			return tokenlist.getZero().t0;
		}
		return ddl;
	}

	public void setDDL(Token t) {
		// Same debug rule as setSPS; leaving ddl null makes getDDL fall back to t0.
		if (TokenDebug.isDebug() && !t.getText().equals(""))
			dbg.addStack(t);

		ddl = t;
	}

	public void setGr(TokenGroup g) {
		group = g;
	}

	public boolean isLastKeywordTokenSameBrLvlBETWEEN() {
		int keywordsfound = 0;
		int i = getIndex();
		int brLvl = getBracketLevel();
		// Scans backwards over positions index-1 down to 1 (position 0 is never read), counting
		// only keywords at this token's bracket level. The nearest such keyword decides unless it
		// is neither BETWEEN nor AND_OR; then the second decides, true only if it is BETWEEN.
		// Example: for AND in x BETWEEN 1 AND 5, if 1 is not a keyword the first keyword met is
		// BETWEEN, so true.
		while (i > 1) {
			--i;
			Token tokeni = getTokenlist().getTokenArrayList().get(i);
			if (tokeni.isKeyword() && tokeni.getBracketLevel() == brLvl) {
				++keywordsfound;
				if  (tokeni.eqLc("between")) return true;
				if  (tokeni.isAlso(KN.AND_OR))  return false;
				if  (keywordsfound >= 2) return false;
			}
		}
		return false;
	}

}
