/*
 * Holds a token's alignment group and an index within it and joins them into a string key; setters
 * log to the owning token's debug stack when debugging is on.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.AlignmentGroup;
import com.drarotor.utilities.java.TokenDebug;

public class TokenAlign {
	private AlignmentGroup ag; // alignment group
	private String index;
	private final Token token;

	TokenAlign(Token t) {
		token = t;
	}

	public boolean isAgAlreadySet() {
		return ag != null;
	}

	public AlignmentGroup getAG() {
		return ag;
	}

	public void setAG(AlignmentGroup a) {
		if (TokenDebug.isDebug()) token.dbg.addStack(a);
		ag = a;
	}

	public String getKey() {
		// key of alignment group and index
		return ag + index;
	}

	public void setIndex(int i) {
		if (TokenDebug.isDebug()) token.dbg.addStack(i);
		index = Integer.toString(i);
	}

	public void setIndex(String s) {
		if (TokenDebug.isDebug()) token.dbg.addStack(s);
		index = s;
	}

}
