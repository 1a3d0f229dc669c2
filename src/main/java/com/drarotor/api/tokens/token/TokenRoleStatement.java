/*
 * Holds per-token flags telling where a token sits in a statement: root SQL, SQL, SQL with
 * semicolon, DDL, SP, and small SQL or CASE regions. Each region is a Status. Setters move it from
 * OUTSIDE to START or INSIDE, and the end setters turn START into START_AND_END and anything else
 * into END, so one token can both open and close a region. Queries fold these states into start,
 * end and in tests. Every setter passes to the owning token's debug stack when TokenDebug is on.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Status;
import com.drarotor.utilities.java.TokenDebug;

import java.util.List;

/**
 * Token role SQL statement
 */


public class TokenRoleStatement {
  /**
   * Owning token, used for debug tracing and for the master keyword and bracket-level lookups.
   */
  private final Token token;
  private Status inDDL;
  private Status inSP;
  private Status inSQL;
  private Status inSQLSemicolon;
  private Status inRootSQL;
  private Status inSmallSQL, inSmallCASE;


  /**
   * Every region starts OUTSIDE, so all start, end and in queries are false until a setter runs.
   */
  TokenRoleStatement(Token token) {
    this.token = token;
    inSmallSQL = Status.OUTSIDE;
    inSmallCASE = Status.OUTSIDE;
    inRootSQL = Status.OUTSIDE;
    inSP = Status.OUTSIDE;
    inSQL = Status.OUTSIDE;
    inSQLSemicolon = Status.OUTSIDE;
    inDDL = Status.OUTSIDE;
  }

  /**
   * End of root SQL
   */
  public boolean isEndRootSQL() {
    return inRootSQL == Status.END || inRootSQL == Status.START_AND_END;
  }

  /**
   * End of SQL
   */
  public boolean isEndSQL() {
    return inSQL == Status.END || inSQL == Status.START_AND_END;
  }

  public boolean isEndDDL() {
    return inDDL == Status.END || inDDL == Status.START_AND_END;
  }

  public boolean isEndSP() {
    return inSP == Status.END || inSP == Status.START_AND_END;
  }

  /**
   * START, START_AND_END, INSIDE and END all count as inside, so a region's first and last tokens
   * are both in it and only OUTSIDE gives false.
   */
  private boolean isIn(Status sta) {
    return sta == Status.START || sta == Status.START_AND_END
        || sta == Status.INSIDE || sta == Status.END;
  }

  public boolean isInSPorDDL() {
    return isInSP() || isInDDL();
  }

  public boolean isInDDL() {
    return isIn(inDDL);
  }

  public boolean isDDL() {
    // A token inside both a DDL region and an SQL region counts as SQL, not DDL.
    return isIn(inDDL) && !isIn(inSQL);
  }

  public boolean isSQL() {
    return isInSQL();
  }

  public boolean isSP() {
    return isIn(inSP);
  }

  /**
   * In SQL
   */
  public boolean isInSQL() {
    return isIn(inSQL);
  }

  public boolean isInSQLSemicolon() {
    return isIn(inSQLSemicolon);
  }

  public boolean isNotInSQL() {
    return !isInSQL();
  }

  public boolean isNotInDDL() {
    return !isIn(inDDL);
  }

  /**
   * In SP
   */
  public boolean isInSP() {
    return isIn(inSP);
  }

  /**
   * Not in SP
   */
  public boolean isNotInSP() {
    return !isIn(inSP);
  }

  /**
   * In small SQL
   */
  public boolean isInSmallSQL() {
    return isIn(inSmallSQL);
  }

  public boolean isInSmallSQLorCASE() {
    return isIn(inSmallSQL) || isIn(inSmallCASE);
  }

  public boolean isInSmallCASE() {
    return isIn(inSmallCASE);
  }

  public boolean isStartRootSQL() {
    return inRootSQL == Status.START || inRootSQL == Status.START_AND_END;
  }

  public boolean isStartSQL() {
    return inSQL == Status.START || inSQL == Status.START_AND_END;
  }

  public boolean isStartDDL() {
    return inDDL == Status.START || inDDL == Status.START_AND_END;
  }

  public boolean isStartSP() {
    return inSP == Status.START || inSP == Status.START_AND_END;
  }

  /**
   * Sets flag for 'end of root SQL'.
   *
   * @param stack SQL stack
   */
  public void setEndRootSQL(List<Token> stack) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Ending on the token that started the root SQL keeps the start visible: START becomes
    // START_AND_END, while INSIDE, END or OUTSIDE become END.
    if (inRootSQL == Status.START) {
      inRootSQL = Status.START_AND_END;
    } else {
      inRootSQL = Status.END;
    }

    // empty the stack; each SQL master keyword on it also ends an SQL
    while (!stack.isEmpty()) {
      // Popped from the end, last pushed first, until the caller's list is empty; a token that is
      // not an SQL master keyword is dropped with no effect.
      Token tSQL = stack.remove(stack.size() - 1);

      if (tSQL.isAlso(KG.SQL_MASTER)) {
        setEndSQL();
      }
    }

  }

  public void setEndSQL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // For example, a one-token statement gets setStartSQL then setEndSQL, which leaves
    // START_AND_END, so isStartSQL, isEndSQL and isInSQL are all true.
    if (inSQL == Status.START) {
      inSQL = Status.START_AND_END;
    } else {
      inSQL = Status.END;
    }
  }

  public void setEndDDL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    if (inDDL == Status.START) {
      inDDL = Status.START_AND_END;
    } else {
      inDDL = Status.END;
    }
  }

  /**
   * End of SP
   */
  public void setEndSP() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    if (inSP == Status.START) {
      inSP = Status.START_AND_END;
    } else {
      inSP = Status.END;
    }
  }

  /**
   * In SQL
   */
  public void setInSQL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Overwrites whatever state was set before, START and END included.
    inSQL = Status.INSIDE;
  }

  public void setInSQLSemicolon() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // This class has no start or end setter for the semicolon region, so it is only ever OUTSIDE
    // or INSIDE, as are the small SQL and small CASE regions.
    inSQLSemicolon = Status.INSIDE;
  }

  public void setInDDL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inDDL = Status.INSIDE;
  }

  /**
   * In SP
   */
  public void setInSP() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inSP = Status.INSIDE;
  }

  /**
   * In small SQL
   */
  public void setInSmallSQL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inSmallSQL = Status.INSIDE;
  }

  public void setInSmallCASE() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inSmallCASE = Status.INSIDE;
  }

  public void setStartRootSQL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Replaces any prior state, so a later setEndRootSQL on this token yields START_AND_END.
    inRootSQL = Status.START;
  }

  /**
   * Start of SQL
   */
  public void setStartSQL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inSQL = Status.START;
  }

  public void setStartDDL() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inDDL = Status.START;
  }

  /**
   * Start of SP
   */
  public void setStartSP() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inSP = Status.START;
  }

  public boolean isInSQLMasterKeywordSameLvl(KN... kn) {
    // The token's SQL master keyword must be one of the given keywords and sit at this token's
    // bracket level, so a matching master at another level is rejected.
    final Token master = token.getMasterKeywordSQL();
    return master.isAlso(kn) && master.getBracketLevel() == token.getBracketLevel();
  }

  public boolean isInSPHeaderSameLvl(KN... kn) {
    // Applies the same keyword and bracket-level test to the SP header token returned by getSPS.
    final Token master = token.getSPS();
    return master.isAlso(kn) && master.getBracketLevel() == token.getBracketLevel();
  }

}
