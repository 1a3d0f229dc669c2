/*
 * Sets line breaks and indentation on SQL tokens from user options. init stores the token list,
 * the options object and a dialect-specific instance in static fields, so it must run before
 * applyGui. applyGui first carries the per-line comma counter forward from the previous token. It
 * then sends the token to the first matching helper, for delimiters, analytic clause keywords,
 * brackets, master and structure keywords, case, concatenation, and/or, merge then, or commas.
 * Each helper writes before/after break counts through token.lbr and alignment or indent through
 * token.ind. The nested subclasses run the base logic first and then override a few dialect cases.
 */
package com.drarotor.api.beautifier;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Bracket;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

public class BeautifierSQL {

  /**
   * Static, so every instance and the static helpers read the options from the most recent init
   * call.
   */
  protected static OptionsApi gui;
  protected static TokenList tokenlist;
  protected static BeautifierSQL beautifier;

  /**
   * Maps each database setting to a dialect subclass, and several settings share a subclass; any
   * value not listed gets the plain base class with no dialect overrides.
   */
  protected static BeautifierSQL init(final TokenList tl) {
    tokenlist = tl;
    gui = tl.getGui();

    switch (gui.getDb()) {
      case ANYSQL:
        beautifier = new Oracle();
        break;
      case AZURE:
        beautifier = new PostgreSQL();
        break;
      case MYSQL:
        beautifier = new MySQL();
        break;
      case ORACLE:
        beautifier = new Oracle();
        break;
      case POSTGRESQL:
        beautifier = new PostgreSQL();
        break;
      case REDSHIFT:
        beautifier = new PostgreSQL();
        break;
      case VERTICA:
        beautifier = new PostgreSQL();
        break;
      case YELLOWBRICK:
        beautifier = new PostgreSQL();
        break;
      default:
        beautifier = new BeautifierSQL();
        break;
    }

    return beautifier;
  }

  /** check if max number of commas per line is reached and add linebreak before or after token */
  protected static void setCommaLinebreak(
      final Token token, final int max, final boolean lbb, final boolean lba) {
    // The counter is compared, not reset, here. With max 3 the third comma on a line brings the
    // counter to 3, and with lbb false and lba true the comma gets 0 breaks before and 1 after.
    // The reset happens in initCommaCounterSQL when a later token starts on a new line.
    if (token.now.getCommasPerLine() >= max) {
      token.lbr.setNbrOfLinebreaks(lbb ? 1 : 0, lba ? 1 : 0);
    }
  }

  /**
   * Returns false for anything that is not and/or, so applyGui can go on to its later checks.
   */
  private static boolean beautifyAndOrSQL(final Token token) {
    if (!token.isAlso(KN.AND_OR)) {
      return false;
    } else if (token.eqLc("and") && token.isLastKeywordTokenSameBrLvlBETWEEN()) {
      return false;
    }
    // Order matters because a token can carry several kinds; the first match wins. The specific
    // contexts use -1 instead of 0 when no break after is wanted. applyGui copies an after-count
    // of -1 onto the next token's before-count, so the break is suppressed on both sides.
    if (token.isAlso(KN.AND_OR_WHERE)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_WHERE_AND) ? 1 : 0, gui.ist(Option.LBA_WHERE_AND) ? 1 : -1);
      if (token.isAlso(KN.AND_OR_STRUCT)) beautifyAndOrStruct(token);
      return true;
    } else if (token.isAlso(KN.AND_OR_HAVING)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_HAVING_AND) ? 1 : 0, gui.ist(Option.LBA_HAVING_AND) ? 1 : -1);
      if (token.isAlso(KN.AND_OR_STRUCT)) beautifyAndOrStruct(token);
      return true;
    } else if (token.isAlso(KN.JOIN_ON_ANDOR)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_JOINON_AND) ? 1 : 0, gui.ist(Option.LBA_JOINON_AND) ? 1 : -1);
      if (token.isAlso(KN.AND_OR_STRUCT)) {
        // Column alignment under ON is only used when ON stays on the join's line, because with no
        // break before or after it the ON position is a fixed column to align to.
        if (gui.ist(Option.ALI_JOINON_AND_TO_ON)
            && gui.istnot(Option.LBB_JOIN_ON)
            && gui.istnot(Option.LBA_JOIN_ON)) {
          // align to the ON of the join
          final Token tJoinOn = tokenlist.getLastKeywordToken(token, KN.JOIN_ON);
          final Token tFirstOfLine = tokenlist.getFirstTokenOfLine(tJoinOn);
          // The offset is the length of the tokens ahead of ON on its line. An or is pushed one
          // place further than an and, which is one letter longer.
          int indentSpace = tokenlist.getLengthofTokensAhead(tJoinOn);
          if (token.eqLc("or")) indentSpace++;
          token.ind.alignAndLock(tFirstOfLine, 0, indentSpace);
        } else {
          // Otherwise each enabled join indent option adds another step. With IND_JOIN, IND_JOINON
          // and IND_JOINON_AND all on, the and/or moves three steps past its aligned position.
          beautifyAndOrStruct(token);
          token.ind.setIndent(null, 1);
          if (gui.ist(Option.IND_JOIN)) token.ind.moveAligned(1);
          if (gui.ist(Option.IND_JOINON)) token.ind.moveAligned(1);
          if (gui.ist(Option.IND_JOINON_AND)) token.ind.moveAligned(1);
        }
      }
      return true;
    } else if (token.isAlso(KN.MERGE_ON_ANDOR)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_MERGEON_AND) ? 1 : 0, gui.ist(Option.LBA_MERGEON_AND) ? 1 : -1);
      if (token.isAlso(KN.AND_OR_STRUCT)) {
        // Aligns with the statement's master keyword, and the after-indent of 1 indents the
        // condition that follows.
        token.ind.alignAndLock(token.getMasterKeywordSQL(), 0, 0);
        if (gui.ist(Option.IND_MERGEON_AND)) token.ind.moveAligned(1);
        token.ind.setIndent(null, 1);
      }
      return true;
    } else if (token.isAlso(KN.MERGE_WHEN_ANDOR)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_MERGEWHEN_AND) ? 1 : 0, gui.ist(Option.LBA_MERGEWHEN_AND) ? 1 : -1);
      if (token.isAlso(KN.AND_OR_STRUCT)) {
        token.ind.alignAndLock(token.getMasterKeywordSQL(), 0, 0);
        if (gui.ist(Option.IND_MERGEWHEN_AND)) token.ind.moveAligned(1);
        token.ind.setIndent(null, 1);
      }
      return true;
    } else if (token.eq(KN.AND_OR)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_WHERE_AND) ? 1 : 0, gui.ist(Option.LBA_WHERE_AND) ? 1 : 0);
      return true;
    }
    return false;
  }

  private static void beautifyAndOrStruct(final Token token) {
    // Aligns with the statement's master keyword and indents what follows by one.
    token.ind.alignAndLock(token.getMasterKeywordSQL(), 0, 0);
    token.ind.setIndent(null, 1);
  }

  private static void beautifySQLStructureKeyword(final Token token) {
    // Every structure keyword first aligns with its own statement's master keyword. The first
    // matching kind below then sets the breaks, so a token that matches several kinds only gets
    // the earliest one.
    token.ind.alignAndLock(token.getSQL().getMasterKeyword(), 0, 0);
    if (token.isAlso(KN.JOIN)) {
      if (gui.ist(Option.IND_JOIN)) token.ind.moveAligned(1);
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_JOIN) ? 1 : 0, gui.ist(Option.LBA_JOIN) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.JOIN_ON)) {
      // join on
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_JOIN_ON) ? 1 : 0, gui.ist(Option.LBA_JOIN_ON) ? 1 : 0);
      // The join indent and the join-on indent add up, so ON can sit two steps right of its
      // aligned position.
      if (gui.ist(Option.IND_JOIN)) token.ind.moveAligned(1);
      if (gui.ist(Option.IND_JOINON)) token.ind.moveAligned(1);
      token.ind.setIndent(null, 1);
      return;
    } else if (token.isAlso(KN.FROM)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_FROM) ? 1 : 0, gui.ist(Option.LBA_FROM) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.SET_IN_UPDATE)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_SET_UPDATE) ? 1 : 0, gui.ist(Option.LBA_SET_UPDATE) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.SELECT_FETCH_INTO)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_INTO) ? 1 : 0, gui.ist(Option.LBA_INTO) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.HAVING)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_HAVING) ? 1 : 0, gui.ist(Option.LBA_HAVING) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.WHERE)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_WHERE) ? 1 : 0, gui.ist(Option.LBA_WHERE) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.ORDER_BY)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_ORDERBY) ? 1 : 0, gui.ist(Option.LBA_ORDERBY) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.GROUP_BY)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_GROUPBY) ? 1 : 0, gui.ist(Option.LBA_GROUPBY) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.MERGE_USING)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_MERGE_USING) ? 1 : 0, gui.ist(Option.LBA_MERGE_USING) ? 1 : 0);
      return;
    } else if (token.isAlso(KN.MERGE_ON)) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_MERGE_ON) ? 1 : 0, gui.ist(Option.LBA_MERGE_ON) ? 1 : 0);
      token.ind.setIndent(null, 1);
      return;
    } else if (token.isAlso(KN.MERGE_WHEN)) {
      return;
    }
  }

  private static void beautifySQLMasterKeyword(final Token token) {
    // The break before a select is left unset, except that directly after an open bracket it is
    // forced to 0 unless LBA_SELECTBRACKET is on.
    if (token.isAlso(KN.SELECT)) {
      token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.LBA_SELECT) ? 1 : 0);
      // no linebreak before a select that directly follows an open bracket
      if (tokenlist.getLastNoComment(token).eq("(")
          && !gui.ist(Option.LBA_SELECTBRACKET)) token.lbr.setNbrOfLinebreaks(0, null);
    } else if (token.isAlso(KN.MERGE)) {
      // A merge always starts on a new line.
      token.lbr.setNbrOfLinebreaks(1, gui.ist(Option.LBA_MERGE) ? 1 : 0);
    } else if (token.isAlso(KN.UPDATE)) {
      token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.LBA_UPDATE) ? 1 : 0);
      // The root statement is the outermost one. An update, delete or insert inside a merge aligns
      // one step in from the merge keyword.
      final Token root = token.getSQL().getRootSQL().getMasterKeyword();
      if (root.eq(KN.MERGE)) token.ind.alignAndLock(root, 1, 0);
    } else if (token.isAlso(KN.DELETE)) {
      token.lbr.setNbrOfLinebreaks(null, gui.ist(Option.LBA_DELETE) ? 1 : 0);
      final Token root = token.getSQL().getRootSQL().getMasterKeyword();
      if (root.eq(KN.MERGE)) token.ind.alignAndLock(root, 1, 0);
    } else if (token.isAlso(KN.INSERT)) {
      final Token root = token.getSQL().getRootSQL().getMasterKeyword();
      if (root.eq(KN.MERGE)) token.ind.alignAndLock(root, 1, 0);
    } else if (token.isAlso(KN.UNION)) {
      // Union resets indent on both sides and gets the same break count before and after, 2 with
      // LB_DOUBLEUNION and 1 otherwise.
      token.ind.setIndent(0, 0);
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LB_DOUBLEUNION) ? 2 : 1, gui.ist(Option.LB_DOUBLEUNION) ? 2 : 1);
    }
  }

  private static boolean beautifyDelimiterSQL(final Token token) {
    // align ; to statement
    // but not when its align token is a DDL master keyword
    if (token.key.hasAlignToken() && token.key.getAlignToken().eq(KG.DDL_MASTER)) return true;
    // Aligns with the outermost statement's master keyword, so a semicolon after nested subqueries
    // lines up with the top-level statement. At least one break always follows it.
    token.ind.alignAndLock(token.getSQL().getRootSQL().getMasterKeyword(), 0, 0);

    // check break before and after
    token.lbr.setNbrOfLinebreaks(
        gui.ist(Option.LBB_SEMIKOLON) ? 1 : 0,
        gui.ist(Option.LBA_SEMIKOLON_DOUBLE) ? 2 : 1);
    return true;
  }

  private static void beautifyCommaIndentSQL(final Token tComma) {
    // Only commas tagged COMMA_STRUCT, including those tagged by checkMoveCommaLeftBorder, are
    // aligned to their statement's master keyword.
    if (tComma.isAlso(KN.COMMA_STRUCT)) {
      tComma.ind.setIndent(null, 1);
      tComma.ind.alignAndLock(tComma.getSQL().getMasterKeyword(), 0, 0);
    }
  }

  /** check if Bracket list should have linebreaks and add them */
  protected void beautifyCommaLinebreakSQL(final Token tComma) {
    // check if comma is in comma list inside bracket or a bracket
    // comma can be in function or
    // ( case when a,b then y end) but not
    // case when in (a,b,c) in loops
    if (!tComma.commaInBracketCanGetLinebreak()) return;
    // Function argument lists count commas on the bracket itself, not on the line, and each
    // function group reads its own pair of limits. A function in none of the groups still has its
    // commas counted but gets no breaks.
    final Bracket br = tComma.getBracket();
    if (br.isSurroundsFunctionList()) {
      // look at the name of the function
      br.increaseNowNbrCommas();
      final Token tokenFunc = br.getStartToken().getLastNoBracketNoComment();
      if (tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP1))
        Beautifier.setCommaLinebreakFuncList(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST_L1),
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST));
      else if (tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP2))
        Beautifier.setCommaLinebreakFuncList(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST2_L1),
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST2));
      else if (tokenFunc.isAlso(KN.MY_SQLFUNCTION_GROUP3))
        Beautifier.setCommaLinebreakFuncList(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST3_L1),
            gui.getInt(Option.LB_NBR_COMMASINFUNCTIONLIST3));
      else if (tokenFunc.isAlso(KN.MY_SQLFUNCTION_DECODE, KN.MY_SQLFUNCTION_IIF))
        Beautifier.setCommaLinebreakFuncList(tComma, 1, 2);
    } else {
      // All other lists use the per-line counter. With a limit of 1, the first comma after a line
      // start raises the counter from 0 to 1, so every comma breaks; FROM, SET and lists between
      // CTEs work this way.
      tComma.now.increaseCommasPerLine();
      // Checks run in this order, and a comma takes the first list kind it belongs to. The default
      // branch catches lists not named here.
      if (br.isSurroundsInsertValues())
        setCommaLinebreak(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASINSERTPERLINE),
            gui.ist(Option.LBB_COMMAINSERT),
            gui.ist(Option.LBA_COMMAINSERT));
      else if (tComma.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.GROUP_BY)) {
        // stack list group by
        if (gui.ist(Option.LB_STACKLISTGROUPBY)) {
          setCommaLinebreak(
              tComma,
              gui.getInt(Option.LB_NBR_COMMASPERLINE),
              gui.ist(Option.LBB_COMMA),
              gui.ist(Option.LBA_COMMA));
          checkMoveCommaLeftBorder(tComma);
        }
      } else if (tComma.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.ORDER_BY)) {
        // stack list order by
        if (gui.ist(Option.LB_STACKLISTORDERBY)) {
          setCommaLinebreak(
              tComma,
              gui.getInt(Option.LB_NBR_COMMASPERLINE),
              gui.ist(Option.LBB_COMMA),
              gui.ist(Option.LBA_COMMA));
          checkMoveCommaLeftBorder(tComma);
        }
      } else if (tComma.roleStruct.isInStructure(KN.MERGE_OUTPUT)) {
        // no linebreaks in merge output list
      } else if (tComma.getMasterKeywordSQL().isAlso(KN.WITH_CTE)
          && tComma.getBracketLevel() == tComma.getMasterKeywordSQL().getBracketLevel()) {
        // comma between CTEs
        setCommaLinebreak(
            tComma, 1, gui.ist(Option.LBB_COMMA), gui.ist(Option.LBA_COMMA));
      } else if (tComma.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.SELECT)) {
        setCommaLinebreak(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASPERLINE),
            gui.ist(Option.LBB_COMMA),
            gui.ist(Option.LBA_COMMA));
        checkMoveCommaLeftBorder(tComma);
      } else if (tComma.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.SET_IN_UPDATE)) {
        setCommaLinebreak(
            tComma,
            1,
            gui.ist(Option.LBB_COMMAUPDATE),
            gui.ist(Option.LBA_COMMAUPDATE));
        checkMoveCommaLeftBorder(tComma);
      } else if (tComma.roleStruct.isInStructOnSameLvlAsMasterKeyword(KN.FROM)) {
        setCommaLinebreak(
            tComma, 1, gui.ist(Option.LBB_COMMA), gui.ist(Option.LBA_COMMA));
        checkMoveCommaLeftBorder(tComma);
      } else {
        setCommaLinebreak(
            tComma,
            gui.getInt(Option.LB_NBR_COMMASPERLINE),
            gui.ist(Option.LBB_COMMA),
            gui.ist(Option.LBA_COMMA));
      }
    }
  }

  private static void checkMoveCommaLeftBorder(final Token tComma) {
    // Tags only commas that actually got a break before. applyGui runs the linebreak step before
    // beautifyCommaIndentSQL, so the tag added here takes effect in the same pass.
    if (tComma.lbr.getNbrOfLinebreaksBeforeT() > 0
        && gui.ist(Option.ALI_MOVE_COMMALEFTBORDER))
      tComma.key.addMatchedKeyword(KG.RESERVED_WORD, KN.COMMA_STRUCT);
  }

  private static void initCommaCounterSQL(final Token token) {
    // every token starts with commasperline of last token
    final Token tokenLast = token.getLastNonEmpty();
    // The counter has to be copied on every token, including ones outside the format zone, because
    // commas only increment and never reset it themselves.
    token.now.setCommasPerLine(tokenLast.now.getCommasPerLine());
    // line break makes it 0
    if (token.hasLinebreak()) token.now.resetCommasPerLine();

    // if comma is last token then it is resetted
    // next token resets commaspl
    if (gui.ist(Option.LBB_COMMA)
        && tokenLast.eq(",")
        && tokenLast.hasLinebreak()) token.now.resetCommasPerLine();
  }

  /** close ) gets same alignment as start but linebreak based on its options */
  private static void beautifyCloseBracketSQL(final Token token) {
    // Each bracket kind uses its own close options. The fallback uses the bracket's own break
    // flags and takes back the after-indent of 1 that a primary-indent open bracket added before
    // itself.
    final Bracket br = token.getBracket();
    // close ) gets align with open (
    token.ind.alignAndLock(br.getStartToken(), 0, 0);

    if (br.isSurroundsSQL() || br.isSurroundsCTECols()) {
      // break before and after
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_CLOSESELECTBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_CLOSESELECTBRACKET) ? 1 : 0);
    } else if (br.isSurroundsCondition()) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_CLOSECONDITIONBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_CLOSECONDITIONBRACKET) ? 1 : 0);
    } else if (br.isSurroundsCase()) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_CLOSECASEBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_CLOSECASEBRACKET) ? 1 : 0);
    } else if (br.isSurroundsInsertValues()) {
      // break before and after
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_CLOSEINSERTBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_CLOSEINSERTBRACKET) ? 1 : 0);
    } else if (br.isSurroundsAnalytic()) {
      // break before and after
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_CLOSEANALYTICBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_CLOSEANALYTICBRACKET) ? 1 : 0);
      // indent after
      token.ind.setIndent(
          null, gui.ist(Option.IND_ANALYTICBRACKETOUTSIDE) ? -1 : 0);
    } else {
      token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
      if (br.isPrimaryIndentIncreaseBefore()) token.ind.setIndent(null, -1);
    }
  }

  private static void beautifyOpenBracketIndentSQL(final Token token) {
    // The analytic keyword branch in applyGui also ends up here for non-bracket tokens, so this
    // guard is needed.
    if (token.notEq("(")) return;
    final Bracket br = token.getBracket();
    // increase indent by brackets?
    if (br.isSurroundsSQL() || br.isSurroundsCTECols()) {
      token.ind.setIndent(null, gui.ist(Option.IND_AFT_SELECTBR) ? 1 : 0);
    } else if (br.isSurroundsInsertValues()) {
      // An insert column list followed by a select gets no indent, leaving layout to the select.
      if (!token.getNextNoBracketNoComment().isAlso(KN.SELECT))
        token.ind.setIndent(0, gui.ist(Option.IND_INSERTBRACKET) ? 1 : 0);
    } else if (br.isSurroundsAnalytic()) {
      token.ind.setIndent(
          gui.ist(Option.IND_ANALYTICBRACKETOUTSIDE) ? 1 : 0,
          gui.ist(Option.IND_ANALYTICBRACKETINSIDE) ? 1 : 0);
    } else if (br.isSurroundsCondition()) {
      token.ind.setIndent(null, gui.ist(Option.IND_AFT_CONDITIONBR) ? 1 : 0);
    } else if (br.isForXML()) {
      token.ind.setIndent(null, 1);
    } else {
      token.ind.setIndent(
          br.isPrimaryIndentIncreaseBefore() ? 1 : 0,
          br.isPrimaryIndentIncreaseAfter() ? 1 : 0);
    }
  }

  // this method is called on every token
  // and calls further beautify methods
  protected boolean applyGui(final Token token) {

    // check if token is to be beautified
    initCommaCounterSQL(token);
    // Tokens outside the format zone return true untouched, but only after the comma counter has
    // been carried, so counts stay continuous across them.
    if (token.roleToken.isNotInFormatZone()) return true;

    if (token.roleToken.isDelimiter()) {
      return beautifyDelimiterSQL(token);
    }

    // a suppressed linebreak after the last token also suppresses the one before this token
    if (token.getLastNonEmpty().lbr.getNbrOfLinebreaksAfterT() == -1)
      token.lbr.setNbrOfLinebreaksBeforeT(-1);

    final Bracket br = token.getBracket();
    // partition by, order by, rows between and range between inside an analytic bracket align with
    // its open bracket, one step further with IND_ANALYTICBRACKETINSIDE. The before-break is
    // applied as a maximum, and stacking also breaks after.
    if (br
        .isSurroundsAnalytic()
        && token.isAlso(KN.PARTITION_BY, KN.ORDER_BY, KN.ROWS_BETWEEN, KN.RANGE_BETWEEN)) {
      token.lbr.setNbrOfLinebreaksBeforeTMax(
          gui.ist(Option.LBB_ANALYTICPARTITIONBY) ? 1 : 0);
      if (gui.ist(Option.LB_STACKANALYTIC)
          && gui.ist(Option.LBB_ANALYTICPARTITIONBY))
        token.lbr.setNbrOfLinebreaksAfterT(1);
      token.ind.alignAndLock(
          br.getStartToken(), gui.ist(Option.IND_ANALYTICBRACKETINSIDE) ? 1 : 0, 0);
      token.ind.setIndent(null, 1);
      return true;
    } else if (token.eq("(")) {
      beautifyOpenBracketLinebreakSQL(token);
      beautifyOpenBracketIndentSQL(token);
      return true;
    } else if (token.eq(")")) {
      beautifyCloseBracketSQL(token);
      return true;
    } else if (token.isAlso(KG.SQL_MASTER)) {
      beautifySQLMasterKeyword(token);
      return true;
    } else if (token.isAlso(KG.SQL_STRUCTURE)) {
      beautifySQLStructureKeyword(token);
      return true;
    } else if (token.key.hasAlignToken() && Beautifier.beautifyCase(token)) {
      return true;
    } else if (Beautifier.beautifyConcat(token)) {
      return true;
    } else if (beautifyAndOrSQL(token)) {
      return true;
    } else if (token.isAlso(KN.MERGE_WHEN_THEN)) {
      token.lbr.setNbrOfLinebreaks(gui.ist(Option.LBB_MERGEWHEN_THEN) ? 1 : -1, null);
      return true;
    } else if (token.eq(",")) {
      beautifyCommaLinebreakSQL(token);
      beautifyCommaIndentSQL(token);
      return true;
    }

    // False means no rule here matched the token.
    return false;
  }

  /** check if ( gets a break and add it */
  protected boolean beautifyOpenBracketLinebreakSQL(final Token token) {
    final Bracket br = token.getBracket();
    final Token tokenLast = token.getLastNonEmpty();
    // The only false return is the final else when the bracket has neither break flag; every other
    // path returns true, even when it changes nothing.
    if (br.isForXML()) {
      token.lbr.setNbrOfLinebreaks(0, 0);
    } else if (br.isSurroundsSQL() || br.isSurroundsCTECols()) {
      // subselect directly after a structure keyword keeps its linebreaks
      if (tokenLast.isAlso(KG.SQL_STRUCTURE)) {
        // select i from
        // (
        //  select
        return true;
      } else {
        // A subselect bracket after a comma or a structure keyword keeps its existing breaks.
        if (tokenlist.getLastNoComment(token).eq(",")) return true;
        token.lbr.setNbrOfLinebreaks(
            gui.ist(Option.LBB_SELECTBRACKET) ? 1 : 0,
            gui.ist(Option.LBA_SELECTBRACKET) ? 1 : 0);
      }
    } else if (br.isSurroundsInsertValues()) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_OPENINSERTBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_OPENINSERTBRACKET) ? 1 : 0);
    } else if (br.isSurroundsAnalytic()) {
      token.lbr.setNbrOfLinebreaks(
          gui.ist(Option.LBB_OPENANALYTICBRACKET) ? 1 : 0,
          gui.ist(Option.LBA_OPENANALYTICBRACKET) ? 1 : -1);
    } else if (br.isSurroundsCase()) {
      Beautifier.beautifyLinebreakCase(token);
    } else if (br.isSurroundsCondition()) {
      // The after-break is set to 1 first and forced to 0 at the end when the option is off, so it
      // always ends equal to the option. The before-break is only touched when the previous token
      // is not a structure keyword, and it is left as is after and/or when the option is off.
      if (gui.ist(Option.LBA_CONDITIONBRACKET)) token.lbr.setNbrOfLinebreaks(null, 1);
      if (!tokenLast.isAlso(KG.SQL_STRUCTURE)) {
        if (gui.ist(Option.LBB_CONDITIONBRACKET)) token.lbr.setNbrOfLinebreaks(1, null);
        if (!gui.ist(Option.LBB_CONDITIONBRACKET) && !tokenLast.eqLc("and", "or"))
          token.lbr.setNbrOfLinebreaks(0, null);
      }
      if (!gui.ist(Option.LBA_CONDITIONBRACKET)) token.lbr.setNbrOfLinebreaks(null, 0);

      // case when(a) or b then c end
      // +++ case
      // 1   when(condition1)
      // 2-3   or(condition2)
      // 4   then (derived)
      // 5 +++end
      if (token.roleToken.isInCase() && !gui.ist(Option.LBB_CASE_WHEN))
        token.lbr.setNbrOfLinebreaks(0, 0);
    } else {

      if (br.hasLba() || br.hasLbb()) {
        token.lbr.setNbrOfLinebreaks(br.hasLbb() ? 1 : 0, br.hasLba() ? 1 : 0);
        return true;
      }
      return false;
    }
    return true;
  }

  public static final class PostgreSQL extends BeautifierSQL {
    @Override
    protected boolean applyGui(final Token token) {
      // The base result is ignored. Commas return true, with no breaks when the nearest earlier
      // keyword is limit or offset, and an option keyword gets a break after.
      super.applyGui(token);
      if (token.eq(",")) {
        if (tokenlist
            .getLastKeywordToken(token)
            .eqLc("limit", "offset")) {
          token.lbr.setNbrOfLinebreaks(0, 0);
        }
        return true;
      } else if (token.eqLc("option")) {
        token.lbr.setNbrOfLinebreaks(null, 1);
      }
      return false;
    }
  }

  public static final class Oracle extends BeautifierSQL {

    @Override
    protected boolean applyGui(final Token token) {
      super.applyGui(token);
      // SQL*Plus Command
      if (token.getText().startsWith("&")) {
        token.lbr.setNbrOfLinebreaks(1, null);
        return true;
      }
      return false;
    }
  }

  public static final class MySQL extends BeautifierSQL {

    @Override
    protected boolean applyGui(final Token token) {
      // Same comma rule for limit and offset as the other subclass, applied after the base logic
      // has run.
      super.applyGui(token);
      if (token.eq(",")) {
        if (tokenlist
            .getLastKeywordToken(token)
            .eqLc("limit", "offset")) {
          token.lbr.setNbrOfLinebreaks(0, 0);
        }
        return true;
      }
      return false;
    }

    @Override
    protected boolean beautifyOpenBracketLinebreakSQL(final Token token) {
      // A bracket right after IF gets no breaks and skips all the base bracket rules.
      if (token.getLastNonEmpty().eq(KN.IF)) {
        token.lbr.setNbrOfLinebreaks(0, 0);
        return true;
      }
      return super.beautifyOpenBracketLinebreakSQL(token);
    }
  }
}
