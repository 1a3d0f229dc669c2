/*
 * Renders a TokenList's lines into one string: the language's start text, then for each line its
 * line-start text, indentation and printable tokens each preceded by its blank count, with
 * line-end text between lines and the end text last. Blank runs come from a static table of 0 to
 * 400 spaces, rebuilt on each construction, and larger counts are capped at 400. The builder is
 * created only by getFormattedSQLinString, so the other export methods need that call to run
 * first.
 */
package com.drarotor.api;

import com.drarotor.api.options.Option;
import com.drarotor.api.tokens.Line;
import com.drarotor.api.tokens.LineList;
import com.drarotor.api.tokens.token.Token;
import com.drarotor.api.tokens.token.TokenList;
import com.drarotor.utilities.java.StringUtil;

/**
 * The class OutputSQL generates a formatted SQL script out of the lines of a Tokenlist
 * and the formatting options into the StringBuilder sqlBlackFormatted.
 */
public class OutputSQL {
    public TokenList tokenlist;
    private OptionsApi gui;
    private StringBuilder sqlBlackFormatted;
    private static final int MAXBLANKS = 400;
    private static String[] blanks = new String[MAXBLANKS + 1];

    public OutputSQL(TokenList tl) {
        tokenlist = tl;
        gui = tokenlist.getGui();
        initBlankArray();
    }

    public String getFormattedSQLinString() {
        sqlBlackFormatted = new StringBuilder();
        exportLineList();
        return sqlBlackFormatted.toString();
    }
    public void exportLineList() {
        LineList linelist = tokenlist.getLinelist();
        if (linelist.isEmpty()) return;
        linelist.resetLoopIndex();
        Line line = linelist.getNextLineInLoop();
        // Nothing, not even the start text, is written when the line list is empty.
        exportString(gui.getSqlStart());
        while (linelist.hasMoreLines()) {
            exportString(gui.getSqlLineStart());
            insertIndention(line);
            for (Token token : line.getLineTokenList()) {
                if (token.isPrintToken()) {
                    insertPrecedingBlanks(token);
                    exportToken(token);
                }
            }
            line = linelist.getNextLineInLoop();
            // The line end goes between lines only; the end text takes the place of the last one.
            if (linelist.hasMoreLines()) {
                exportString(gui.getSqlLineEnd());
            }
        }
        exportString(gui.getSqlEnd());
    }
    //
    // ------------------------------------------------------------------------------------------
    //
    public void exportString(String text) {
        // Empty strings are skipped so unused wrappers add nothing.
        if (text.equals("")) return;
        sqlBlackFormatted.append(text);
    }
    public void exportToken(Token t) {
        if (t.getText().equals("")) return;
        exportString(t.getText());
    }
    //
    // ------------------------------------------------------------------------------------------
    //
    private void initBlankArray() {
        blanks[0] = "";
        for (int i = 1; i <= MAXBLANKS; i++) {
            blanks[i] = blanks[i - 1] + " ";
        }
    }
    private void insertIndention(Line line) {
        int initialIndent = gui.getInt(Option.IND_INITIALVALUE);
        // With IND_AUTO_1STLINE the indentation measured on the input's first line is added to
        // every line.
        if (gui.ist(Option.IND_AUTO_1STLINE)) initialIndent = initialIndent + tokenlist.getIndentSpaces1stLine();
        int lineIndent = line.getPrimaryIndentTotal();
        int totalIndent = lineIndent + initialIndent;
        // Indent with tabs, the remainder with blanks
        if (gui.ist(Option.EDIT_USE_TABS_INDENT) && gui.getSpacesPerLvl() > 0) {
            // With 4 spaces per level and a total indent of 10, this writes 2 tabs and 2 blanks;
            // the remainder is always below one level, so the table is never exceeded.
            int nbrofTabs = totalIndent / gui.getSpacesPerLvl();
            int nbrofSpaces = totalIndent - (nbrofTabs * gui.getSpacesPerLvl());
            String tabs = StringUtil.repeat("\t", nbrofTabs);
            exportString(tabs);
            exportString(blanks[nbrofSpaces]);
        } else {
            // Without tabs the initial and line indents are written as two runs, each capped at
            // 400 on its own.
            exportString(blanks[Math.min(MAXBLANKS, initialIndent)]);
            exportString(blanks[Math.min(MAXBLANKS, lineIndent)]);
        }

    }
    private void insertPrecedingBlanks(Token token) {
        int spaces = token.spa.getTotalNbrOfBlanks();
        if (gui.ist(Option.COLOR_WHITESPACES)) {
            // When the computed blanks exceed the input's blanks, they are written as two runs,
            // the input count first and then the difference: 5 computed and 2 input give 2 blanks,
            // then 3.
            int diff = spaces - token.inp.getNbrOfBlanks();
            if (diff > 0) {
                exportString(blanks[Math.min(MAXBLANKS, token.inp.getNbrOfBlanks())]);
                exportString(blanks[Math.min(MAXBLANKS, diff )]);
                return;
            }
        }
        if (spaces > 0) exportString(blanks[Math.min(MAXBLANKS, spaces )]);
    }
}
