package com.drarotor.api.tokens.token;

import com.drarotor.utilities.java.TokenDebug;

	/**
	 *	Shows where token is!<br>
	 *	Additional class that only saves current "drawing-cursor" data.
	 * 
	 *
	 */
	
	public class TokenNow {
		private boolean spStmtSplitByComma;
		private int commasPerLine;
		/**
		 * A short counter: each increment past 32767 wraps to a negative value.
		 */
		private short nbrOfSetAfterUpdate;
		/**
		 * Both stay null until a sequence is known. Debug logs null as an empty string.
		 */
		private String literalStart = null;
		private String literalEnd = null;
		private int lineLength;
		
		private final Token token;
		
		public TokenNow(Token t) {
			token =  t;
		}
		
		/**
		 *	@return	literalStart, the start sequence of a comment or literal
		 */
		public String getLiteralStart() {
			return literalStart;
		}
		/**
		 *	If a beginning comment is known, set it to the token now
		 *  @param s	start sequence, may be <code>null</code>
		 */
		public void setLiteralStart(String s) {
			if (TokenDebug.isDebug()) {
				if (s == null) {token.dbg.addStack("");} else {token.dbg.addStack(s);}
			}
			literalStart = s;
		}	// setLiteralStart
		/**
		 *	@return	literalEnd, the end sequence of a comment or literal
		 */
		public String getLiteralEnd() {
			return literalEnd;
		}
		/**
		 *	If a ending comment is known, set it to the token now
		 *  @param s	end sequence, may be <code>null</code>
		 */
		public void setLiteralEnd(String s) {
			if (TokenDebug.isDebug()) {
				if (s == null) {token.dbg.addStack("");} else {token.dbg.addStack(s);}}
				
			literalEnd = s;
		}	// setLiteralEnd
		
		
		public int getLineLength() {
			return lineLength;
		}
		
		/**
		 * The previous non-empty token's line length must already be calculated, so tokens have to
		 * be processed in order.
		 */
		public void calcLineLength() {
			// A line break before the token starts a new line at the total indent. Otherwise the
			// line continues from the previous non-empty token.
			if (token.lbr.getNbrOfLinebreaksBeforeT() > 0) {
				lineLength = token.ind.getIndentTotal();
			} else {
				lineLength = token.getTokenlist().getLastNonEmpty(token).now.getLineLength();
			}
			// Example: indent 4 plus length with blanks 7 gives 11. A following token of length 5
			// on the same line gives 16.
			lineLength += token.getLengthWithBlanks();
			
			if (TokenDebug.isDebug()) token.dbg.addStack("=" + lineLength);
		}
		
		public int getCommasPerLine() {
			return commasPerLine;
		}
		/**
		 *	Comma counter that checks for a user defined nbr of comma-split
		 * 
		 * @param	i	nbr of commas
		 */
		public void setCommasPerLine(int i) {
			if (TokenDebug.isDebug()) token.dbg.addStack(i);
			commasPerLine = i;
		}
		
		public void increaseCommasPerLine() {
			commasPerLine++;
			if (TokenDebug.isDebug()) token.dbg.addStack("+1=" + commasPerLine);
		}
		
		public boolean isSpStmtSplitByComma() {
			return spStmtSplitByComma;
		}
		public void setSpStmtSplitByComma(boolean b) {
			if (TokenDebug.isDebug()) token.dbg.addStack(b);
			spStmtSplitByComma = b;
		}
		
		public void resetCommasPerLine() {
			commasPerLine = 0;
			if (TokenDebug.isDebug()) token.dbg.addStack(commasPerLine);
		}
		
		public short getNbrOfSetAfterUpdate() {
			return nbrOfSetAfterUpdate;
		}
		
		public void increaseNbrOfSetAfterUpdate() {
			nbrOfSetAfterUpdate++;
			if (TokenDebug.isDebug()) token.dbg.addStack("+1=" + nbrOfSetAfterUpdate);
		}
	} // class TokenNow
