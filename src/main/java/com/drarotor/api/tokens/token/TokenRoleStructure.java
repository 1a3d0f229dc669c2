package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Status;
import com.drarotor.utilities.java.TokenDebug;

/**
 * Token role of structures
 */


public class TokenRoleStructure {
  /**
   * Holds one structure keyword per token; each setter replaces the keyword held before.
   */
  private final Token token;
  private KN structKeyword;
  private Status inStructure;
  private boolean sameBrLevelAsMasterKeyword;

  TokenRoleStructure(Token token) {
    this.token = token;
    // structKeyword stays null until a setter runs, so queries with a real keyword return false on
    // a fresh token.
    inStructure = Status.OUTSIDE;
  }

  public KN getStructKeyword() {
    return structKeyword;
  }

  /**
   * Set start of a structure
   */
  public void setStartStructure(KN structKeyword) {
    if (TokenDebug.isDebug()) {
      // The debug trace is recorded before the state changes.
      token.dbg.addStack(structKeyword);
    }

    this.structKeyword = structKeyword;
    inStructure = Status.START;
  }

  /**
   * Set in a structure
   */
  public void setInStructure(KN structKeyword) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(structKeyword);
    }
    this.structKeyword = structKeyword;
    inStructure = Status.INSIDE;
  }

  /**
   * Set on the same level as Master Keyword
   */
  public void setSameBrLvlAsMasterKeyword() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack("");
    }

    sameBrLevelAsMasterKeyword = true;
  }

  /**
   * Check if it is on the same bracket level as the master-keyword
   */
  public boolean isSameBrLvlAsMasterKeyword() {
    return sameBrLevelAsMasterKeyword;
  }

  public boolean isEndStructure(KN structKeyword) {
    // A keyword other than the stored one gives false, whatever the status.
    if (getStructKeyword() != structKeyword) {
      return false;
    }
    return inStructure == Status.END || inStructure == Status.START_AND_END;
  }

  public boolean isStartStructure(KN structKeyword) {
    if (getStructKeyword() != structKeyword) {
      return false;
    }
    return inStructure == Status.START || inStructure == Status.START_AND_END;
  }

  /**
   * Sets the end of a structure
   */
  public void setEndStructure(KN structKeyword) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(structKeyword);
    }

    this.structKeyword = structKeyword;
    // Ending on the same token that started gives START_AND_END, and the keyword passed here
    // replaces the stored one.
    if (inStructure == Status.START) {
      inStructure = Status.START_AND_END;
    } else {
      inStructure = Status.END;
    }

  }

  /**
   * In structure of a special Keyword
   *
   * @param structKeyword Structure keyword
   * @return Yes, no.
   */
  public boolean isInStructure(KN structKeyword) {
    // This checks only the keyword, not the status, so START, INSIDE and END tokens all match.
    return getStructKeyword() == structKeyword;
  }


  /**
   * In structure
   *
   * @param kw Struktur-Keywords
   * @return Ist Keyword hier ein Struktur-Keyword
   */
  public boolean isInStructure(KN... kw) {
    // An empty argument list returns false. The loop stops at the first matching keyword.
    boolean isIn = false;

    for (KN k : kw) {
      isIn = isInStructure(k);
      if (isIn) {
        break;
      }
    }

    return isIn;
  }

  /**
   * In structure on the same level as the Master keyword
   */
  public boolean isInStructOnSameLvlAsMasterKeyword(KN structKeyword) {
    // The same-level flag is only ever set to true in this class and is never cleared.
    return isSameBrLvlAsMasterKeyword() && isInStructure(structKeyword);
  }


}
