/*
 * Holds the empty-text zero token, created in the constructor, plus the zero SQL and zero bracket
 * that SQLList and BracketList assign later.
 */
package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class Zero {
	public Token t0; // previous to token 1
	public SQL sql0;
	public Bracket b0;
	public Zero(TokenList tokenList) {
		this.t0 = tokenList.addToken("");
	}
}
