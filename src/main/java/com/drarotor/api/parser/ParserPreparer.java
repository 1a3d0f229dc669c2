package com.drarotor.api.parser;

import com.drarotor.api.OptionsApi;
import com.drarotor.api.enums.ConcatMode;
import com.drarotor.api.enums.DB;
import com.drarotor.api.enums.KG;
import com.drarotor.api.enums.KN;
import com.drarotor.api.enums.RegexFirstStringAction;
import com.drarotor.api.enums.Skip;
import com.drarotor.api.options.Option;
import com.drarotor.api.parser.regex.MatchResult;
import com.drarotor.api.parser.regex.Regex;
import com.drarotor.api.tokens.BracketList;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;

import java.util.Arrays;
import java.util.List;

/**
 * Parser methods which are used to analyze/parse tokens.
 * <p>
 * These methods can concatenate tokens etc.
 */
public class ParserPreparer {

    private static OptionsApi gui;
    private static TokenList tokenlist;

    private static Regex rexConcatHostVar;
    private static Regex rexSelectCount;
    private static Regex rexSignedPositiveInteger;
    private static Regex rexSignedNegativeInteger;

    /**
     * init.
     */
    public static void init(TokenList tl) {
        // Must run before any other method, because every method uses the static tokenlist and gui
        // set here. Only rexConcatHostVar keeps the concat mode set here; the other regexes get
        // theirs reassigned before each match.
        tokenlist = tl;
        gui = tl.getGui();

        // Host variables like :hostvar
        rexConcatHostVar = new Regex(KG.NONE, KN.UNDEF, ":[- 0-9a-zA-Z=]+")
                .setFirstStringToTest(":")
                .setNbrofTokensForMatching(8)
                .setActionFirstString(RegexFirstStringAction.STARTWITH)
                .setConcatMode(ConcatMode.ALL_ADJACENT_TOKENS);

        // try to detect 'SELECT COUNT (*)'
        rexSelectCount = new Regex(KG.NONE, KN.UNDEF, "\\(\\*\\)")
                .setFirstStringToTest("(")
                .setNbrofTokensForMatching(3);

        // recognize integer values signed positive
        rexSignedPositiveInteger = new Regex(KG.NONE, KN.UNDEF, "[+][0-9]+")
                .setFirstStringToTest("+")
                .setNbrofTokensForMatching(2);

        // recognize integer values signed negative
        rexSignedNegativeInteger = new Regex(KG.NONE, KN.UNDEF, "[-][0-9]+")
                .setFirstStringToTest("-")
                .setNbrofTokensForMatching(2);
    }

    /**
     * removeUnnecessaryBrackets.
     * <p>
     * Removes an outer bracket pair that directly encloses another bracket pair, like (( ... )).
     */
    public static void removeUnnecessaryBrackets(Skip... skipValues) {

        if (!gui.ist(Option.EDIT_REMOVEBRACKETS)) return;

        Token t;
        Token tOuterClose, tOuterOpen, tInnerOpen;

        boolean lastTokenRemoved = false;

        tokenlist.resetLoopIndex();
        t = tokenlist.getZero().t0;

        while (tokenlist.hasMoreTokens()) {
            // After a removal t is not advanced, so the same ')' is checked again against the next
            // ')'. This lets further enclosing pairs go in the same pass.
            if (!lastTokenRemoved) t = tokenlist.getNextAfterHasMore(skipValues);
            else lastTokenRemoved = false;

            if (t.isNotEq(")")) continue;
            tOuterClose = tokenlist.getNextNoComment(t);
            if (!tOuterClose.eq(")")) continue;

            // This relies on brackets already being assigned. The start token of the bracket of
            // this ')' is its matching '(', and the pair is redundant only if the token before
            // that is another '('.
            tInnerOpen = t.getBracket().getStartToken();
            tOuterOpen = tokenlist.getLastNoComment(tInnerOpen);
            if (!tOuterOpen.eq("(")) continue;

            // The blank count of the outer '(' is handed to the inner '(' before the outer one is
            // nulled.
            tInnerOpen.spa.setNbrOfBlanksMax(tOuterOpen.spa.getTotalNbrOfBlanks());
            tOuterOpen.setToNull();
            tOuterClose.setToNull();

            tokenlist.increaseNbrOfBracketsRemoved();
            lastTokenRemoved = true;
        }
    }

    /**
     * assignTokenToBracketAndCountCommasInBracket.
     * <p>
     * Creates a bracket for each '(' and closes it at ')'.
     * Marks the now-bracket for each t.
     */
    public static void assignTokenToBracketAndCountCommasInBracket() {
        Token t;
        BracketList bracketList = tokenlist.getBracketlist();

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();

            // t is starting a new bracket
            // therefore create a new entry in bracketList for a new bracket
            if (t.eqInFormatZoneIgnoreCase("(")) {
                // addBracket runs before setBracket, so a '(' belongs to the bracket it opens. A
                // ')' gets its bracket before closeBracket, so both parentheses of a pair share
                // one bracket.
                bracketList.addBracket(t);
            }

            // every token belongs to the current bracket
            t.setBracket(bracketList.getNowBr());

            // count the commas within one bracket
            if (t.eqInFormatZoneIgnoreCase(",")) {
                bracketList.getNowBr().incrementNbrCommas();
            }

            if (t.eqInFormatZoneIgnoreCase(")")) {
                bracketList.closeBracket();
            }
        }
        bracketList.finaliseBracketList();
    }

    /**
     * prepareTokenlistForParsing
     */
    public static void prepareTokenlistForParsing() {
        tokenlist.activateTokenRoleToken();
        tokenlist.activateTokenRoleSqlSp();
        concatenateCommentDelimiter();
        concatenateEscapedCharacters();
        identifyInFrozenZone();
        identifyInLiteralOrComment();
        identifyInBlock();
        identifyInDoubleQuotes();
        addSpaceForInputSQLLinebreak();
        concatenateSpecialTokens();
        concatenateLiteral();
        concatenateBlock();
        concatenateDoubleQuotes();
        concatenateQuotedIdentifier();
        identifyDelimiter();
    }

    private static void addSpaceForInputSQLLinebreak() {
        Token t;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore(Skip.IS_IN_FROZEN_ZONE);

            // Outside the format zone, only the first token of a comment, quoted part, block or
            // literal is adjusted; inner tokens keep their spacing.
            if (!t.roleToken.isInFormatZone()) {
                // outside the format zone only tokens starting a comment, double quotes, block or literal are handled
                if (!t.roleToken.isStartComment()
                        && !t.roleToken.isStartDoubleQuotes()
                        && !t.roleToken.isStartBlock()
                        && !t.roleToken.isStartLiteral()
                ) continue;
            }

            // A token that followed an input line break with no blanks gets one blank, so it stays
            // separated from the previous token.
            if (t.inp.getNbrOfLinebreaks() > 0
                    && t.spa.getTotalNbrOfBlanks() == 0) t.spa.setNbrOfBlanks(1);
        }
    }

    private static void concatenateBlock() {
        Token t, tConcat;

        tConcat = tokenlist.getZero().t0;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (!t.roleToken.isInBlock()) continue;

            // if t starts a block, it must not be concatenated
            if (t.roleToken.isStartBlock()) {
                tConcat = t;
                continue;
            }

            // t is within or is the ending block brace
            // => concatenate with the start token of the block
            if (t.roleToken.isEndBlock()) {
                // Only the closing ']' passes the WHSP_NONE_SQUARE_BRACKET option to concat; inner
                // tokens always pass false.
                tConcat.concat(t, gui.ist(Option.WHSP_NONE_SQUARE_BRACKET));
                tConcat.roleToken.setEndBlock();

            } else tConcat.concat(t, false);

            // The absorbed token is nulled and loses its block flags, so later passes no longer
            // see it as block content.
            t.setToNull();
            t.roleToken.resetInBlockFlags();
        }
    }

    private static void concatenateCommentDelimiter() {
        Token t, tNext;

        // identify all 2 Tokens-length comment-delimiters like '/*' or '*/'
        // and concatenate the 2 Tokens. This simplifies the later start/end-comment detection
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            tNext = t.getNextNonEmpty();
            if (tNext.isAdjacent()) {
                if ((t.eq("/") && tNext.eq("/"))
                        || (t.eq("/") && tNext.eq("*"))
                        || (t.eq("*") && tNext.eq("/"))) {
                    // Only adjacent pairs are joined, so '/ *' written with a blank stays two
                    // tokens and does not start a comment.
                    tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
                }
                // Concatenate all subsequent '-' tokens to a single token
                if (t.eq("-") && tNext.eq("-")) tokenlist.concatAllDashTokens(t);
            }
        }
    }

    private static void concatenateDoubleQuotes() {
        Token t, tConcat;

        // Concatenate "Hello World"-like tokens into a single token
        // Like in concatenateLiteral(), all token within the quotes
        // should be concatenated into the first token within double quotes.
        tConcat = tokenlist.getZero().t0;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (!t.roleToken.isInDoubleQuotes()) continue;

            if (t.roleToken.isStartDoubleQuotes()) tConcat = t;
            else {
                tConcat.concat(t, false);
                if (t.roleToken.isEndDoubleQuotes()) tConcat.roleToken.setEndDoubleQuotes();
                t.setToNull();
                t.roleToken.resetDoubleQuoteFlags();
            }
        }
    }

    private static void concatenateEscapedCharacters() {
        Token t, tNext, tTwoNext;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            tNext = t.getNextNonEmpty();
            tTwoNext = tokenlist.getNextNonEmpty(t, 2);

            if (
                    // twotokens <<' \ ' >> or <<" \ ">>
                    (tokenlist.areNextTokensAdjacent(t, 2)
                            && t.eq(gui.get(Option.SRCE_QUOTECHAR))
                            && tNext.eq("\\")
                            && tTwoNext.eq(gui.get(Option.SRCE_QUOTECHAR))
                    )

                            ||

                            // option is: Use escapeCharacter.
                            //   Tokens are <<\ '>> <<\ ">> <<\ ` >> or <<\ \ >>
                            (tokenlist.areNextTokensAdjacent(t, 1)
                                    && gui.ist(Option.SRCE_USE_ESCAPECHARACTER)
                                    && t.eq("\\")
                            )
            ) {
                // A literal of just a backslash, '\', becomes one token that starts and ends the
                // literal, so its backslash escapes no quote and the later quotes pair as written.
                if (t.eq(gui.get(Option.SRCE_QUOTECHAR))) {
                    tokenlist.concat(t, 3, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
                    t.roleToken.setStartLiteral();
                    t.roleToken.setEndLiteral();
                    continue;
                }
                // Joins t with the next token, e.g. a backslash and a quote, so the escaped quote
                // is not taken as a delimiter. determineIsInDoubleQuotes relies on the joined text
                // of an escaped double quote.
                tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            }
        }
    }

    private static void concatenateLiteral() {
        Token t, tConcat;

        // Concatenate all token within the quotes into the first token of the literal.
        tConcat = tokenlist.getZero().t0;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (!t.roleToken.isInLiteral()) continue;

            if (t.roleToken.isStartLiteral()) tConcat = t;
            else {
                // within a FOR XML bracket a literal token on a new line starts a new concatenation
                if (t.roleToken.isInLiteral() && t.getBracket().isForXML() && t.inp.getNbrOfLinebreaks() > 0) {
                    // Inside a FOR XML bracket, a literal token on a new line opens a new
                    // concatenation, so that literal becomes one token per input line.
                    t.roleToken.setStartLiteral();
                    tConcat = t;
                } else {
                    tConcat.concat(t, false);
                    if (t.roleToken.isEndLiteral()) tConcat.roleToken.setEndLiteral();
                    t.setToNull();
                }

            }
        }
    }

    /**
     * concatenateDecimaNumber() concatenates separated parts of a
     * decimal number, if a comma is the decimal separator.
     */
    public static void concatenateDecimaNumber() {
        if (!gui.ist(Option.GEN_DECIMALPOINT_IS_COMMA)) return;

        Token t, tNext, tLast;
        tokenlist.resetLoopIndex();

        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();

            if (t.roleToken.isNotInFormatZone()) continue;
            // Skipped in ORDER BY and GROUP BY, where commas separate positions such as ORDER BY
            // 1,2, and inside token groups.
            if (t.roleStruct.isInStructure(KN.ORDER_BY, KN.GROUP_BY)) continue;
            if (t.roleToken.isInTokenGroup()) continue;
            if (!t.isNumericComma()) continue;

            tLast = t.getLastNonEmpty();
            tNext = t.getNextNonEmpty();
            // Example: '3' ',' '14' becomes '3,14' in the left token; the comma and the right part
            // are nulled.
            tLast.concat(t, false).concat(tNext, false);
            t.setToNull();
            tNext.setToNull();
        }
    }

    private static void identifyDelimiter() {
        Token t;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore(Skip.NIFZ);
            // Any of the three configured delimiters matches, ignoring case.
            if (t.eqIgnoreCase(
                    gui.get(Option.DELIMITER1),
                    gui.get(Option.DELIMITER2),
                    gui.get(Option.DELIMITER3))) {
                t.roleToken.setDelimiter(true);
            }
        }
    }

    private static void concatenateQuotedIdentifier() {
        // This method concatenates adjacent tokens of qualified identifiers like dbo.Kunde or [a].[b].[c]
        // and host variables like tab:hostvar into a single token.

        Token t, tPredecessor;
        tokenlist.resetLoopIndex();
        loop:
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();

            // Concatenate series like [a].[b].[c] with the left most token [a] into a single token.
            while (true) {
                // Reaching the zero token t0 ends the whole pass, not only the current chain.
                if ((tPredecessor = t.getNextNonEmpty()) == tokenlist.getZero().t0) break loop;
                if (!tPredecessor.isAdjacent()) continue loop;
                if (!checkConcat(tPredecessor, t)) continue loop;

                // move the block, double quote and literal roles of the appended token to t
                if (tPredecessor.roleToken.isInBlock()) {
                    tPredecessor.roleToken.resetInBlockFlags();
                    if (!t.roleToken.isInBlock()) {
                        t.roleToken.setStartBlock();
                        t.roleToken.setInBlock();
                        t.roleToken.setEndBlock();
                    }
                }
                if (tPredecessor.roleToken.isInDoubleQuotes()) {
                    tPredecessor.roleToken.resetDoubleQuoteFlags();
                    if (!t.roleToken.isInDoubleQuotes()) {
                        t.roleToken.setStartDoubleQuotes();
                        t.roleToken.setInDoubleQuotes();
                        t.roleToken.setEndDoubleQuotes();
                    }
                }
                if (tPredecessor.roleToken.isInLiteral()) {
                    tPredecessor.roleToken.resetInLiteralFlags();
                    if (!t.roleToken.isInLiteral()) {
                        t.roleToken.setStartLiteral();
                        t.roleToken.setInLiteral();
                        t.roleToken.setEndLiteral();
                    }
                }

                t.concat(tPredecessor, false);
                tPredecessor.setToNull();
            }
        }
    }

    private static boolean checkConcat(Token tPredecessor, Token t) {
        // the following token starts with a dot and t is not ')'
        if (tPredecessor.getText().startsWith(".") && !t.eq(")")) return true;
        // t ends with a dot
        if (t.getText().endsWith(".")) return true;

        // For informix, concat tab:hostvar
        if (gui.ist(DB.INFORMIX)) if (tPredecessor.getText().startsWith(":")) return true;
        // t ends with a colon
        if (t.getText().endsWith(":")) return true;

        return false;
    }

    private static void concatenateSpecialToken(Token t) {
        List<String> concatTokens;
        MatchResult m;
        Regex rex;
        Token tNext = t.getNextNonEmpty();

        if (!t.roleToken.isInLiteral()
                && !t.roleToken.isInComment()
                && !t.roleToken.isEndComment()
                && !t.roleToken.isInFrozenZone()
                && t.eq("\t")) {
            // replace the tab with a space and set the InputSQL parameters
            tNext.spa.addNbrOfBlanks(1);
            tNext.inp.addNbrOfBlanksInputSQL(1);
            tNext.inp.addNbrOfLinebreaksInputSQL(t.inp.getNbrOfLinebreaks());

            t.setToNull();
            return;
        } else if (t.roleToken.isNotInFormatZone()) return;

        // concatenate two-character operators like ** != <> >= <=
        concatTokens = Arrays.asList("**", "!=", "<>", "()", "=*", "||", "=>", ">=", "<=", "<<", ">>", "->", ":=", "=:");
        // Compares the combined text of t and its successor with the operator list, e.g. '<' '>'
        // becomes '<>'. Most rules below return after joining, so t is changed by at most one of
        // them.
        if (concatTokens.contains(tokenlist.getNextNonEmpty(t, 2, ConcatMode.FIX_TOKENNBR_WITH_THEIRBLANKS))) {
            tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITH_THEIRBLANKS);
            return;
        }
        // concatenate adjacent '=:'
        Token tNextNext = tokenlist.getNextNonEmpty(t, 2);
        if (tokenlist.areNextAdjacentTokensEq(t, "=:") && tNextNext.isNotAdjacent()) {
            tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            return;
        }

        // concatenate [function(parameters).*]
        if (tNext.isAdjacent()
                && (t.getText().endsWith("."))
                && tNext.eq("*")) {
            tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            return;
        }

        // Concatenate signed negative integers
        rex = rexSignedNegativeInteger;
        rex.setConcatMode(ConcatMode.FIX_TOKENNBR_WITH_THEIRBLANKS);
        // Negative integers are tried before positive ones. Example: '-' '5' becomes '-5'.
        if (rex.match(t) != null) {
            tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            return;
        }

        // Concatenate signed positive integers
        rex = rexSignedPositiveInteger;
        rex.setConcatMode(ConcatMode.FIX_TOKENNBR_WITH_THEIRBLANKS);
        if (rex.match(t) != null) {
            tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            return;
        }

        // Concatenate '(*)', like in 'SELECT COUNT (*)'
        rex = rexSelectCount;
        rex.setConcatMode(ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
        if (rex.match(t) != null) {
            // '(' '*' ')' becomes the single token '(*)'.
            tokenlist.concat(t, 3, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            return;
        }

        // Example ORACLE
        // concatenate 'FROM TAB1, TAB2 WHERE TAB1.col(+)'
        if (gui.ist(DB.ORACLE)) {
            // The Oracle outer-join marker '(' '+' ')' becomes the single token '(+)'.
            rex = new Regex(KG.NONE, KN.UNDEF, "\\(\\+\\)")
                    .setFirstStringToTest("(")
                    .setNbrofTokensForMatching(3)
                    .setConcatMode(ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
            if (rex.match(t) != null) {
                tokenlist.concat(t, 3, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
                return;
            }
        }

        // Example POSTGRESQL
        // concatenate the operators '<@' and '@>'
        if (gui.ist(DB.POSTGRESQL)
                && tNext.isAdjacent()) {
            if ((t.eq("<") && tNext.eq("@"))
                    || (t.eq("@") && tNext.eq(">"))) tokenlist.concat(t, 2, ConcatMode.FIX_TOKENNBR_WITHOUT_BLANKS);
        }

        // MS Access: concatenate date literals like #8/30/2020#
        if (gui.ist(DB.MSACCESS)) {
            // The '.' in the pattern matches any separator. Example: #8/30/2020# is 7 tokens,
            // within the 8 tried.
            rex = new Regex(KG.NONE, KN.UNDEF, "#[0-9]+.[0-9]+.[0-9]+#")
                    .setFirstStringToTest("#")
                    .setNbrofTokensForMatching(8)
                    .setActionFirstString(RegexFirstStringAction.STARTWITH)
                    .setConcatMode(ConcatMode.ALL_ADJACENT_TOKENS);
            m = rex.match(t);
            if (m != null) {
                tokenlist.concat(t, m, ConcatMode.ALL_ADJACENT_TOKENS);
                return;
            }
        }

        // concatenate host variables like :hostvar
        m = rexConcatHostVar.match(t);
        if (m != null) {
            tokenlist.concat(t, m, ConcatMode.ALL_ADJACENT_TOKENS);
            return;
        }
    }

    private static void concatenateSpecialTokens() {
        Token t;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            concatenateSpecialToken(t);
        }
    }

    private static void determineFrozenZoneForParaComment(Token t) {
        Token tLast;

        tLast = t.getLastNonEmpty();

        // Paragraph-comments are marked as frozen-zone,
        // unless one of the options IND_PARACOMMENT or LBB_BLOCKCOMMENT is set.
        if (gui.ist(Option.IND_PARACOMMENT)
                || gui.ist(Option.LBB_BLOCKCOMMENT)) return;

        // Identify all tokens that are in a comment block
        if (tLast.roleToken.isInFrozenZone()
                && !tLast.roleToken.isEndFrozenZone()) {
            t.roleToken.setInFrozenZone();
            if (t.roleToken.isEndParaComment()) t.roleToken.setEndFrozenZone();
        }
        // Identify start-token of a comment block
        if (t.roleToken.isStartParaComment()) {
            t.roleToken.setInFrozenZone();
            t.roleToken.setStartFrozenZone();
        }
        // last token
        if (t.isLastToken()) t.roleToken.setEndFrozenZone();
    }

    private static void determineFrozenZoneNoFormat(Token t) {
        Token tLast, tNext;

        if (!gui.ist(Option.NOFORMATBETWEEN)) return;
        tLast = t.getLastNonEmpty();
        tNext = t.getNextNonEmpty();

        // Identify all tokens that are in a Frozen-block
        if (tLast.roleToken.isInFrozenZone()
                && !tLast.roleToken.isEndFrozenZone()) {
            t.roleToken.setInFrozenZone();
            // The zone ends on the NOFORMATEND token, not on the '--' before it, so the whole end
            // marker stays frozen.
            if (t.eq(gui.get(Option.NOFORMATEND))
                    && tLast.eq("--")) t.roleToken.setEndFrozenZone();
        }
        // Identify start-token of a Frozen-block
        if (t.roleToken.isInFormatZone()
                && t.eq("--")
                && tNext.eq(gui.get(Option.NOFORMATSTART))) {
            t.roleToken.setInFrozenZone();
            t.roleToken.setStartFrozenZone();
        }
        // last token
        if (t.isLastToken() && t.roleToken.isInFrozenZone()) t.roleToken.setEndFrozenZone();
    }

    private static int determineIsInBlock(final int pBlockCnt, Token t) {
        Token tLast;
        int blockCnt = pBlockCnt;

        tLast = t.getLastNonEmpty();

        // Blocks in square brackets, with nesting counted in blockCnt
        if (!(gui.istnot(DB.SQLSERVER) && gui.istnot(DB.AZURE) && gui.istnot(DB.MSACCESS) && gui.istnot(DB.SNOWFLAKE))) {
            // Identify all tokens that are in a block
            if (!t.roleToken.isInLiteral()
                    && !t.roleToken.isInComment()) {
                if (tLast.roleToken.isInBlock()
                        && !tLast.roleToken.isEndBlock()) {

                    t.roleToken.setInBlock();
                    // Example: [a[b]c] counts 1, 2, 1, 0. Only the ']' that brings the count to 0
                    // ends the block.
                    if (t.eq("[")) blockCnt++;
                    if (t.eq("]")) if (--blockCnt == 0) t.roleToken.setEndBlock();
                }
                // This is tested after the continuation check, so a '[' inside a block only raises
                // the count, and a '[' outside one starts a new block at 1.
                if (!t.roleToken.isInBlock()
                        && t.eq("[")) {
                    blockCnt = 1;
                    t.roleToken.setStartBlock();
                }
                // last token
                if (t.roleToken.isInBlock()
                        && t.isLastToken()) t.roleToken.setEndBlock();
            }
        }
        // The count is returned so the caller carries it to the next token.
        return blockCnt;
    }

    private static void parseEndComment(Token t) {
        Token tLast, tNext;

        tLast = t.getLastNonEmpty();
        tNext = t.getNextNonEmpty();
        // Identify last token of a line comment block
        if (tLast.roleToken.isInComment()
                && !tLast.roleToken.isEndComment()) {

            // A line comment ends at the token whose successor starts on a new line.
            if (t.roleToken.isInLineComment()
                    && tNext.inp.getNbrOfLinebreaks() > 0) t.roleToken.setEndLineComment();
            if (t.roleToken.isInParaComment()
                    && t.eq("*/")) t.roleToken.setEndParaComment();
            // last token
            if (t.isLastToken()) {
                t.roleToken.setEndLineComment();
                t.roleToken.setEndParaComment();
            }
        }
    }

    private static void parseStartComment(Token t) {
        Token tNext;
        // Oracle REM, PROMPT and similar words start a comment only as the first word on a line.
        if (t.getText().startsWith("--")
                || t.eq("//")
                || (gui.ist(DB.MYSQL) && t.getText().startsWith("#"))
                // Oracle: REM / REMARK / PROMPT / PRO / PAUSE
                || (gui.ist(DB.ORACLE)
                && t.inp.getNbrOfLinebreaks() > 0
                && t.eqLc("rem", "remark", "prompt", "pro", "pause"))) {

            t.roleToken.setStartLineComment();
        }

        // Identify start of a paragraph comment
        if (t.eq("/*")) t.roleToken.setStartParaComment();

        // Identify single line comment type commentA
        tNext = t.getNextNonEmpty();
        // Both checks close the comment when the next token is on a new line. The second covers a
        // start token that makes up the whole comment.
        if (t.roleToken.isInLineComment()
                && tNext.inp.getNbrOfLinebreaks() > 0) {
            t.roleToken.setEndLineComment();
        }
        // Identify single line comment type commentB
        if (t.roleToken.isStartLineComment()
                && tNext.inp.getNbrOfLinebreaks() > 0) t.roleToken.setEndLineComment();
    }

    private static void determineIsInDoubleQuotes(Token t) {
        Token tLast;

        tLast = t.getLastNonEmpty();
        if (tLast.roleToken.isInDoubleQuotes()
                && !tLast.roleToken.isEndDoubleQuotes()) {

            t.roleToken.setInDoubleQuotes();
            // Either '"' or '`' closes the quoted part, whichever one opened it.
            Token tStart = tLast;
            while (!tStart.roleToken.isStartDoubleQuotes()) tStart = tStart.getLastNonEmpty();
            if (t.eq(tStart.getText())) t.roleToken.setEndDoubleQuotes();

            // escaped double quote
            if (t.eq("\\\"") && gui.ist(Option.SRCE_USE_ESCAPECHARACTER)) {
                t.roleToken.setEndDoubleQuotes();
                t.setText("\"");
            }
        }
        if (!t.roleToken.isInDoubleQuotes()) {
            if (t.eq("\"") || t.eq("`")) t.roleToken.setStartDoubleQuotes();

            // escaped double quote
            if (t.eq("\\\"") && gui.ist(Option.SRCE_USE_ESCAPECHARACTER)) {
                t.roleToken.setStartDoubleQuotes();
                t.setText("\"");
            }
        }
        // last token
        if (t.roleToken.isInDoubleQuotes()
                && t.isLastToken()) t.roleToken.setEndDoubleQuotes();
    }

    private static void concatDoubleLiteralOracle(Token t) {
        Token tNext;
        // it is already known, that tLast isInLiteral
        // t and tNext have to be concatenated, if both are adjacent quote characters,
        // otherwise the quote character ends the literal
        if (!t.eq(gui.get(Option.SRCE_QUOTECHAR))) return;
        // Inside a q-literal doubled quotes are not joined; parseEndLiteralOracle finds the end.
        if (t.now.getLiteralStart() != null) return;

        tNext = t.getNextNonEmpty();
        if (tNext.eqIgnoreCase(gui.get(Option.SRCE_QUOTECHAR)) && tNext.isAdjacent()) {
            t.setText(t.getText() + tNext.getText());
            tNext.setToNull();
        } else {
            // Outside q-literals a single quote ends the literal, while an adjacent pair of quotes
            // is joined instead.
            t.roleToken.setEndLiteral();
        }
    }

    private static void concatDoubleLiteral(Token t) {
        Token tNext;

        tNext = t.getNextNonEmpty();
        // Identify all tokens that belong to a literal
        if (!t.roleToken.isInLiteral()) return;
        if (gui.ist(DB.ORACLE)) {
            concatDoubleLiteralOracle(t);
            return;
        }

        // Identify doubled quote characters and concatenate them into one token
        if (t.eq(gui.get(Option.SRCE_QUOTECHAR))
                && tNext.eq(gui.get(Option.SRCE_QUOTECHAR))
                && tNext.isAdjacent()) {
            t.setText(t.getText() + tNext.getText());
            tNext.setToNull();
        }
    }

    private static void parseEndLiteral(Token t) {
        if (!t.roleToken.isInLiteral()) return;
        // last token
        if (t.isLastToken()) {
            t.roleToken.setEndLiteral();
            return;
        }
        if (gui.ist(DB.ORACLE)) {
            parseEndLiteralOracle(t);
            return;
        }

        if (t.eq(gui.get(Option.SRCE_QUOTECHAR)))
            t.roleToken.setEndLiteral();
    }

    private static void parseEndLiteralOracle(Token t) {
        Token tLast;

        tLast = t.getLastNonEmpty();
        // a quote character ends the literal; for q'...' literals only after the closing delimiter
        if (!t.eq(gui.get(Option.SRCE_QUOTECHAR)))
            return;
        // In a plain literal the quote ends it.
        if (t.now.getLiteralStart() == null) {
            t.roleToken.setEndLiteral();
            return;
        }
        // A quote directly after the opening token never ends a q-literal.
        if (tLast.roleToken.isStartLiteral()) return;
        // Example q'[ab]': the tokens are the quote plus '[', then 'ab]', then a quote. The final
        // quote ends the literal because 'ab]' ends with ']'. The delimiters are cleared so that
        // following tokens inherit none.
        if (tLast.getText().endsWith(t.now.getLiteralEnd())) {
            t.roleToken.setEndLiteral();
            t.now.setLiteralStart(null);
            t.now.setLiteralEnd(null);
            return;
        }
    }


    private static void parseStartLiteralOracle(Token t) {
        Token tNext, tLast;
        // Oracle known simple strings
        if (t.eq(gui.get(Option.SRCE_QUOTECHAR))) {
            tNext = t.getNextNonEmpty();
            tLast = t.getLastNonEmpty();
            t.roleToken.setStartLiteral();
            // Oracle new user defined strings e.g. q '[ This is a 'quote' string ]'
            if (tLast.eqLc("q")
                    && t.isAdjacent()
                    && tNext.isAdjacent()
                    && tNext.getText().length() > 0) {

                t.now.setLiteralStart(tNext.getText().substring(0, 1));
                // Bracket-like delimiters close with their counterpart; any other character closes
                // with itself, e.g. q'!text!'.
                switch (t.now.getLiteralStart()) {
                    case "{":
                        t.now.setLiteralEnd("}");
                        break;
                    case "(":
                        t.now.setLiteralEnd(")");
                        break;
                    case "[":
                        t.now.setLiteralEnd("]");
                        break;
                    case "<":
                        t.now.setLiteralEnd(">");
                        break;
                    default:
                        t.now.setLiteralEnd(t.now.getLiteralStart()); // the start character also ends the literal
                        break;
                }
                // move the start delimiter into the quote token, e.g. ' and [ to '[
                t.setText(t.getText() + tNext.getText().substring(0, 1));
                if (tNext.getText().length() > 1) tNext.setText(tNext.getText().substring(1));
                else tNext.setToNull();
            }
        }
    }

    private static void parseStartLiteralPostgreSQL(Token t) {
        Token tNext, tLast;

        if (t.eq(gui.get(Option.SRCE_QUOTECHAR))) {

            tNext = t.getNextNonEmpty();
            tLast = t.getLastNonEmpty();
            t.roleToken.setStartLiteral();
            if (tLast.eqLc("q")
                    && t.isAdjacent()
                    && tNext.isAdjacent()
                    && tNext.getText().length() > 0) {

                t.now.setLiteralStart(tNext.getText().substring(0, 1));
                switch (t.now.getLiteralStart()) {
                    case "{":
                        t.now.setLiteralEnd("}");
                        break;
                    case "(":
                        t.now.setLiteralEnd(")");
                        break;
                    case "[":
                        t.now.setLiteralEnd("]");
                        break;
                    case "<":
                        t.now.setLiteralEnd(">");
                        break;
                    default:
                        t.now.setLiteralEnd(t.now.getLiteralStart());
                        break;
                }
                t.setText(t.getText() + tNext.getText().substring(0, 1));
                if (tNext.getText().length() > 1) tNext.setText(tNext.getText().substring(1));
                else tNext.setToNull();
            }
        }
    }

    private static void parseStartLiteral(Token t) {

        if (t.roleToken.isInLiteral()) return;
        // The Oracle variant also marks plain quotes as literal start.
        if (gui.ist(DB.ORACLE)) {
            parseStartLiteralOracle(t);
            return;
        }

        // Identify the start of a (single quoted SQL-String) literal
        if (t.eq(gui.get(Option.SRCE_QUOTECHAR))) t.roleToken.setStartLiteral();
    }

    /**
     * suppressComment.
     * <p>
     * Sets the print flag of all comment tokens: they are not printed
     * if the option EDIT_DEL_COMMENT is set.
     */
    public static void suppressComment() {
        Token t;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (t.roleToken.isInComment()) {
                // The print flag is true when EDIT_DEL_COMMENT is unset, so comments are printed
                // again.
                t.setPrintToken(!gui.ist(Option.EDIT_DEL_COMMENT));
            }
        }
    }

    /**
     * replaceLineComment.
     * Replaces line comments by paragraph comments (enclosed in /* and *&#47;),
     * if the option EDIT_REPL_COMMENT is set and comments are not deleted.
     * Only comment tokens without an input linebreak that are not the first token are handled.
     */
    public static void replaceLineComment() {
        if (gui.ist(Option.EDIT_DEL_COMMENT)) return;
        if (!gui.ist(Option.EDIT_REPL_COMMENT)) return;

        Token t;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (!t.roleToken.isInLineComment()) continue;
            // Only comments that follow code on the same input line are replaced; a comment
            // starting its own line is left as it is.
            if (t.inp.getNbrOfLinebreaks() != 0) continue;  // only if only one line

            if (t.isFirstToken()) continue;
            if (t.roleToken.isStartLineComment()) {
                t.getTokenlist().setLineCommentReplaced(true);
                t.setText("/*" + t.getText());
            }
            if (t.roleToken.isEndLineComment()
                    && t.getTokenlist().isLineCommentReplaced()) {
                // close the replaced comment
                t.setText(t.getText() + "*/");
                t.getTokenlist().setLineCommentReplaced(false);
            }
        }
    }

    /**
     * replaceParaComment.
     * Prefixes paragraph comment tokens that start on a new line with '--',
     * if the option EDIT_REPL_PARACOMMENT is set and comments are not deleted.
     */
    public static void replaceParaComment() {
        if (gui.ist(Option.EDIT_DEL_COMMENT)) return;
        if (!gui.ist(Option.EDIT_REPL_PARACOMMENT)) return;

        Token t;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (!t.roleToken.isInParaComment()) continue;

            // only tokens that start on a new line
            if (t.inp.getNbrOfLinebreaks() > 0) {
                if (!t.isFirstToken()) {
                    t.setText("--" + t.getText());
                }
            }
        }
    }

    /**
     * identifyInFrozenZone.
     */
    private static void identifyInFrozenZone() {
        Token t;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            // Tokens outside the format zone are visited only while the previous token is in the
            // zone, so a zone started earlier is carried to its end.
            if (t.roleToken.isInFormatZone()
                    || t.getLastNonEmpty().roleToken.isInFrozenZone()) determineFrozenZoneNoFormat(t);
        }
    }

    /**
     * identifyInLiteralOrComment
     * <p>
     * Mark multi-line comment tokens as ParaComment
     * Mark single-line comment tokens as LineComment
     * <p>
     * Mark literal parts as StartLiteral and InLiteral
     */
    private static void identifyInLiteralOrComment() {
        Token t, tLast;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            tLast = t.getLastNonEmpty();
            if (gui.ist(DB.ORACLE)) {
                // Each token inherits the q-literal delimiters of the previous token, so the
                // literal steps know whether a q-literal is open.
                t.now.setLiteralStart(tLast.now.getLiteralStart());
                t.now.setLiteralEnd(tLast.now.getLiteralEnd());
            }

            // Identification of (single quoted SQL) string literal:
            // - Only mark the additional token, if the last token is in literal or the first string.
            // - Mark a token as closing, if it is the 2nd quote character.
            //       Example:  'this is a string '' and this is an other one'
            if (tLast.roleToken.isStartOrInLiteral()) {
                t.roleToken.setInLiteral();
                // concatDoubleLiteral must run before parseEndLiteral. A doubled quote becomes one
                // token '' that no longer equals the quote character, so it does not end the
                // literal. Example: 'it''s' stays one literal.
                concatDoubleLiteral(t);
                parseEndLiteral(t);
                continue;
            }

            // Identification of single-line-comment
            // Only mark the token, if the last token started the comment
            // or is in the range of the line comment
            if (tLast.roleToken.isStartOrInLineComment()) {
                t.roleToken.setInLineComment();
                parseEndComment(t);
                continue;
            }

            // Identification of para-comment
            // - Only mark the additional token, if the last token is in a paraComment or the first comment
            //    syntax symbol.
            if (tLast.roleToken.isStartOrInParaComment()) {
                t.roleToken.setInParaComment();
                parseEndComment(t);
                determineFrozenZoneForParaComment(t);
                continue;
            }

            // parse start quote character
            parseStartLiteral(t);

            // Parse start sign of single-line-comment
            // e.g: '--', 'REM'
            if (t.roleToken.isInFormatZone()) parseStartComment(t);
            if (t.roleToken.isStartParaComment()) determineFrozenZoneForParaComment(t);
        }
    }

    /**
     * identifyInBlock.
     */
    private static void identifyInBlock() {
        Token t;
        int lBlockCnt;

        // The nesting count starts at 0 and is threaded through the whole pass.
        lBlockCnt = 0;
        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (t.roleToken.isInFormatZone()
                    || t.getLastNonEmpty().roleToken.isInBlock()) lBlockCnt = determineIsInBlock(lBlockCnt, t);
        }
    }

    /**
     * identifyInDoubleQuotes --- see identifyInLiteralOrComment().
     */
    private static void identifyInDoubleQuotes() {
        Token t;

        tokenlist.resetLoopIndex();
        while (tokenlist.hasMoreTokens()) {
            t = tokenlist.getNextAfterHasMore();
            if (t.roleToken.isInFormatZone()
                    || t.getLastNonEmpty().roleToken.isInDoubleQuotes()) determineIsInDoubleQuotes(t);
        }
    }

    // not instantiable
    private ParserPreparer() {
    }
}
