package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

/**
 * Adds or deletes spaces before a token
 */

public class TokenSpace {
  /**
   * Spaces before a token, made up of a base count (kept at 0 or above) and a separate alignment
   * count. The total is their sum.
   */
  private final Token token;
  private int nbrOfBlanks;
  private int nbrOfBlanksAlign;

  public TokenSpace(Token token) {
    this.token = token;
  }

  /**
   * Adds the number of spaces before a token
   *
   * @param nbrOfBlanks Number of spaces (> 0 or < 0)
   */
  public void addNbrOfBlanks(int nbrOfBlanks) {
    // Only the base changes, clamped at 0. Example: base 2, align 3, add 1 gives base 3 and total 6.
    setNbrOfBlanks(getNbrOfBlanks() + nbrOfBlanks);

    if (TokenDebug.isDebug()) {
      token.dbg.addStack("+" + nbrOfBlanks + "=" + getNbrOfBlanks());
    }
  }

  /**
   * Reduce number of spaces before a token
   *
   * @param nbrOfBlanks Number of spaces
   */
  public void reduceNbrOfBlanks(int nbrOfBlanks) {
    int old = getNbrOfBlanks();
    // This reduces only the base, clamped at 0. Example: base 2, reduce 5 gives 0.
    setNbrOfBlanks(getNbrOfBlanks() - nbrOfBlanks);

    if (TokenDebug.isDebug()) {
      token.dbg.addStack(old + "-" + nbrOfBlanks + "=" + getNbrOfBlanks());
    }
  }

  /**
   * Total number of spaces before a token
   */
  public int getTotalNbrOfBlanks() {
    return nbrOfBlanks + nbrOfBlanksAlign;
  }

  public int getNbrOfBlanks() {
    return nbrOfBlanks;
  }

  /**
   * Sets number of spaces before a token. Is at least 0
   */
  public void setNbrOfBlanks(int nbrOfBlanks) {
    // Negative counts are stored as 0.
    if (nbrOfBlanks < 0) {
      nbrOfBlanks = 0;
    }

    if (TokenDebug.isDebug()) {
      token.dbg.addStack(nbrOfBlanks);
    }

    this.nbrOfBlanks = nbrOfBlanks;
  }

  /**
   * Sets nbr of spaces before a token. Is at least n spaces
   */
  public void setNbrOfBlanksMax(int nbrOfBlanks) {
    if (nbrOfBlanks < 0) {
      nbrOfBlanks = 0;
    }

    if (TokenDebug.isDebug()) {
      token.dbg.addStack(getNbrOfBlanks() + "->" + nbrOfBlanks);
    }

    // This never lowers the base. Example: base 4, request 2 keeps 4; request 6 gives 6.
    setNbrOfBlanks(Math.max(nbrOfBlanks, getNbrOfBlanks()));
  }

  /**
   * Defines the maximum number of spaces before a token
   */
  public void setNbrOfBlanksMin(int nbrOfBlanks) {
    if (nbrOfBlanks < 0) {
      nbrOfBlanks = 0;
    }

    if (TokenDebug.isDebug()) {
      token.dbg.addStack(getNbrOfBlanks() + "->" + nbrOfBlanks);
    }

    // Only the base is capped, so this never adds blanks. Example: base 2, align 3, request 4
    // keeps base 2.
    setNbrOfBlanks(Math.min(nbrOfBlanks, getNbrOfBlanks()));
  }


  /**
   * Number of spaces for alignment
   */
  public int getNbrOfBlanksAlign() {
    return nbrOfBlanksAlign;
  }

  /**
   * Number of spaces for alignment
   */
  public void setNbrOfBlanksAlign(int nbrOfBlanksAlign) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(getNbrOfBlanks() + "->" + nbrOfBlanksAlign);
    }

    // There is no clamp here, so the alignment may be negative and the total smaller than the
    // base.
    this.nbrOfBlanksAlign = nbrOfBlanksAlign;
  }

  /**
   * Number of spaces for alignment
   */
  public void addNbrOfBlanksAlign(int nbrOfBlanksAlign) {
    this.nbrOfBlanksAlign += nbrOfBlanksAlign;

    if (TokenDebug.isDebug()) {
      token.dbg.addStack("+" + nbrOfBlanksAlign + "=" + getNbrOfBlanksAlign());
    }
  }

  /**
   * Number of spaces for alignment
   */
  public void reduceNbrOfBlanksAlign(int nbrOfBlanksAlign) {
    // There is no floor here; the alignment can go below zero.
    this.nbrOfBlanksAlign -= nbrOfBlanksAlign;

    if (TokenDebug.isDebug()) {
      token.dbg.addStack("-" + nbrOfBlanksAlign + "=" + getNbrOfBlanksAlign());
    }
  }


}
