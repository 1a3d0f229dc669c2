/*
 * Holds a token's color group, starting at DEFAULT_04; the byte setter maps an ordinal through
 * TokenColorGroup.getFromOrdinal.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.TokenColorGroup;

public class TokenColor {
	private TokenColorGroup colorGroup = TokenColorGroup.DEFAULT_04;
	private final Token token;

	public TokenColor(Token t) {
		token = t;
	}

	public TokenColorGroup getColorGroup() {
		return colorGroup;
	}

	public void setColorGroup(byte b) {
		colorGroup = TokenColorGroup.getFromOrdinal(b);
	}

	public void setColorGroup(TokenColorGroup c) {
		colorGroup = c;
	}

}
