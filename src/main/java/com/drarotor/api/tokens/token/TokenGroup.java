/*
 * Describes a run of tokens grouped under a first token: its length, token count and name, with
 * each setter and addGroupLength logging to the first token's debug stack when debugging is on.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

public class TokenGroup {

	private short groupLength;
	private short nbrOfTokensInGroup;
	private Token firstToken;
	private String name;

	public TokenGroup(Token t) {
		firstToken = t;
	}

	public short getGroupLength() {
		return groupLength;
	}

	public void setGroupLength(short s) {
		if (TokenDebug.isDebug()) firstToken.dbg.addStack(s);
		groupLength = s;
	}

	public void addGroupLength(int i) {
		// Compound assignment narrows the int sum to short, so totals above 32767 wrap around
		// instead of failing.
		groupLength += i;
		if (TokenDebug.isDebug()) firstToken.dbg.addStack("+" + i + "=" + groupLength);
	}

	public short getNbrOfTokensInGroup() {
		return nbrOfTokensInGroup;
	}

	public void setNbrOfTokensInGroup(short s) {
		if (TokenDebug.isDebug()) firstToken.dbg.addStack(s);
		nbrOfTokensInGroup = s;
	}

	public Token getFirstToken() {
		return firstToken;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		if (TokenDebug.isDebug()) firstToken.dbg.addStack(s);
		name = s;
	}

}
