package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.StringUtil;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.List;

//Class is not thread safe
public class Line {
	private int primaryIndentTotal;
	private int length; // Indent and token lengths including blanks
	private int index;
	private LineList linelist; // parent linelist
	// Tokens of this line
	private final List<Token> lineTokenList = new ArrayList<>();

	@SuppressWarnings("unused")
	private Line() {
	}

	public Line(final LineList lineList) {
		linelist = lineList;
	}

	public int getPrimaryIndentTotal() {
		return primaryIndentTotal;
	}

	/**
	 * Indent spaces, then each token preceded by its total blanks. E.g. indent 2, "a" with 1
	 * blank, "b" with 2 blanks gives "   a  b".
	 */
	public String getLineAsString() {
		String s = StringUtil.repeat(' ', primaryIndentTotal);
		for (Token t : lineTokenList) {
			s += StringUtil.repeat(' ', t.spa.getTotalNbrOfBlanks()) + t.getText();
		}
		return s;
	}

	public void setPrimaryIndentTotal(final int value) {
		primaryIndentTotal = value;
	}

	public boolean isNotEmpty() {
		return !lineTokenList.isEmpty();
	}

	// Number of blanks before the first token in the input SQL.
	public int getFirstTokenNbrOfBlanksInputSQL() {
		if (lineTokenList.isEmpty()) {
			return 0;
		} else {
			return lineTokenList.get(0).inp.getNbrOfBlanks();
		}
	}

	public Token getFirstToken() {
		if (lineTokenList.isEmpty()) {
			return null;
		} else {
			return lineTokenList.get(0);
		}
	}

	// Previous non-empty token, only if it is on the same line.
	public Token getPreviousTokenInLine(final Token token) {
		// Lines are compared by identity; a previous token on another line gives null.
		Token tLast = token.getLastNonEmpty();
		if (tLast.line == token.line) {
			return tLast;
		} else {
			return null;
		}
	}

	public Token getLastTokenOfLine() {
		if (lineTokenList.isEmpty()) {
			return null;
		} else {
			return lineTokenList.get(lineTokenList.size() - 1);
		}
	}

	public int getLength() {
		return length;
	}

	/**
	 * The debug trace goes to the last token, so nothing is traced while the line is empty.
	 */
	public void setLength(final int numberOfBlanks) {
		if (TokenDebug.isDebug() && !lineTokenList.isEmpty()) {
			final Token t = lineTokenList.get(lineTokenList.size() - 1);
			t.dbg.addStack(numberOfBlanks);
		}
		length = numberOfBlanks;
	}

	public void increaseLength(final int numberOfBlanks) {
		if (TokenDebug.isDebug() && !lineTokenList.isEmpty()) {
			final Token t = lineTokenList.get(lineTokenList.size() - 1);
			t.dbg.addStack(numberOfBlanks);
		}
		length += numberOfBlanks;
	}

	public List<Token> getLineTokenList() {
		return lineTokenList;
	}

	// getPos to AlignToken without the alignment blanks.
	public int getLinePosWithoutAlignment(final Token token) {
		// Sum of indent and full lengths of earlier tokens, plus only the target's plain blanks.
		// E.g. indent 2, one earlier token of length 5, target with 1 blank gives 8.
		int pos = primaryIndentTotal;
		for (Token t : lineTokenList) {
			if (t == token) {
				pos += t.spa.getNbrOfBlanks();
				return pos;
			} else {
				pos += t.getLengthWithBlanks();
			}
		}
		// If the token is absent, the exception is logged and the position after all tokens is
		// returned.
		token.logIllegalStateException("AlignToken must be found in Line");
		return pos;
	}

	// getPos to AlignToken including the alignment blanks.
	// Uses getTotalNbrOfBlanks
	public int getLinePosWithAlignment(final Token token) {
		// Same walk as above, but the target adds its total blanks including alignment blanks.
		int pos = primaryIndentTotal;
		for (Token t : lineTokenList) {
			if (t == token) {
				pos += t.spa.getTotalNbrOfBlanks();
				return pos;
			} else {
				pos += t.getLengthWithBlanks();
			}
		}
		token.logIllegalStateException("AlignToken must be found in Line");
		return pos;
	}

	public void addToken(final Token token) {
		// The token's line is set first, so getPreviousTokenInLine can compare lines.
		token.setLine(this);
		lineTokenList.add(token);
		if (TokenDebug.isDebug()) {
			token.dbg.addStack(token.getText());
		}
		increaseLength(token.getLengthWithBlanks());
	}

	// Get first line token which is in an alignment group of requested name
	// in line. Bracket level must match unless the group has bracket limit "Y".
	public Token getFirstTokenWithAlignmentGroup(final String agKey, final int brLevel) {
		for (Token token : lineTokenList) {
			// Bracket limit "Y" matches at any bracket level. The first match in line order wins;
			// null if none.
			if (token.ali.getKey().equals(agKey) && (token.ali.getAG().getBracketLimit().equals("Y")
					|| token.getBracketLevel() == brLevel)) {
				return token;
			}
		}
		return null;
	}

	public Line getPreviousLine() {
		return linelist.getPreviousLine(this);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		if (!lineTokenList.isEmpty()) {
			final Token t = lineTokenList.get(lineTokenList.size() - 1);
			if (TokenDebug.isDebug()) {
				t.dbg.addStack(index);
			}
		}
		this.index = index;
	}

}
