/*
 * Sets line breaks and indentation for the tokens of stored-procedure code according to the user's
 * options, with extra rules per database dialect. init stores the token list, the options object
 * and a dialect-specific instance in static fields, so it must run before any applyGui call, and
 * every instance then reads these shared values. applyGui is called once per token in list order,
 * because comma counters and a split-by-comma flag are copied forward from the previous non-empty
 * token. It tries a fixed chain of handlers, and the first one that claims the token returns true
 * and ends the chain. Dialect subclasses call the base chain first and then add their own rules.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.ConcatMode;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.Regex;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class BeautifierSP {

  /**
   * Read by every static handler; a later init call replaces it for all instances at once.
   */
  protected static OptionsApi gui;
  protected static TokenList tokenlist;
  protected static BeautifierSP beautifier;


  /**
   * Configure the right beautiufier class for the current DB
   * @param tl TokenList
   * @return BeautifierSP
   */
  protected static BeautifierSP init(TokenList tl) {
    tokenlist = tl;
    gui = tl.getGui();

    // ANYSQL uses the Oracle rules and SNOWFLAKE the SQLServer rules; any value not listed gets
    // the base class with no dialect additions.
    switch (gui.getDb()) {
      case ANYSQL:
        beautifier = new Oracle();
        break;
      case DB2:
        beautifier = new DB2();
        break;
      case INFORMIX:
        beautifier = new Informix();
        break;
      case MYSQL:
        beautifier = new MySQL();
        break;
      case ORACLE:
        beautifier = new Oracle();
        break;
      case SNOWFLAKE:
        beautifier = new SQLServer();
        break;
      case SQLSERVER:
        beautifier = new SQLServer();
        break;

      case TERADATA:
        beautifier = new Teradata();
        break;

      default:
        beautifier = new BeautifierSP();
    }

    return beautifier;
  }


  /**
   * Break before and after are each driven by their own option, e.g. LBB_AND on and LBA_AND off
   * give (1, 0), so AND/OR starts a new line and the condition follows on the same line.
   */
  private static boolean beautifyAndOr(Token token) {
    if (token.eq(KN.AND_OR)) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_AND)?1:0, gui.ist(Option.LBA_AND)?1:0);
      return true;
    }
    return false;
  }


  private static boolean beautifyDelimiter(Token token) {
    if (!token.roleToken.isDelimiter()) {
      return false;
    }
    // Every delimiter gets one break after it, so the next statement starts on a new line.
    token.lbr.setNbrOfLinebreaks(-1, 1);
    return true;
  }


  /**
   * Classifies the bracket by what it surrounds, tested in order: SQL, condition, SP parameters,
   * CASE, and the first match wins. Every "(" returns true, so no later handler in applyGui sees
   * it.
   */
  private static boolean beautifyOpenBracketSP(Token token) {
    if (token.notEq("(")) {
      return false;
    }

    Bracket br = token.getBracket();
    if (br.isSurroundsSQL()) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_SELECTBRACKET)?1:0, gui.ist(Option.LBA_SELECTBRACKET)?1:0);
      token.ind.setIndent(0, gui.ist(Option.IND_AFT_SELECTBR)?1:0);
      return true;
    }

    if (br.isSurroundsCondition()) {

      if (gui.ist(Option.SP_IND_CONDITIONBR)) { token.ind.setIndent(null, 1); }
      // The two opposite checks always leave the break after at exactly 1 or 0.
      if (gui.ist(Option.SP_LBA_OPENCONDITIONBR)) { token.lbr.setNbrOfLinebreaks(null, 1); }
      if (!gui.ist(Option.SP_LBA_OPENCONDITIONBR)) { token.lbr.setNbrOfLinebreaks(null, 0); }

      // Outside CASE, a disabled break-before is forced to 0 unless the bracket follows AND/OR,
      // which keeps the break it got from beautifyAndOr.
      if (!token.roleToken.isInCase()) {
        if (gui.ist(Option.SP_LBB_OPENCONDITIONBR)) { token.lbr.setNbrOfLinebreaks(1, null); }
        if (!gui.ist(Option.SP_LBB_OPENCONDITIONBR) && !token.getLastNonEmpty().eqLc("and", "or")) { token.lbr.setNbrOfLinebreaks(0, null); }
      }

      if (token.roleToken.isInCase()) {
        // Inside CASE with LBB_CASE_WHEN off, the bracket gets no break on either side, which
        // overrides the break-after set above.
        if (!gui.ist(Option.LBB_CASE_WHEN)) { token.lbr.setNbrOfLinebreaks(0, 0); }
      }

      return true;
    }

    if (br.isSurroundsSPParms()) {
      // Breaks are applied only when the bracket holds at least one comma: "(x)" stays inline,
      // while "(a, b)" gets the option-driven breaks.
      if (br.getNbrCommas() > 0)
        token.lbr.setNbrOfLinebreaks(gui.ist(Option.SP_LBB_OPENPARMBRACKET)?1:0, gui.ist(Option.SP_LBA_OPENPARMBRACKET)?1:0);
      // Parameters are aligned one level past the start of the enclosing statement, whatever the
      // comma count.
      token.ind.alignAndLock(token.getSPS(), 1, 0);

      if (gui.ist(Option.SP_IND_PARMBRACKET)) { token.ind.setIndent(null, 1); }
      return true;
    }

    if (br.isSurroundsCase()) {
      Beautifier.beautifyLinebreakCase(token);
      if (gui.ist(Option.IND_CASEBRACKET)) { token.ind.setIndent(null, 1); }
      if (gui.ist(Option.LBB_OPENCASEBRACKET) && !token.getLastNonEmpty().eq(",")) { token.ind.setIndent(1, null); }
      return true;
    }


    // other brackets, e.g. in an expression
    token.ind.setIndent(br.isPrimaryIndentIncreaseBefore() ? 1 : 0, br.isPrimaryIndentIncreaseAfter() ? 1 : 0);
    token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
    return true;
  }

  protected boolean beautifyIf (Token token) {
    if (token.eq(KN.IF)) {
      // With LBA_IF off, the break after is -1 rather than 0. applyGui then sets the next token's
      // break-before to 0, so the condition is kept on the IF line.
      token.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_IF)? 1: -1);
      token.ind.setIndent(null, 1);
      return true;
    }

    if (token.eq(KN.THEN_IF)) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_IF_THEN) ? 1 : -1, gui.ist(Option.LBA_IF_THEN) ? 1 : -1);
      // THEN is aligned to its key's align token, one level further in if IND_IF_THEN is set, and
      // the branch body after it is indented one level.
      token.ind.alignAndLock(token.key.getAlignToken(), gui.ist(Option.IND_IF_THEN) ? 1 : 0, 0);
      token.ind.setIndentLevelsAfterT(1);
      return true;
    }

    if (token.eq(KN.ELSE_IF)) {
      token.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_IF_ELSE)? 1: -1);
      token.ind.alignAndLock(token.key.getAlignToken(), gui.ist(Option.IND_IF_ELSE) ? 1 : 0, 0);
      token.ind.setIndentLevelsAfterT(1);
      return true;
    }

    if (token.eq(KN.ELSE_IF)) {
      token.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_IF)? 1: -1);
      token.ind.alignAndLock(token.key.getAlignToken(), 0, 0);
      token.ind.setIndentLevelsAfterT(1);
      return true;
    }

    if (token.eq(KN.END_IF)) {
      // END IF gets a break before and goes back to the align token with no increment, so it lines
      // up with its opening keyword.
      token.lbr.setNbrOfLinebreaks(1, null);
      token.ind.alignAndLock(token.key.getAlignToken(), 0, 0);
      return true;
    }

    return false;
  }


  /**
   * Empty in the base class; SQLServer and Teradata override it to indent statements that are
   * split at commas.
   */
  protected void beautifyCommaIndent(Token tComma) {}

  protected static void setCommaLinebreakParms (Token token, int max) {
    // Example: with max 3, a counter of 3 or more applies the comma options; a counter of 2 leaves
    // the comma as it is.
    if (token.now.getCommasPerLine() >= max) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.SP_LBB_COMMA) ? 1 : 0, gui.ist(Option.SP_LBA_COMMA) ? 1 : 0);
    }
  }

  protected void beautifyCommaLinebreak(Token tComma) {
    // Commas that may not break are skipped entirely, so they are not counted either.
    if (!tComma.commaInBracketCanGetLinebreak()) { return; }

    // Both counters are raised before the test, so the first comma on a line counts as 1.
    tComma.now.increaseCommasPerLine();
    Bracket br = tComma.getBracket();
    br.increaseNowNbrCommas();

    // Parameter lists break only after the configured number of commas per line; any other bracket
    // breaks after every comma.
    if (br.isSurroundsSPParms()) {
      setCommaLinebreakParms(tComma, gui.getInt(Option.SP_LB_NBR_COMMASPERLINE)); }
    else {
      tComma.lbr.setNbrOfLinebreaks(null, 1);
    }
  }


  /**
   * Continues the per-line comma count from the previous non-empty token and restarts it when a
   * new line begins. That happens when this token has a break, or when commas lead lines and the
   * previous comma had a break.
   */
  private static void initCommaCounter (Token token) {
    // Initialise the number of commas
    Token tokenLast = token.getLastNonEmpty();
    token.now.setCommasPerLine(tokenLast.now.getCommasPerLine());

    if (token.hasLinebreak())
      token.now.resetCommasPerLine();

    if (gui.ist(Option.SP_LBB_COMMA) && tokenLast.eq(",") && tokenLast.hasLinebreak())
      token.now.resetCommasPerLine();


    // Carries the split-by-comma flag forward so the dialect rules can tell whether the current
    // statement was already split and indented.
    token.now.setSpStmtSplitByComma(tokenLast.now.isSpStmtSplitByComma());
  }


  private static boolean beautifyBegin (Token token) {
    if (token.eq(KN.BEGIN)) {
      token.lbr.setNbrOfLinebreaks(1, 1);
      // When the align token is a reference, BEGIN is indented by option and its body by one
      // level; otherwise it is aligned to the align token with the key's increment.
      if (token.key.isAlignTokenReference()) {
        token.ind.setIndent(gui.ist(Option.IND_BEGIN_END)? 1: 0, 1);
      } else {
        token.ind.alignAndLock(token.key.getAlignToken(), token.key.getAlignIncrement(), 0);
      }

      return true;
    }

    if (token.isAlso(KN.END_BEGIN)) {
      token.lbr.setNbrOfLinebreaks(1, 1);
      token.ind.alignAndLock(token.key.getAlignToken(), 0, 0);
      // With IND_BEGIN_END set, the level after END is reduced by one to match the extra level
      // BEGIN added.
      token.ind.setIndentLevelsAfterT(gui.ist(Option.IND_BEGIN_END)? -1: 0);
      return true;
    }

    return false;
  }


  /**
   * apply the GUI settings to all token for beautification
   */
  protected boolean applyGui(Token token) {
    // Runs before the format-zone check, so counters keep flowing through tokens that are not
    // formatted.
    initCommaCounter(token);

    // Returning true here also stops the subclasses that only continue on false.
    if (token.roleToken.isNotInFormatZone()) { return true; }

    // If the token before wants no linebreak after it: Don't start a new Line
    if (token.getLastNonEmpty().lbr.getNbrOfLinebreaksAfterT() == -1) {
      token.lbr.setNbrOfLinebreaksBeforeT(0);
    }

    // Order matters. Any token whose key has an align token ends here, so the bracket and comma
    // handlers below never see it.
    if (beautify_Structure_FlowControl (token)) { return true; }
    if (beautifyAndOr(token)) { return true; }
    if (Beautifier.beautifyConcat(token)) { return true; }
    if (beautifyDelimiter(token)) { return true; }
    if (beautifyOpenBracketSP(token)) { return true; }
    if (beautifyCloseBracketSP(token)) { return true; }

    if (token.eq(",")) {
      beautifyCommaLinebreak(token);
      beautifyCommaIndent(token);
      return true;
    }

    return false;
  }


  /**
   * Returns true for every token whose key has an align token, even if none of the CASE, IF or
   * BEGIN handlers matched. Such tokens then get only the header line break and the key's
   * alignment.
   */
  private boolean beautify_Structure_FlowControl (Token token) {
    if (!token.key.hasAlignToken())
      return false;

    if (token.eq(KG.SP_STMT_STARTER)) {
      if (Beautifier.beautifyCase(token)) { return true; }
      if (beautifyIf(token)) { return true; }
      if (beautifyBegin(token)) { return true; }
    }

    // Header structure tokens start on a new line
    if (token.eq(KG.SP_HEADER_STRUCTURE)) {
      token.lbr.setNbrOfLinebreaksBeforeT(1);
    }

    if (token.key.isNotAlignTokenReference()) {
      token.ind.alignAndLock(token.key.getAlignToken(), token.key.getAlignIncrement(), 0);
    }

    return true;
  }



  private boolean beautifyCloseBracketSP(Token token) {
    if (token.notEq(")")) {
      return false;
    }

    Bracket br = token.getBracket();
    // Every closing bracket is first aligned to its opening token, then gets breaks by the same
    // classification the opening bracket used.
    token.ind.alignAndLock(br.getStartToken(), 0, 0);

    if (br.isSurroundsSQL()) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CLOSESELECTBRACKET)?1:0, gui.ist(Option.LBA_CLOSESELECTBRACKET)?1:0);
      return true;
    }

    if (br.isSurroundsCondition()) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.SP_LBB_CLOSECONDITIONBR)?1:0, gui.ist(Option.SP_LBA_CLOSECONDITIONBR)?1:0);
      return true;
    }

    if (br.isSurroundsSPParms()) {
      // The break before is 1 only if the option is on and the list holds commas; in every other
      // case it is 0, so "(x)" closes inline.
      if (gui.ist(Option.SP_LBB_CLOSEPARMBRACKET)) {
        if (br.getNbrCommas() > 0) { token.lbr.setNbrOfLinebreaks(1, null); }
        else { token.lbr.setNbrOfLinebreaks(0, null); }
      }
      else { token.lbr.setNbrOfLinebreaks(0, null); }

      token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.SP_LBA_CLOSEPARMBRACKET)?1:0);
      return true;
    }

    if (br.isSurroundsCase()) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_CLOSECASEBRACKET)?1:0, gui.ist(Option.LBA_CLOSECASEBRACKET)?1:0);
      return true;
    }

    token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
    // Removes the indent level that the fallback for the opening bracket added before itself.
    if (br.isPrimaryIndentIncreaseBefore()) {
      token.ind.setIndent(null, -1);
    }

    return true;
  }


  public static final class DB2 extends BeautifierSP {

    @Override
    protected boolean applyGui(Token token) {
      if (super.applyGui(token)) { return true; }

      // BEGIN directly after THEN, ELSE, ELSIF or ELSEIF keeps the branch level; anywhere else it
      // moves out one level before itself and indents its body.
      if (token.eqLc("begin")) {
        token.lbr.setNbrOfLinebreaks(1, 1);
        token.ind.setIndent(null, 1);
        if (tokenlist.getLastNoComment(token).eqLc("then", "else", "elsif", "elseif")) {
          ; // no deindent
        } else {
          token.ind.setIndent(-1, null);
        }
        return true;
      }

      // IS/AS followed by NULL or NOT is left as it is; otherwise it ends a header, moving out one
      // level before and indenting the body after. Both cases return true.
      if (token.eqLc("is", "as")) {
        Token tStart = token.getNextNonEmpty();
        if (!tStart.eqLc("null", "not")) {
          token.lbr.setNbrOfLinebreaks(1, 1);
          token.ind.setIndent(-1, 1);
        }
        return true;
      }

      return false;
    }
  }



  public static final class Informix extends BeautifierSP {
    @Override
    protected boolean applyGui(Token token) {
      if (super.applyGui(token)) { return true; }

      if (token.eq(",") && token.commaInBracketCanGetLinebreak()) {
        token.lbr.setNbrOfLinebreaks( gui.ist(Option.LBB_COMMA)?1:0, gui.ist(Option.LBA_COMMA)?1:0);
        return true;
      }

      // BEGIN gets a line of its own and indents what follows, without the outdent used by DB2 and
      // MySQL.
      if (token.isAlso(KN.BEGIN)) {
        token.lbr.setNbrOfLinebreaks( 1, 1);
        token.ind.setIndent( null, 1);
        return true;
      }


      if (token.eqLc("is", "as")) {
        Token tokenNext = token.getNextNonEmpty();
        if (!tokenNext.eqLc("null", "not")) {
          token.lbr.setNbrOfLinebreaks(1, 1);
          token.ind.setIndent(-1, 1);
        }
        return true;
      }

      return  false;
    }
  }



  public static final class MySQL extends BeautifierSP {
    @Override
    protected boolean applyGui(Token token) {
      if (super.applyGui(token)) { return true; }
      Token tLastNoBrNoComment = token.getLastNoBracketNoComment();

      if (token.eq("(")) {
        if (tLastNoBrNoComment.eqLc("object", "record")) {
          token.lbr.setNbrOfLinebreaks( 1, 1);
          token.ind.setIndent( null, 1);
        }
        return true;
      }

      // Same BEGIN rule as DB2: outdent unless the previous non-comment token is THEN, ELSE, ELSIF
      // or ELSEIF.
      if (token.eqLc("begin")) {
        token.lbr.setNbrOfLinebreaks( 1, 1);
        token.ind.setIndent( null, 1);

        Token t = tokenlist.getLastNoComment(token);
        if(t.eqLc("then", "else", "elsif", "elseif")) {
          ; // no deindent
        } else {
          token.ind.setIndent(-1, null);
        }
        return true;
      }

      // AS gets a line of its own, moves out one level before itself and indents the body after
      // it.
      if (token.isAlso(KN.AS)) {
        token.lbr.setNbrOfLinebreaks( 1, 1);
        token.ind.setIndent( -1, 1);
        return true;
      }


      if (token.eqLc("if")) {
        token.lbr.setNbrOfLinebreaks( 1, null);
        return true;
      }

      if (token.eq("(")) {
        if (tLastNoBrNoComment.isAlso(KN.IF)) {
          token.lbr.setNbrOfLinebreaks( 1, 0);
          token.ind.setIndent( null, 1);
        }

        return true;
      }

      return  false;
    }
  }




  public static final class Oracle extends BeautifierSP {
    @Override
    protected boolean applyGui(Token token) {
      if (super.applyGui(token)) { return true; }

      Token tokenNext = token.getNextNonEmpty();
      Token tokenLast = token.getLastNonEmpty();

      // A minus sign whose next token starts on a new input line keeps that line break after it.
      if (token.eq("-")  &&  tokenNext.inp.getNbrOfLinebreaks() > 0) {
        token.lbr.setNbrOfLinebreaks(null, 1);
        return true;
      }

      if (token.roleToken.isNotInFormatZone()) { return true; }

      // A token starting with "@" that stands alone on its input line, and does not follow SET, is
      // put on its own line, one level further out.
      if (token.getText().startsWith("@")
      && !tokenLast.eqLc("set")
      && token.inp.getNbrOfLinebreaks() > 0
      && (tokenNext.inp.getNbrOfLinebreaks() > 0 || token.isLastToken())) {
        token.lbr.setNbrOfLinebreaks(1, 1);
        token.ind.setIndent(-1, null);
        return true;
      }

      if (token.eqLc("declare")) {
        token.lbr.setNbrOfLinebreaks( 1, 1);
        token.ind.setIndent( null, 1);
        return true;
      }

      return  false;
    }

  }


  public static final class SQLServer extends BeautifierSP {

    @Override
    protected boolean applyGui(Token token) {
      // The base result is ignored, so the rules below can still change tokens the base chain
      // already handled.
      super.applyGui(token);

      if (token.roleToken.isNotInFormatZone()) { return true; }

      // Einrückung nach der Deklaration wieder zurücknehmen
      if (token.roleStmt.isStartSP()) {
        // A new SP statement starts with the split flag cleared.
        token.now.setSpStmtSplitByComma(false);
      }


      // Ending a statement that was split at commas removes the extra indent level added by
      // beautifyCommaIndent.
      if (token.roleStmt.isEndSP() && token.now.isSpStmtSplitByComma()) {
        token.ind.setIndent(null, -1);
        token.now.setSpStmtSplitByComma(false);
      }

      // Einrückung nach der Deklaration wieder zurücknehmen
      if (token.getNextNonEmpty().roleStmt.isStartSQL() && token.now.isSpStmtSplitByComma()) {
        token.ind.setIndent(null, -1);
        token.now.setSpStmtSplitByComma(false);
      }

      if (token.isAlso(KG.SP_HEADER)) {
        token.lbr.setNbrOfLinebreaks(null, 1);
        return true;
      }

      if (token.isAlso(KG.SP_STMT_STARTER)) {
        if (beautifyIf(token)) { return true; }

        // kommt nach einer Spaltenaufzählungin einer Deklaration
        if (token.getLastNonEmpty().now.isSpStmtSplitByComma()) {
          token.ind.setIndent(-1, null);
        }
        return true;
      }


      // Example: label_abc:
      Regex regex = new Regex(KG.NONE, KN.LABEL, "\\w+:$")
      .setFirstStringToTest("").setNbrofTokensForMatching(2);
      regex.setConcatMode(ConcatMode.FIX_TOKENNBR_WITH_THEIRBLANKS);
      if (regex.match(token) != null) {
        tokenlist.concat(token, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
        token.ind.alignAndLock(tokenlist.getZero().t0, 0, 0);
        return true;
      }


      return false;
    }


    @Override
    protected void beautifyCommaIndent(Token tComma) {
      if (tComma.eq(",")) {
        Token tSPS = tComma.getSPS();

        // in Guery's in the Parmlist
        if (tSPS.eq(KG.SP_HEADER)) {
          return;
        }

        // Split only on single level
        if (tComma.getBracketLevel() == tSPS.getBracketLevel()) {
          // Einrückungen nur ändern, wenn es noch nicht gesplittet war
          if (!tComma.now.isSpStmtSplitByComma()) {
            if (gui.ist(Option.SP_LBA_COMMA)) { tComma.ind.setIndent(null, 1); }
            if (gui.ist(Option.SP_LBB_COMMA)) { tComma.ind.setIndent(1, null); }
            tComma.now.setSpStmtSplitByComma(true);
          }
        }
      }
    }

    @Override
    protected boolean beautifyIf (Token tIf) {
      // Overrides the base IF handling: the break after is 0 or 1 rather than -1, and no level is
      // added after IF or ELSE.
      if (tIf.isAlso(KN.IF)) {
        tIf.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_IF)?1:0);
        tIf.ind.setIndentLevelsAfterT(0);
        return true;
      }

      // Tokens that also count as ELSE_CASE are left for the CASE handling.
      if (tIf.isAlso(KN.ELSE_IF) && !tIf.isAlso(KN.ELSE_CASE)) {
        tIf.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_IF_ELSE)?1:0);
        tIf.ind.setIndentLevelsAfterT(0);
        return true;
      }

      return false;
    }


  }







  public static final class Teradata extends BeautifierSP {

    @Override
    protected boolean applyGui(Token token) {
      // As in SQLServer, the base result is ignored and the split-flag lifecycle is the same, but
      // there is no IF override and no label joining.
      super.applyGui(token);

      if (token.roleToken.isNotInFormatZone()) { return true; }

      // Einrückung nach der Deklaration wieder zurücknehmen
      if (token.roleStmt.isStartSP()) {
        token.now.setSpStmtSplitByComma(false);
      }


      if (token.roleStmt.isEndSP() && token.now.isSpStmtSplitByComma()) {
        token.ind.setIndent(null, -1);
        token.now.setSpStmtSplitByComma(false);
      }

      // Einrückung nach der Deklaration wieder zurücknehmen
      if (token.getNextNonEmpty().roleStmt.isStartSQL() && token.now.isSpStmtSplitByComma()) {
        token.ind.setIndent(null, -1);
        token.now.setSpStmtSplitByComma(false);
      }


      if (token.isAlso(KG.SP_HEADER)) {
        token.lbr.setNbrOfLinebreaks(null, 1);
        return true;
      }



      // Statement starters only cancel a pending comma indent here and then always return true.
      if (token.isAlso(KG.SP_STMT_STARTER)) {
        // kommt nach einer Spaltenaufzählungin einer Deklaration
        if (token.getLastNonEmpty().now.isSpStmtSplitByComma()) {
          token.ind.setIndent(-1, null);
        }
        return true;
      }


      return false;
    }


    @Override
    protected void beautifyCommaIndent(Token tComma) {
      // Same comma-indent rule as SQLServer: only the first comma at the statement's bracket level
      // indents, and only outside SP_HEADER statements.
      if (tComma.eq(",")) {
        Token tSPS = tComma.getSPS();


        // in Queries in the Parmlist
        if (tSPS.eq(KG.SP_HEADER)) {
          return;
        }

        // Split only on single level
        if (tComma.getBracketLevel() == tSPS.getBracketLevel()) {
          // only if not yet split
          if (!tComma.now.isSpStmtSplitByComma()) {
            if (gui.ist(Option.SP_LBA_COMMA)) { tComma.ind.setIndent(null, 1); }
            if (gui.ist(Option.SP_LBB_COMMA)) { tComma.ind.setIndent(1, null); }
            tComma.now.setSpStmtSplitByComma(true);
          }
        }
      }
    }


  }


}
