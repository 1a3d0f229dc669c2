/*
 * Holds per-token lexical flags: block, CASE, double quotes, line and paragraph comments,
 * literals, token groups and frozen zones as Status values, plus plain column, alias, name and
 * delimiter marks. Start setters write START and in setters write INSIDE. End setters turn START
 * into START_AND_END and anything else into END, so one token can open and close a region.
 * Starting or being inside double quotes, a literal or a comment raises the notInFormatZone mark,
 * as does the END transition of those and of a block. Setters pass to the owning token's debug
 * stack when TokenDebug is on.
 */
package com.drarotor.api.tokens.token;

import com.drarotor.api.enums.Status;
import com.drarotor.utilities.java.TokenDebug;

/**
 * Token role token
 */

public class TokenRoleToken {
  /**
   * Owning token, used here only for debug tracing.
   */
  private final Token token;
  private boolean column;
  private boolean alias;
  private boolean name;
  private boolean delimiter;
  private Status inBlock; // Statement-Block { ...}
  private Status inCase; // Case-Expression
  private Status inDoubleQuotes;
  private Status inLineComment;
  private Status inLiteral;
  private Status inParaComment;
  private Status inTokenGroup; // for example between a keyword-token-block (müssen zusammenbleiben)
  private boolean notInFormatZone; // String 'x'/Kommentar
  /**
   * Frozen-zone state never touches notInFormatZone, unlike literals and comments.
   */
  private Status inFrozenZone;


  /**
   * Every Status field starts OUTSIDE and every boolean false, so all queries are false until a
   * setter runs.
   */
  TokenRoleToken(Token token) {
    this.token = token;
    inBlock = Status.OUTSIDE;
    inCase = Status.OUTSIDE;
    inDoubleQuotes = Status.OUTSIDE;
    inFrozenZone = Status.OUTSIDE;
    inTokenGroup = Status.OUTSIDE;
    inParaComment = Status.OUTSIDE;
    inLiteral = Status.OUTSIDE;
    inLineComment = Status.OUTSIDE;
  }

  public boolean isAlias() {
    return alias;
  }

  public void setAlias() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack("");
    }
    // No method here clears the alias mark once it is set.
    alias = true;
  }

  public boolean isColumn() {
    return column;
  }

  /**
   * Unlike setAlias, this can also clear the mark.
   */
  public void setColumn(boolean value) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(value);
    }

    column = value;
  }

  /**
   * End of block
   */
  public boolean isEndBlock() {
    return inBlock == Status.END || inBlock == Status.START_AND_END;
  }

  /**
   * True when either comment kind ends on this token; for example, a paragraph comment at
   * START_AND_END counts even while the line-comment state is OUTSIDE.
   */
  public boolean isEndComment() {
    return inLineComment == Status.END || inLineComment == Status.START_AND_END
        || inParaComment == Status.END || inParaComment == Status.START_AND_END;
  }

  public boolean isEndDoubleQuotes() {
    return inDoubleQuotes == Status.END || inDoubleQuotes == Status.START_AND_END;
  }

  public boolean isEndFrozenZone() {
    return inFrozenZone == Status.END || inFrozenZone == Status.START_AND_END;
  }

  public boolean isEndLineComment() {
    return inLineComment == Status.END || inLineComment == Status.START_AND_END;
  }

  public boolean isEndLiteral() {
    return inLiteral == Status.END || inLiteral == Status.START_AND_END;
  }

  public boolean isEndParaComment() {
    return inParaComment == Status.END || inParaComment == Status.START_AND_END;
  }

  public boolean isEndTokenGroup() {
    return inTokenGroup == Status.END || inTokenGroup == Status.START_AND_END;
  }

  /**
   * In block
   */
  public boolean isInBlock() {
    return isIn(inBlock);
  }

  /**
   * In case
   */
  public boolean isInCase() {
    return isIn(inCase);
  }

  private boolean isIn(Status sta) {
    // Any state but OUTSIDE counts, so START, INSIDE, END and START_AND_END tokens are all in the
    // region.
    return sta != Status.OUTSIDE;
  }

  private boolean isStartOrIn(Status sta) {
    // Excludes END and START_AND_END; for example, a literal opened and closed on one token is in
    // the literal but not start-or-in.
    return sta == Status.START || sta == Status.INSIDE;
  }

  public boolean isInComment() {
    return isInLineComment() || isInParaComment();
  }

  public boolean isStartOrInComment() {
    return isStartOrInLineComment() || isStartOrInParaComment();
  }

  /**
   * In double quotes
   */
  public boolean isInDoubleQuotes() {
    return isIn(inDoubleQuotes);
  }

  /**
   * In format zone
   */
  public boolean isInFormatZone() {
    // Only negates the notInFormatZone mark and does not consult any region state.
    return !isNotInFormatZone();
  }

  public boolean isInFrozenZone() {
    return isIn(inFrozenZone);
  }

  public boolean isInLineComment() {
    return isIn(inLineComment);
  }

  public boolean isStartOrInLineComment() {
    return isStartOrIn(inLineComment);
  }

  public boolean isStartOrInParaComment() {
    return isStartOrIn(inParaComment);
  }

  /**
   * In literal
   */
  public boolean isInLiteral() {
    return isIn(inLiteral);
  }

  public boolean isStartOrInLiteral() {
    return isStartOrIn(inLiteral);
  }

  public boolean isInParaComment() {
    return isIn(inParaComment);
  }

  public boolean isInTokenGroup() {
    return isIn(inTokenGroup);
  }

  public boolean isInTokenGroupNotFirst() {
    // Leaves out the group's opening token: START and START_AND_END give false.
    return inTokenGroup == Status.INSIDE || inTokenGroup == Status.END;
  }

  public boolean isInTokenGroupNotLast() {
    // Leaves out the group's closing token: END and START_AND_END give false.
    return inTokenGroup == Status.INSIDE || inTokenGroup == Status.START;
  }

  public boolean isNotInFormatZone() {
    return notInFormatZone;
  }

  /**
   * Check for start of block
   */
  public boolean isStartBlock() {
    return inBlock == Status.START || inBlock == Status.START_AND_END;
  }

  /**
   * Start of a non-format-Zone
   */
  public boolean isStartNonFormatZone() {
    // Frozen zones, CASE and token groups are not part of this test.
    return isStartBlock() || isStartLiteral() || isStartComment() || isStartDoubleQuotes();
  }

  public boolean isStartComment() {
    return isStartLineComment() || isStartParaComment();
  }

  public boolean isStartDoubleQuotes() {
    return inDoubleQuotes == Status.START || inDoubleQuotes == Status.START_AND_END;
  }

  public boolean isStartFrozenZone() {
    return inFrozenZone == Status.START || inFrozenZone == Status.START_AND_END;
  }

  public boolean isStartLineComment() {
    return inLineComment == Status.START || inLineComment == Status.START_AND_END;
  }

  public boolean isStartLiteral() {
    return inLiteral == Status.START || inLiteral == Status.START_AND_END;
  }

  public boolean isStartParaComment() {
    return inParaComment == Status.START || inParaComment == Status.START_AND_END;
  }

  public boolean isStartTokenGroup() {
    return inTokenGroup == Status.START || inTokenGroup == Status.START_AND_END;
  }

  // ========================================================================= reset

  public void resetInBlockFlags() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack("");
    }

    // Only the block state is reset; notInFormatZone keeps its value.
    inBlock = Status.OUTSIDE;
  }

  public void resetDoubleQuoteFlags() {
    // Resets just this state, writes no debug entry and leaves notInFormatZone as it is.
    inDoubleQuotes = Status.OUTSIDE;
  }

  public void resetInLiteralFlags() {
    inLiteral = Status.OUTSIDE;
  }

  // ========================================================================= setter

  /**
   * Sets end of block
   */
  public void setEndBlock() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // A block opened and closed on the same token becomes START_AND_END without touching
    // notInFormatZone; any other prior state, OUTSIDE included, becomes END and raises it.
    if (isStartBlock()) {
      inBlock = Status.START_AND_END;
    } else {
      inBlock = Status.END;
      setInNonFormatZone();
    }
  }

  /**
   * Sets end of double quotes
   */
  public void setEndDoubleQuotes() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // The START_AND_END branch needs no notInFormatZone call, because START is only ever written
    // by setStartDoubleQuotes, which already raised it.
    if (isStartDoubleQuotes()) {
      inDoubleQuotes = Status.START_AND_END;
    } else {
      inDoubleQuotes = Status.END;
      setInNonFormatZone();
    }
  }

  public void setEndFrozenZone() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Frozen zones follow the same START rule but never raise notInFormatZone.
    if (isStartFrozenZone()) {
      inFrozenZone = Status.START_AND_END;
    } else {
      inFrozenZone = Status.END;
    }
  }

  public void setEndLineComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    if (isStartLineComment()) {
      inLineComment = Status.START_AND_END;
    } else {
      inLineComment = Status.END;
      setInNonFormatZone();
    }
  }

  public void setEndLiteral() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // For example, a one-token literal gets START from setStartLiteral, which raises
    // notInFormatZone; setEndLiteral then gives START_AND_END, so isStartLiteral, isEndLiteral and
    // isInLiteral are all true.
    if (isStartLiteral()) {
      inLiteral = Status.START_AND_END;
    } else {
      inLiteral = Status.END;
      setInNonFormatZone();
    }
  }

  public void setEndParaComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    if (isStartParaComment()) {
      inParaComment = Status.START_AND_END;
    } else {
      inParaComment = Status.END;
      setInNonFormatZone();
    }
  }

  public void setEndTokenGroup() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Token groups never change notInFormatZone.
    if (isStartTokenGroup()) {
      inTokenGroup = Status.START_AND_END;
    } else {
      inTokenGroup = Status.END;
    }
  }

  /**
   * Sets in block
   */
  public void setInBlock() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }
    inBlock = Status.INSIDE;
  }

  /**
   * Sets start of case
   */
  public void setStartCase() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }
    // CASE has no START_AND_END handling: setEndCase writes END whatever the prior state.
    inCase = Status.START;
  }

  public void setInCase() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }
    inCase = Status.INSIDE;
  }

  public void setEndCase() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }
    inCase = Status.END;
  }

  /**
   * Sets in double quotes
   */
  public void setInDoubleQuotes() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inDoubleQuotes = Status.INSIDE;
    // The token is taken out of formatting as soon as it is inside the quotes.
    setInNonFormatZone();
  }

  public void setInFrozenZone() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inFrozenZone = Status.INSIDE;
  }

  public void setInLineComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inLineComment = Status.INSIDE;
    setInNonFormatZone();
  }

  /**
   * Sets in literal
   */
  public void setInLiteral() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inLiteral = Status.INSIDE;
    setInNonFormatZone();
  }

  /**
   * Sets in non-format-Zone
   */
  private void setInNonFormatZone() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    // Once true, it stays true, because no method in this class sets it back to false.
    notInFormatZone = true;
  }

  public void setInParaComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inParaComment = Status.INSIDE;
    setInNonFormatZone();
  }

  public void setInTokenGroup() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inTokenGroup = Status.INSIDE;
  }

  /**
   * Sets start of block
   */
  public void setStartBlock() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }
    // A block start does not raise notInFormatZone, unlike the quote, literal and comment starts.
    inBlock = Status.START;
  }

  /**
   * Sets start of double quotes
   */
  public void setStartDoubleQuotes() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inDoubleQuotes = Status.START;
    setInNonFormatZone();
  }

  public void setStartFrozenZone() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inFrozenZone = Status.START;
  }

  public void setStartLineComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inLineComment = Status.START;
    setInNonFormatZone();
  }

  /**
   * Sets start of literal
   */
  public void setStartLiteral() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inLiteral = Status.START;
    setInNonFormatZone();
  }

  public void setStartParaComment() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inParaComment = Status.START;
    setInNonFormatZone();
  }

  public void setStartTokenGroup() {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(true);
    }

    inTokenGroup = Status.START;
  }

  public boolean isDelimiter() {
    return delimiter;
  }

  public void setDelimiter(boolean delimiter) {
    if (TokenDebug.isDebug()) {
      token.dbg.addStack(delimiter);
    }
    this.delimiter = delimiter;
  }

  public boolean isName() {
    return name;
  }

  public void setName(boolean name) {
    // Unlike the other setters, this one writes no debug entry.
    this.name = name;
  }

}
