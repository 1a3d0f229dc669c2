package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

/**
 *	Bundles indent information for tokens
 * 
 *
 */
public class TokenPrimaryIndent {
	/**
	 * Public, so direct writes bypass the debug log. setPrimaryIndent and addPrimaryIndent do
	 * nothing while it is set.
	 */
	public boolean lockedIndent; // deactivates any changes to primaryIndent
	public boolean aligned; // set by alignAndLock
	
	private int indentLevelsBeforeT;
	private int indentLevelsAfterT;
	private int primaryIndent;
	private final Token token;
	private int nbrOfExtraIndentSpaces; // added to primaryInd
	
	TokenPrimaryIndent(Token t) {
		token = t;
	}
	
	/**
	 * @param	nbrOfShiftLevels	nbr of levels
	 */
	public void moveAligned(int nbrOfShiftLevels) {
		// Acts only on aligned tokens and ignores the lock. Example: 2 levels at 4 spaces per
		// level adds 8.
		if (!aligned) return;
		primaryIndent += nbrOfShiftLevels * token.getTokenlist().getGui().getSpacesPerLvl();
		lockedIndent = true;
		if (TokenDebug.isDebug()) token.dbg.addStack("+" + nbrOfShiftLevels + "=" + primaryIndent);
	}
	
	public int getIndentLevelsAfterT() {
		return indentLevelsAfterT;
	}
	/**
	 * @param	i	nbr of levels, ignored if <code>null</code>
	 */
	public void setIndentLevelsAfterT(Integer i) {
		if (i == null) {
			return;
		}
		if (TokenDebug.isDebug()) token.dbg.addStack("" + i);
		indentLevelsAfterT = i;
	}
	
	public int getIndentLevelsBeforeT() {
		return indentLevelsBeforeT;
	}
	/**
	 * @param	i	nbr of levels, ignored if <code>null</code>
	 */
	private void setIndentLevelsBeforeT(Integer i) {
		if (i != null) {
			if (TokenDebug.isDebug()) token.dbg.addStack("" + i);
			indentLevelsBeforeT = i;
		}
	}
	
	public void setIndent(Integer before, Integer after) {
		setIndentLevelsBeforeT(before);
		setIndentLevelsAfterT(after);
	}
	
	/**
	 *	Work indent level, primary means here: not depending on token before, 'root' entry
	 * 
	 * @param	i	nbrOfIndentSpaces
	 */
	public void setPrimaryIndent(int i) {
		if (lockedIndent) return;
		// Negative values are clamped to 0.
		if (i < 0) i = 0;
		if (TokenDebug.isDebug()) token.dbg.addStack(i);
		primaryIndent = i;
	}
	
	/**
	 *	Work indent level, primary means here: without token before, 'root' entry
	 *  @return	primary indent level
	 */
	public int getPrimaryIndent() {
		return primaryIndent;
	}
	
	/**
	 *	Adds spaces to the primary indent unless the indent is locked
	 * 
	 * @param	i	nbr of spaces
	 */
	public void addPrimaryIndent(int i) {
		if (lockedIndent) return;
		// There is no clamp here, so a negative i can bring primaryIndent below 0.
		primaryIndent += i;
		if (TokenDebug.isDebug()) token.dbg.addStack("+" + i + "=" + primaryIndent);
	}
	
	
	
	/**
	 * True after alignAndLock, after moveAligned on an aligned token, or after a direct write to
	 * lockedIndent.
	 */
	public boolean isAlignedAndLockedIndent() {
		return lockedIndent;
	}
	
	public void alignAndLock(Token tAnchor, int shiftLevel, int shiftChar) {
		if (TokenDebug.isDebug()) token.dbg.addStack("locked=" + lockedIndent);
		if (lockedIndent) return;
		indentLevelsBeforeT = 0; // no aligning later on possible, as ALL spaces are assigned to primary
		if (TokenDebug.isDebug()) {
			token.dbg.addStack("tAnchor   : " + tAnchor);
			token.dbg.addStack("shiftLvl  : " + shiftLevel);
			token.dbg.addStack("shiftChar : " + shiftChar);
		}
		// Example: anchor primary 10, shiftLevel 1 at 4 spaces per level, shiftChar 2 gives 16.
		// The anchor's extra indent spaces are not included.
		primaryIndent =
				tAnchor.ind.getPrimaryIndent()
				+ shiftLevel * token.getTokenlist().getGui().getSpacesPerLvl()
				+ shiftChar;
		if (TokenDebug.isDebug()) token.dbg.addStack("primaryInd: " + primaryIndent);
		
		aligned =  true;
		lockedIndent = true;
	}
	
	public void reduceNbrOfExtraIndent(int i) {
		// Not clamped, unlike setNbrOfExtraIndent, so the count can go below 0.
		nbrOfExtraIndentSpaces -= i;
		if (TokenDebug.isDebug()) token.dbg.addStack("-" + i + "=" + nbrOfExtraIndentSpaces);
	}
	
	public void setNbrOfExtraIndent(int i) {
		if (i < 0) i = 0;
		if (TokenDebug.isDebug()) token.dbg.addStack(i);
		nbrOfExtraIndentSpaces = i;
	}
	
	/**
	 *	Total indent of this token
	 * 
	 * @return	indent (in nbrofBlanks)
	 */
	public int getIndentTotal() {
		// Example: primary 8 plus extra 2 gives 10.
		return primaryIndent + nbrOfExtraIndentSpaces;
	}
}
