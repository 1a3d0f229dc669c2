package com.drarotor.api.parser.keyword;

import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.parser.regex.MatchAction;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.TokenDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static parse state: the current token and a stack of open start tokens. Only one parse
 * can run at a time, and the check methods act on whichever token the running loop read last.
 */
public class Structure {

  private static Token token;
  private static TokenList tokenlist;

  /**
   * Must be called before any parse method, because every parse reads this token list.
   */
  public static void initParser(final TokenList tl) {
    tokenlist = tl;
  }

  /**
   * Parse DDL statements.
   * <p>
   * Parses tokens for DDL (<i>Data Definition Language</i>).<br>
   * DDL statements define (create), modify (alter), or remove (drop) database objects. So DDL
   * defines the database structur.
   * 
   * @param skipValues Token types of tokens to skip during parsing. Normally, you won't pass any arguments.
   */
  public static void parse_DDL_Structure(final Skip... skipValues) {
    structStack = new ArrayList<>();
    // Each pass gets a fresh stack seeded with t0 of the list's zero token, so the top lookup has
    // an entry while starts and ends balance.
    getStructStack().add(tokenlist.getZero().t0);
    // Each pass restarts from the first token, so passes can run one after another on the same
    // list.
    tokenlist.resetLoopIndex();
    while (tokenlist.hasMoreTokens()) {
      token = tokenlist.getNextAfterHasMore(skipValues);
      DDLStructure.parser.parse(getStructStack(), token);

      if (TokenDebug.isDebug()) {
        token.dbg.addStack("[StackToken]: " + getStructStack());
        token.dbg.addStack("curr. Stack : " + getStructStack().get(getStructStack().size() - 1).key.getAllKNames());
      }
    }
  }

  /**
   * Parse SPH and SPS statements.
   * 
   * @param skipValues Token types of tokens to skip during parsing. Normally, you won't pass any arguments.
   */
  public static void parse_SPH_SPS_Structure(final Skip... skipValues) {
    structStack = new ArrayList<>();
    getStructStack().add(tokenlist.getZero().t0);

    tokenlist.resetLoopIndex();
    while (tokenlist.hasMoreTokens()) {
      token = tokenlist.getNextAfterHasMore(skipValues);
      // Order matters here: both parsers share the stack, and the check methods refuse a token
      // that already has an align token.
      SPHeaderStructure.parser.parse(getStructStack(), token);
      SPSFlowControl.parser.parse(getStructStack(), token);
    }
  }

  /**
   * Parse Flow Control statements of type SQL.
   * <p>
   * Parses CASE-statements.
   *
   * @param skipValues Token types of tokens to skip during parsing. Normally, you won't pass any arguments.
   */
  public static void parse_SQL_CASE_Structure(final Skip... skipValues) {
    structStack = new ArrayList<>();
    getStructStack().add(tokenlist.getZero().t0);

    tokenlist.resetLoopIndex();
    while (tokenlist.hasMoreTokens()) {
      token = tokenlist.getNextAfterHasMore(skipValues);
      SQLFlowControl.parser.parseCase(getStructStack(), token);
    }
  }

  /**
   * Stack that take StartTokens until an EndToken in matched "Stacking alignment" has been
   * detected.
   */
  private static List<Token> structStack;

  public static List<Token> getStructStack() {
    return structStack;
  }

  /**
   * Opens a block when the token's temporarily matched keyword is kn. The keyword is recorded
   * under kg, the token is aligned to itself and pushed. A token that is already aligned is not
   * claimed again.
   */
  protected static boolean checkStart(final KN kn, final KG kg, final MatchAction ma) {
    if (token.key.hasAlignToken())
      return false;

    if (token.key.getTempMatchedKeyword().eq(kn)) {
      token.key.addMatchedKeyword(kg, kn, ma);
      token.key.setAlignToken(token);
      if (token.eq(KN.CASE)) {
        token.roleToken.setInCase();
      }
      getStructStack().add(token);
      return true;
    }
    return false;
  }

  protected static boolean checkStart(final KG kg, final KN kn, final MatchAction ma) {
    return checkStart(kn, kg, ma);
  }

  /**
   * Unlike checkStart, this matches on the token itself rather than its temporarily matched
   * keyword. It ignores any existing alignment and records no matched keyword. The first kn that
   * matches wins.
   */
  protected static boolean checkStartHeader(final KN... kns) {
    for (final KN kn : kns) {
      if (token.eq(kn)) {
        getStructStack().add(token);
        token.key.setAlignToken(token);
        return true;
      }
    }
    return false;
  }

  /**
   * Handles a middle keyword of an open block: the token is aligned to the stack top and incr is
   * stored as its align increment. The stack stays unchanged. The CASE mark is set from the top
   * even when nothing matches.
   */
  protected static boolean checkIn(final KN knOld, final KG kg, final KN knNew, final MatchAction ma, final int incr) {
    if (token.key.hasAlignToken())
      return false;

    final Token tStackToken = getStructStack().get(getStructStack().size() - 1);
    if (tStackToken.eq(KN.CASE)) {
      token.roleToken.setInCase();
    }
    if (token.key.getTempMatchedKeyword().eq(knOld)) {
      token.key.addMatchedKeyword(kg, knNew, ma);
      token.key.setAlignToken(tStackToken);
      token.key.setAlignIncrement(incr);
      return true;
    }
    return false;
  }

  protected static boolean checkIn(final KG kg, final KN knOld, final KN knNew, final MatchAction ma,
      final int incr) {
    return checkIn(knOld, kg, knNew, ma, incr);
  }

  protected static boolean checkIn(final KG kg, final KN knOld, final MatchAction ma,
      final int incr) {
    return checkIn(knOld, kg, knOld, ma, incr);
  }
  
  protected static boolean checkEnd(final KG kwg, final KN knOld) {
    return checkEnd(knOld, kwg, knOld);
  }
  protected static boolean checkEnd(final KG kwg, final KN knOld, final KN knNew) {
    return checkEnd(knOld, kwg, knNew);
  }

  protected static boolean checkEnd(final KN knOld, final KG kgNew) {
    return checkEnd(knOld, kgNew, knOld);
  }

  /**
   * Closes the innermost block by aligning the token to the stack top and popping it. Unlike
   * checkIn, the CASE mark is set before the alignment guard, so an already aligned token inside
   * CASE is still marked.
   */
  protected static boolean checkEnd(final KN knOld, final KG kwg, final KN knNew) {
    final Token tStackToken = getStructStack().get(getStructStack().size() - 1);
    if (tStackToken.eq(KN.CASE)) {
      token.roleToken.setInCase();
    }
    if (token.key.hasAlignToken())
      return false;

    if (token.key.getTempMatchedKeyword().eq(knOld)) {
      // An end keyword carries no match action.
      token.key.addMatchedKeyword(kwg, knNew, null);
      token.key.setAlignToken(tStackToken);
      // Only a CASE start remembers its end token.
      if (tStackToken.eq(KN.CASE)) {
        tStackToken.key.setEndToken(token);
      }

      getStructStack().remove(getStructStack().size() - 1);
      return true;
    }
    return false;
  }

}
