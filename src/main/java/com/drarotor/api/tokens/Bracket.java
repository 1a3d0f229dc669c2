/*
 * Holds the state of one opening bracket in a tokenised SQL statement: its start token, nesting
 * level, two comma counters and a set of boolean layout flags. Each instance is created by a
 * BracketList and keeps a reference to it, so the next bracket, the index and the zero-token
 * fallback are all worked out from the list's ordering. Most setters append the new value to the
 * start token's debug stack when TokenDebug is on, so the start token must be non-null whenever
 * debugging is enabled and such a setter runs.
 */
package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.utilities.java.TokenDebug;

// Tokenised Bracket information
public class Bracket {
	/**
	 * Token at which the bracket opens; when null, getStartToken returns the list's zero token
	 * instead.
	 */
	private Token startToken;
	/**
	 * Set only in the constructor from BracketList's running level, which starts at -1 and rises
	 * by one per added bracket, so B0 gets 0 and a bracket nested inside one other gets 2.
	 */
	private int level; // Bracket 0 represents level before opening bracket.
						// First bracket is level 1.
	private int nowNbrCommas;
	/**
	 * Unlike nowNbrCommas, which setNowNbrCommas can overwrite, this counter only rises by one per
	 * incrementNbrCommas call and is never reset.
	 */
	private int nbrCommas;

	private boolean forXML; // Value True indicates this open bracket precedes
							// XML AUTO PATH RAW commands
	private boolean primaryIndentToCursor;
	private boolean primaryIndentIncreaseAfter;
	private boolean primaryIndentIncreaseBefore;

	/**
	 * Both line-break flags are written together, and only through setLB.
	 */
	private boolean lbb;
	private boolean lba;
	private boolean surroundsAnalytic;
	private boolean surroundsCase;
	private boolean surroundsInsertValues;
	private boolean surroundsFunctionList;
	private boolean surroundsCTECols;
	private boolean surroundsCondition;
	private boolean surroundsSPParms;
	private boolean surroundsDDLCreateParms;
	private boolean surroundsSQL;
	private boolean surroundsCommaList;

	/**
	 * Owning list; getNextBracket, getIndex and the start-token fallback all go through it, so it
	 * must be set.
	 */
	private BracketList bracketlist;

	// Not used and must not be called
	@SuppressWarnings("unused")
	private Bracket() {
	}

	/**
	 * Protected so that brackets come from BracketList.addBracket, which passes its incremented
	 * level; all flags start false and both comma counts start at 0.
	 */
	protected Bracket(final BracketList bracketList, final Token token, final int nestLevel) {
		bracketlist = bracketList;
		startToken = token;
		level = nestLevel;
	}

	public boolean isPrimaryIndentIncreaseAfter() {
		return primaryIndentIncreaseAfter;
	}

	public void setPrimaryIndentIncreaseAfter(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		primaryIndentIncreaseAfter = value;
	}

	public boolean hasLbb() {
		return lbb;
	}

	public boolean hasLba() {
		return lba;
	}

	/**
	 * The debug entry joins both flags with no separator, e.g. before=true, after=false is
	 * recorded as truefalse.
	 */
	public void setLB(final boolean before, final boolean after) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack((before ? "true" : "false") + (after ? "true" : "false"));
		}
		lbb = before;
		lba = after;
	}

	public Bracket getNextBracket() {
		// For the last bracket the list's lookup runs past its end and B0 is returned instead.
		return bracketlist.getNextBracket(this);
	}

	public Token getStartToken() {
		if (startToken == null) {
			return bracketlist.getT0();
		} else {
			return startToken;
		}
	}

	public int getIndex() {
		// Bracket does not override equals, so the list searches by identity and returns -1 if
		// absent; B0 reports 0 even after finaliseBracketList appends it again, because indexOf
		// finds its first occurrence.
		return getBracketlist().getIndex(this);
	}

	public boolean isSurroundsInsertValues() {
		return surroundsInsertValues;
	}

	public void setSurroundsInsertValues(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		surroundsInsertValues = value;
	}

	public int getLevel() {
		return level;
	}

	public int getNowNbrCommas() {
		return nowNbrCommas;
	}

	public void increaseNowNbrCommas() {
		// Incremented before the debug entry so the trace shows the new total, e.g. from 2 it
		// records +1=3.
		this.nowNbrCommas++;
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack("+1=" + nowNbrCommas);
		}
	}

	public void setNowNbrCommas(final int value) {
		// The old value is kept so the trace reads old->new, e.g. 3->0.
		final int old = nowNbrCommas;
		this.nowNbrCommas = value;
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(old + "->" + this.nowNbrCommas);
		}
	}

	public boolean isSurroundsAnalytic() {
		return surroundsAnalytic;
	}

	public void setSurroundsAnalytic(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsAnalytic = value;
	}

	public boolean isForXML() {
		return forXML;
	}

	public void setForXML(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.forXML = value;
	}

	public boolean isPrimaryIndentToCursor() {
		return primaryIndentToCursor;
	}

	public void setPrimaryIndentToCursor(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.primaryIndentToCursor = value;
	}

	public boolean isSurroundsCase() {
		return surroundsCase;
	}

	public void setSurroundsCase(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsCase = value;
	}

	public boolean isSurroundsCondition() {
		return surroundsCondition;
	}

	public void setSurroundsCondition(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsCondition = value;
	}

	public boolean isSurroundsSPParms() {
		return surroundsSPParms;
	}

	public boolean isSurroundsDDLCreateParms() {
		return surroundsDDLCreateParms;
	}

	public void setSurroundsSPParms(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsSPParms = value;
	}

	public void setSurroundsDDLCreateParms(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsDDLCreateParms = value;
	}

	public boolean isSurroundsSQL() {
		return surroundsSQL;
	}

	public void setSurroundsSQL(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsSQL = value;
	}

	public BracketList getBracketlist() {
		return bracketlist;
	}

	public boolean isSurroundsCommaList() {
		return surroundsCommaList;
	}

	public void setSurroundsCommaList(final boolean value) {
		if (TokenDebug.isDebug()) {
			startToken.dbg.addStack(value);
		}
		this.surroundsCommaList = value;
	}

	public boolean isPrimaryIndentIncreaseBefore() {
		return primaryIndentIncreaseBefore;
	}

	public void setPrimaryIndentIncreaseBefore(boolean value) {
		this.primaryIndentIncreaseBefore = value;
	}

	/**
	 * Sets both indent flags at once and, like setPrimaryIndentIncreaseBefore, writes no debug
	 * trace, unlike setPrimaryIndentIncreaseAfter.
	 */
	public void setPrimaryIndentIncrease(boolean before, boolean after) {
		this.primaryIndentIncreaseBefore = before;
		this.primaryIndentIncreaseAfter = after;
	}

	public boolean isSurroundsCTECols() {
		return surroundsCTECols;
	}

	public void setSurroundsCTECols(boolean value) {
		this.surroundsCTECols = value;
	}

	public int getNbrCommas() {
		return nbrCommas;
	}

	public void incrementNbrCommas() {
		// Plain increment with no debug trace, unlike increaseNowNbrCommas.
		nbrCommas++;
	}

	public boolean isSurroundsFunctionList() {
		return surroundsFunctionList;
	}

	public void setSurroundsFunctionList(boolean surroundsFunctionList) {
		this.surroundsFunctionList = surroundsFunctionList;
	}

}
