package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.ArrayList;
import java.util.List;

//Tokenised Bracket list information
public class BracketList {
	// List containing all BracketList for object
	private final List<Bracket> list;
	/**
	 * Starts at -1 so the first addBracket (B0) lands on level 0.
	 */
	private int nowBrLevel = -1; // Current level of bracket being processed. -1
									// before B0 is added
	private Bracket nowBr;

	// Holds the special B0 bracket, the bracket before the first keyword.
	private Zero zero;

	public BracketList(final TokenList tokenList) {
		list = new ArrayList<>();
		zero = tokenList.getZero();
		// addBracket sets nowBr, so zero.b0 can only be read from it afterwards. getB0 returns
		// null until then.
		addBracket(zero.t0); // Add bracket B0 before the first keyword.
		zero.b0 = nowBr;
	}

	public final Bracket addBracket(Token token) {
		setNowBrLevel(getNowBrLevel() + 1);
		nowBr = new Bracket(this, token, getNowBrLevel());
		getList().add(nowBr);
		return nowBr;
	}

	/**
	 * The level drops by one even when the search falls back to B0.
	 */
	public Bracket closeBracket() {
		setNowBrLevel(getNowBrLevel() - 1);
		nowBr = getFirstBrLowerLvl(nowBr);
		return nowBr;
	}

	/**
	 * B0 ends up both first and last, so the last real bracket's next bracket is B0. indexOf still
	 * finds B0 at 0.
	 */
	public void finaliseBracketList() {
		getList().add(getB0());
	}

	protected boolean isEmpty() {
		return getList().isEmpty();
	}

	public Bracket getNextBracket(final Bracket bracket) {
		// Note in extreme cases ix will go beyond end of list, as b0 will be
		// queried over the ends.
		int ix;
		try {
			// A bracket not in the list gives -1 + 1 = 0, so the first entry (B0) is returned.
			ix = list.indexOf(bracket) + 1;
			return getList().get(ix);
		} catch (IndexOutOfBoundsException e) {
			return getB0();
		}
	}

	// Nearest previous bracket of lower level.
	public Bracket getFirstBrLowerLvl(Bracket bracket) {
		// Walks backwards and stops at index 0, returning B0 if no lower level is found. A bracket
		// not in the list is returned unchanged.
		Bracket bLoop = bracket;
		while (list.indexOf(bLoop) > 0) {
			if (bLoop.getLevel() < bracket.getLevel()) {
				return bLoop;
			}
			bLoop = getLastBracket(bLoop);
		}
		return bLoop;
	}

	public Bracket getLastBracket(final Bracket bracket) {
		// Index 0 or not found both give B0.
		return list.indexOf(bracket) > 0 ? getList().get(list.indexOf(bracket) - 1) : getB0();
	}

	public List<Bracket> getList() {
		return list;
	}

	public int getSize() {
		return list.size();
	}

	/**
	 * Throws on an empty list.
	 */
	public Bracket getLastIndexBracket() {
		return list.get(list.size() - 1);
	}

	public int getIndex(final Bracket bracket) {
		return list.indexOf(bracket);
	}

	public Bracket getB0() {
		return zero.b0;
	}

	public Token getT0() {
		return zero.t0;
	}

	public void setZero(Zero zero) {
		this.zero = zero;
	}

	public int getNowBrLevel() {
		return nowBrLevel;
	}

	public void setNowBrLevel(int nowBrLevel) {
		this.nowBrLevel = nowBrLevel;
	}

	public Bracket getNowBr() {
		return nowBr;
	}

}
