/*
 * Counts the blanks and linebreaks the input SQL had at a token; the add methods accumulate,
 * setNbrOfBlanks overwrites, and the linebreak count starts at 0 and changes only through
 * additions.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

public class TokenInput {

	private int nbrOfBlanks;
	private int nbrOfLinebreaks;
	private final Token token;

	public TokenInput(Token t) {
		token = t;
	}

	public void addNbrOfBlanksInputSQL (int i) {
		nbrOfBlanks = nbrOfBlanks + i;
		if (TokenDebug.isDebug()) token.dbg.addStack("+" + i + "=" + nbrOfBlanks);
	}

	public void setNbrOfBlanks (int i) {
		if (TokenDebug.isDebug()) token.dbg.addStack(i);
		nbrOfBlanks = i;
	}

	public void addNbrOfLinebreaksInputSQL (int i) {
		nbrOfLinebreaks = nbrOfLinebreaks + i;
		if (TokenDebug.isDebug()) token.dbg.addStack("+" + i + "=" + nbrOfLinebreaks);
	}

	public int getNbrOfBlanks () {
		return nbrOfBlanks;
	}

	public int getNbrOfLinebreaks () {
		return nbrOfLinebreaks;
	}

}
