/*
 * Builds the output lines by placing each non-empty token on the current line, opening as many new
 * lines as the token has line breaks before it. Index 0 holds an empty placeholder line, so real
 * lines run from 1 to maxNbrOfLines and each line's index equals its list position. loopLineIndex
 * is both the write cursor in addToken and the read cursor of getNextLineInLoop, so resetLoopIndex
 * is needed before reading from the start.
 */
package com.drarotor.api.tokens;

import com.drarotor.api.tokens.token.Token;

import java.util.ArrayList;
import java.util.List;

public class LineList {
	// List containing all Lines for object
	private final List<Line> listOfLines = new ArrayList<>();

	/**
	 * Index of the highest line created; 0 until the first token opens a line.
	 */
	private short maxNbrOfLines;
	private short loopLineIndex;

	public LineList() {
		// Line 0 precedes the first line holding tokens.
		listOfLines.add(new Line(this));
	}

	public short getMaxNbrOfLines() {
		return maxNbrOfLines;
	}

	// Get Previous Line
	public Line getPreviousLine(final Line line) {
		final int i = listOfLines.indexOf(line) - 1;
		return i < 0 ? null : listOfLines.get(i);
	}

	public Line getCurrentLine() {
		return getListOfLines().get(loopLineIndex);
	}

	public Line getLine(final int lineIndex) {
		if (lineIndex < 0 || lineIndex > maxNbrOfLines) {
			throw new IllegalArgumentException();
		}
		return getListOfLines().get(lineIndex);
	}

	public void resetLoopIndex() {
		setLoopLineIndex((short) 0);
	}

	public Line getNextLineInLoop() {
		loopLineIndex++;
		// Past the end the cursor keeps rising but the last line keeps being returned, so callers
		// stop on hasMoreLines.
		if (loopLineIndex <= maxNbrOfLines) {
			return getListOfLines().get(loopLineIndex);
		}
		return getListOfLines().get(maxNbrOfLines);
	}

	public boolean hasMoreLines() {
		return loopLineIndex <= maxNbrOfLines;
	}

	public boolean isEmpty() {
		// True only while the cursor is at 0, which also holds right after resetLoopIndex.
		return loopLineIndex < 1;
	}

	public void addToken(final Token token) {
		// Empty tokens neither open a line nor get placed.
		if (token.isEmpty()) {
			return;
		}
		int nbrOfLinebreaks = token.lbr.getNbrOfLinebreaksBeforeT();
		if (loopLineIndex == 0 && nbrOfLinebreaks == 0) {
			nbrOfLinebreaks = 1; // First line needs to have a line
		}
		for (short lineCnt = 1; lineCnt <= nbrOfLinebreaks; lineCnt++) {
			loopLineIndex++;
			maxNbrOfLines = loopLineIndex;
			// Add new line class and set indents. Length starts at length of
			// indent.
			Line line = new Line(this);
			getListOfLines().add(line);
			line.setIndex(loopLineIndex);
			// Each line opened for this token gets the token's indent, clamped at 0, as both
			// indent and starting length; e.g. two breaks with indent 4 give two lines of length
			// 4, the first holding no tokens.
			int totalIndent = token.ind.getIndentTotal();
			if (totalIndent < 0) {
				totalIndent = 0;
			}
			line.setPrimaryIndentTotal(totalIndent);
			line.setLength(totalIndent); // setter writes stack debug
			// Checks that the stored index matches the line's list position.
			if (line.getIndex() != getListOfLines().indexOf(line)) {
				throw new UnsupportedOperationException("Max List index error");
			}
		}
		Line currentLine = getListOfLines().get(loopLineIndex);
		currentLine.addToken(token);
	}

	public List<Line> getListOfLines() {
		return listOfLines;
	}

	public void setLoopLineIndex(short loopLineIndex) {
		this.loopLineIndex = loopLineIndex;
	}

}
